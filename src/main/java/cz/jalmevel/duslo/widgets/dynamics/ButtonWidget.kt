/*
 * Configures a single button from the widget's properties on every bind: text, gravity, the
 * right-side drawable tinted with colorRes, text colour and size, click listener, padding and an
 * optional background. createViewHolder finds the button once. map reapplies every property each
 * time, so changing a field and rebinding updates the view.
 */
package cz.jalmevel.duslo.widgets.dynamics

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.view.Gravity
import android.view.View

import cz.jalmevel.util.VectorUtils
import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R
import de.dalrodex.library.utils.getMyColor

open class ButtonWidget : NoIdDynamicWidget<ButtonWidget.ButtonViewHolder>() {
    var text: String = ""
    var textSize: Float = 18f
    var drawableRes: Int = R.drawable.ic_arrow_right
    var horizontalPadding: Int = 0
    /**
     * 0 keeps whatever background the layout gives the button.
     */
    var backgroundRes: Int = 0

    var colorRes: Int = R.color.rotherRed

    var textColorRes: Int = R.color.black

    /**
     * -1 keeps the button's current side padding; 0 or more replaces it.
     */
    var verticalPadding: Int = -1
    var showArrow: Boolean = true

    var gravity: Int = Gravity.LEFT

    var onClickListener: View.OnClickListener? = null

    override fun getViewLayoutId(): Int {
        return R.layout.widget_button
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ButtonViewHolder) {
        super.map(context, mapperContext, holder)
        holder.button?.text = this.text
        // Without a vertical part in gravity, the text stays centred vertically.
        holder.button?.gravity = gravity or Gravity.CENTER_VERTICAL

        if (showArrow) {
            VectorUtils.setCompoundDrawablesWithIntrinsicBoundsRight(context, holder.button, drawableRes, colorRes)
        } else {
            VectorUtils.setCompoundDrawablesWithIntrinsicBoundsRight(context, holder.button, 0, colorRes)
        }
        // A null context throws here; the colour is resolved again on every bind.
        holder.button?.setTextColor(context!!.getMyColor(textColorRes))
        // The float overload of setTextSize takes scaled pixels, so 18 means 18sp.
        holder.button?.setTextSize(this.textSize)

        // A null listener removes any listener set by an earlier bind.
        holder.button?.setOnClickListener(onClickListener)

        // Despite the names, verticalPadding sets both left and right. The fallback keeps each
        // side's current value.
        val paddingLeft = if (verticalPadding > -1) verticalPadding else holder.button?.paddingLeft ?: 0
        val paddingRight = if (verticalPadding > -1) verticalPadding else holder.button?.paddingRight ?: 0
        // horizontalPadding ends up on top and bottom. With the defaults, -1 and 0, the sides keep
        // their padding and top and bottom become 0.
        holder.button?.setPadding(paddingLeft, horizontalPadding, paddingRight, horizontalPadding)

        // A background set by an earlier bind stays when backgroundRes is later 0.
        if (backgroundRes != 0) {
            holder.button?.setBackgroundResource(backgroundRes)
        }
    }

    override fun createViewHolder(rootView: View?): ButtonViewHolder {
        return ButtonViewHolder().apply {
            button = rootView!!.findViewById(R.id.button)
        }
    }


    class ButtonViewHolder : ViewHolder() {
        var button: AppCompatButton? = null
    }
}
