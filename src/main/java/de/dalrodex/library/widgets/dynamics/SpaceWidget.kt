/*
 * Sizes one view from the space layout on each bind. The height and side margins come from the
 * constructor in pixels. A colour resource other than 0 fills the view and turns it into a line. A
 * colour of 0 clears any background left by an earlier bind.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R
import de.dalrodex.library.utils.DisplayUtils

/** Empty space or, with a colour, a divider line with horizontal margins. */
class SpaceWidget @JvmOverloads constructor(private val heightPx: Int, private val marginPx: Int = 0, private val colorRes: Int = 0) : NoIdDynamicWidget<SpaceWidget.SpaceHolder>() {

    /**
     * The dp height is truncated to pixels and raised to at least 1, so a height that truncates to
     * 0 px still gives a 1 px line.
     */
    constructor(context: Context, heightDp: Float, marginPx: Int, colorRes: Int) :
            this(Math.max(1, DisplayUtils.dpToPx(context, heightDp).toInt()), marginPx, colorRes)

    override fun getViewLayoutId(): Int = R.layout.widget_space

    override fun createViewHolder(view: View?): SpaceHolder = SpaceHolder().apply { space = view!!.findViewById(R.id.space) }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: SpaceHolder) {
        super.map(context, mapperContext, holder)
        // The cast requires the space view's parent in the layout to be a FrameLayout.
        val lp = holder.space.layoutParams as FrameLayout.LayoutParams
        lp.height = heightPx
        lp.leftMargin = marginPx
        lp.rightMargin = marginPx
        holder.space.layoutParams = lp
        if (colorRes != 0) holder.space.setBackgroundColor(ContextCompat.getColor(context!!, colorRes))
        else holder.space.background = null
    }

    class SpaceHolder : ViewHolder() {
        lateinit var space: View
    }
}
