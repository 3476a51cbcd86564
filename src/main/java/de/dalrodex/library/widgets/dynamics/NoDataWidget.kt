/*
 * Shows one fixed message. createViewHolder finds the text view, and map writes the constructor's
 * text into it on each bind, so a recycled view shows this widget's message.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.TextView

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R

/** A centred message, e.g. while loading or when there is nothing to show. */
class NoDataWidget(val text: String) : NoIdDynamicWidget<NoDataWidget.NoDataHolder>() {

    override fun getViewLayoutId(): Int = R.layout.widget_nodata

    /**
     * A null view fails at view!! before the lookup runs.
     */
    override fun createViewHolder(view: View?): NoDataHolder = NoDataHolder().apply { text = view!!.findViewById(R.id.text) }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: NoDataHolder) {
        super.map(context, mapperContext, holder)
        holder.text.text = text
    }

    class NoDataHolder : ViewHolder() {
        lateinit var text: TextView
    }
}
