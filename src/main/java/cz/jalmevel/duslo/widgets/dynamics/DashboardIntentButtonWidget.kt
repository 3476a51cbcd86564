/*
 * A dashboard button that shows a label with a white-tinted left drawable and starts a fixed
 * intent when tapped. The widget is itself the click listener, attached to the surrounding
 * FrameLayout, so the frame is the tap target rather than the button. On each bind the width is
 * written into the button's existing layout params.
 */
package cz.jalmevel.duslo.widgets.dynamics

import android.content.Context
import android.content.Intent
import android.support.annotation.DrawableRes
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cz.jalmevel.util.Toasts
import cz.jalmevel.util.VectorUtils
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R

open class DashboardIntentButtonWidget constructor(private val text: String,
                                                   @DrawableRes private val drawableRes: Int,
                                                   private val intent: Intent?) : NoIdDynamicWidget<DashboardIntentButtonWidget.ButtonViewHolder>(), View.OnClickListener {
    /**
     * Set before map; any pixel size or WRAP_CONTENT also works.
     */
    var width: Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getViewLayoutId(): Int {
        return R.layout.widget_button_dashboard
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ButtonViewHolder) {
        super.map(context, mapperContext, holder)
        holder.button?.text = this.text
        VectorUtils.setCompoundDrawablesWithIntrinsicBoundsLeft(context, holder.button, drawableRes, R.color.white)
        holder.contentnFrameLayout?.setOnClickListener(this)
        // The width is applied only when the button already has layout params.
        holder.button?.layoutParams?.apply {
            // The qualified this is needed because inside apply a bare width means the
            // LayoutParams field.
            width = this@DashboardIntentButtonWidget.width
        }
    }

    override fun createViewHolder(rootView: View?): ButtonViewHolder {
        return ButtonViewHolder().apply {
            // A null root throws here.
            button = rootView!!.findViewById(R.id.button)
            contentnFrameLayout = rootView.findViewById(R.id.contentFrameLayout)
        }
    }

    override fun onClick(v: View) {
        if (intent != null) {
            // Starts the activity with the clicked view's context, reusing the same intent
            // instance on each tap.
            v.context.startActivity(intent)
        } else {
            // Without an intent, a tap shows a placeholder toast instead of navigating.
            Toasts.showShortToast("To be implemented!")
        }
    }


    class ButtonViewHolder : ViewHolder() {
        var button: AppCompatButton? = null
        var contentnFrameLayout: FrameLayout? = null
    }
}
