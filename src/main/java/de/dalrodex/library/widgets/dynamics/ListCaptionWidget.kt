/*
 * Shows a caption row: createViewHolder finds two text views and a divider in the layout, and map
 * copies the two strings and the divider flag onto them.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.TextView

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R

class ListCaptionWidget : NoIdDynamicWidget<ListCaptionWidget.ListCaptionHolder>() {

    var leftText: String = ""
    var rightText: String = ""
    var showTopDivider: Boolean = true

    override fun getViewLayoutId(): Int {
        return R.layout.widget_listcaption
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ListCaptionHolder) {
        super.map(context, mapperContext, holder)
        holder.textRight.text = rightText
        holder.textLeft.text = leftText
        // GONE rather than INVISIBLE, so a hidden divider also takes no space in the row.
        holder.topDivider.visibility = if (showTopDivider) View.VISIBLE else View.GONE
    }

    override fun createViewHolder(view: View?): ListCaptionHolder {
        return ListCaptionHolder().apply {
            // A null view throws here; after this check the next lookups use view directly.
            textRight = view!!.findViewById(R.id.text_right)
            textLeft = view.findViewById(R.id.text_left)
            topDivider = view.findViewById(R.id.topDivider)
        }
    }

    class ListCaptionHolder : ViewHolder() {
        /**
         * These stay unset until createViewHolder assigns them; reading one earlier throws.
         */
        lateinit var textRight: TextView
        lateinit var textLeft: TextView
        lateinit var topDivider: View
    }
}
