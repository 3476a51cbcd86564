/*
 * Loads one URL into the image layout's view on each bind, using the GlideRequests given by
 * setGlideApp. Until that setter is called, map loads nothing and the view keeps its earlier
 * image. An empty URL is still passed to the loader.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.view.View
import android.widget.ImageView

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R
import de.dalrodex.library.utils.GlideRequests

/** A full-width header image loaded from a URL. */
class PicassoImageWidget : NoIdDynamicWidget<PicassoImageWidget.ImageHolder>() {

    private var url: String = ""
    private var glide: GlideRequests? = null

    fun setUrl(url: String) { this.url = url }

    fun setGlideApp(glide: GlideRequests) { this.glide = glide }

    override fun getViewLayoutId(): Int = R.layout.widget_image

    override fun createViewHolder(view: View?): ImageHolder = ImageHolder().apply { image = view!!.findViewById(R.id.image) }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ImageHolder) {
        super.map(context, mapperContext, holder)
        glide?.load(url)?.into(holder.image)
    }

    /**
     * ImageWidget uses this holder too.
     */
    class ImageHolder : ViewHolder() {
        lateinit var image: ImageView
    }
}
