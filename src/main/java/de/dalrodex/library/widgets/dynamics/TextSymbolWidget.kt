/*
 * Shows up to three parts of a tour: pictogram text, exposition text and an avalanche icon, each
 * hidden when it has nothing to show. The setters only store strings. map writes them into the
 * views and decides every visibility on each bind, so a recycled view shows no leftover parts.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R

/** Pictogram text, exposition and avalanche icon of a tour; empty parts are hidden. */
class TextSymbolWidget : NoIdDynamicWidget<TextSymbolWidget.SymbolHolder>() {

    /**
     * Starts empty while the other two start null; map treats null and empty the same way.
     */
    private var text: String? = ""
    private var exposition: String? = null
    private var avalanche: String? = null

    fun setText(text: String?) { this.text = text }

    fun setExpositionString(exposition: String?) { this.exposition = exposition }

    fun setAvalancheString(avalanche: String?) { this.avalanche = avalanche }

    override fun getViewLayoutId(): Int = R.layout.widget_text_symbol

    override fun createViewHolder(view: View?): SymbolHolder = SymbolHolder().apply {
        txtPictograms = view!!.findViewById(R.id.txt_pictograms)
        txtExposition = view.findViewById(R.id.txt_exposition)
        imgAvalanche = view.findViewById(R.id.img_avalanche)
    }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: SymbolHolder) {
        super.map(context, mapperContext, holder)
        holder.txtPictograms.text = text
        holder.txtPictograms.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.txtExposition.text = exposition
        holder.txtExposition.visibility = if (exposition.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Only the exact strings "kaum", "mitunter" and "häufig" pick the green, yellow and red
        // drawables. Any other value, null included, gives 0.
        val icon = when (avalanche) {
            "kaum" -> R.drawable.lawinengefahr_green
            "mitunter" -> R.drawable.lawinengefahr_yellow
            "häufig" -> R.drawable.lawinengefahr_red
            else -> 0
        }
        holder.imgAvalanche.setImageResource(icon)
        // An icon of 0 hides the image view, so an unknown string shows no icon at all.
        holder.imgAvalanche.visibility = if (icon == 0) View.GONE else View.VISIBLE
    }

    class SymbolHolder : ViewHolder() {
        lateinit var txtPictograms: TextView
        lateinit var txtExposition: TextView
        lateinit var imgAvalanche: ImageView
    }
}
