/*
 * Binds three seek bars to the gray, radius and downsample values and reports each change through
 * an optional callback. createViewHolder looks up the three bars and their three labels once from
 * the inflated root. On each bind, map pushes the stored values into the bars and attaches fresh
 * listeners that rewrite the matching label and invoke the callback. The listeners never write
 * back to the stored fields, so a later map resets the bars to those fields unless a callback
 * updates them.
 */
package cz.jalmevel.duslo.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R

open class BlurControlWidget : NoIdDynamicWidget<BlurControlWidget.BlurControViewHolder>() {

    /**
     * Starting values pushed into the bars on each map; no max is set here, so the bar's range
     * decides the upper limit.
     */
    var gray: Int = 3
    var radius: Int = 11
    var downsample: Int = 10

    /**
     * Each callback receives the new progress; while one is null, a change only updates the label.
     */
    var onGrayChanged: ((Int) -> Unit)? = null
    var onRadiusChanged: ((Int) -> Unit)? = null
    var onDownsampleChanged: ((Int) -> Unit)? = null

    override fun getViewLayoutId(): Int = R.layout.widget_blur_control

    override fun map(context: Context?, mapperContext: MapperContext?, holder: BlurControViewHolder) {
        super.map(context, mapperContext, holder)

        holder.gray?.apply {
            // The listener of an earlier map is dropped and progress is set before this one is
            // attached, so the starting value reaches no callback, and the label is written only
            // on later changes. SeekBar clamps the value to its range.
            setOnSeekBarChangeListener(null)
            progress = gray
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    holder.tgray?.text = "Gray: $progress"
                    // The callback is read when the change happens, so assigning it after map
                    // still takes effect.
                    onGrayChanged?.invoke(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })
        }

        holder.radius?.apply {
            // Same reset, set and attach order as the gray bar, for the same reason.
            setOnSeekBarChangeListener(null)
            progress = radius
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    holder.tradius?.text = "Radius: $progress"
                    onRadiusChanged?.invoke(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }

        holder.downsample?.apply {
            setOnSeekBarChangeListener(null)
            progress = downsample
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    holder.tdownsample?.text = "Downsample: $progress"
                    onDownsampleChanged?.invoke(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }
    }

    override fun createViewHolder(rootView: View?): BlurControViewHolder {
        return BlurControViewHolder().apply {
            // A null root throws here. A view missing from the layout stays null, and map then
            // skips its block through the safe call.
            gray = rootView!!.findViewById(R.id.seekGray)
            // Inside apply, gray, radius and downsample resolve to the holder's SeekBar fields,
            // which shadow the widget's Int fields of the same names.
            downsample = rootView.findViewById(R.id.seekDownsample)
            radius = rootView.findViewById(R.id.seekRadius)

            tgray = rootView.findViewById(R.id.textGray)
            tradius = rootView.findViewById(R.id.textRadius)
            tdownsample = rootView.findViewById(R.id.textDownsample)
        }
    }


    /**
     * Fields are nullable so that map can skip any view the layout does not provide.
     */
    class BlurControViewHolder : ViewHolder() {
        var gray: SeekBar? = null
        var radius: SeekBar? = null
        var downsample: SeekBar? = null
        var tgray: TextView? = null
        var tradius: TextView? = null
        var tdownsample: TextView? = null
    }
}
