/*
 * Shows one drawable resource in the image layout and reuses PicassoImageWidget's holder type. map
 * passes the constructor's resource id to the image view on every bind; the default is 0.
 */
package de.dalrodex.library.widgets.dynamics

import android.content.Context
import android.view.View

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget

import de.dalrodex.library.R

/** A plain image from a drawable resource. */
class ImageWidget(private val drawableRes: Int = 0) : NoIdDynamicWidget<PicassoImageWidget.ImageHolder>() {

    override fun getViewLayoutId(): Int = R.layout.widget_image

    override fun createViewHolder(view: View?): PicassoImageWidget.ImageHolder = PicassoImageWidget.ImageHolder().apply { image = view!!.findViewById(R.id.image) }

    override fun map(context: Context?, mapperContext: MapperContext?, holder: PicassoImageWidget.ImageHolder) {
        super.map(context, mapperContext, holder)
        holder.image.setImageResource(drawableRes)
    }
}
