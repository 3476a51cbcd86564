/*
 * Shows a guide's rich content blocks as a widget list. syncUI points the activity-scoped
 * GuideViewModel at the guide id from the arguments, with private data enabled, and observes its
 * rich content. Each emission rebuilds the whole model in showData. Images are collected first
 * into a photo list, so each image row gets the full list and its own index in it.
 */
package de.dalrodex.library.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import cz.jalmevel.util.StringUtils
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext

import de.dalrodex.library.R
import de.dalrodex.library.components.GuideViewModel
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.network.MediaStorage
import de.dalrodex.library.utils.W
import de.dalrodex.library.widgets.dynamics.NoDataWidget
import de.dalrodex.library.widgets.dynamics.PicassoImageWidget2
import de.dalrodex.library.widgets.dynamics.TextWidget

/** The guide's rich content, private part included, as W widgets. */
class GuideInfosFragment : BaseDynamicWidgetFragment() {

    override fun getTitle(): String = getString(R.string.informations)

    override fun syncUI(activity: FragmentActivity) {
        val model = ViewModelProviders.of(activity).get(GuideViewModel::class.java)
        model.setLoadWithPrivateData(true)
        // A missing argument gives guide id 0.
        model.setGuideId(arguments?.getInt(BUNDLE_GUIDE_ID) ?: 0, true)
        // The observer follows this fragment's lifecycle; isAdded drops values arriving after
        // detach, and a null resource or null data shows the loading row.
        model.guideRichContent.observe(this, Observer { if (isAdded) showData(it?.data) })
    }

    fun showData(content: List<RichContent>?) {
        val act = activity ?: return
        val model = DynamicWidgetListModel()
        if (content.isNullOrEmpty()) {
            model.add(NoDataWidget(getString(if (content == null) R.string.loading else R.string.no_data)))
        } else {
            // Example: header, image "a", image with an empty key, image "b" gives images [a, b];
            // "a" gets index 0, "b" index 1, and the empty-key image finds -1 below and is left
            // out.
            val images = content.filter { it.type == "image" && StringUtils.isNotEmpty(it.imagekey) }
            val photos = ArrayList(images.map { PhotoPagerFragment.Photo(MediaStorage.getImageUrl(it.imagekey), it.caption) })
            // Blocks of any other type add no row.
            for (c in content) when (c.type) {
                "header" -> model.add(W.RichContentHeader(c.text, c.level))
                "list" -> c.items.forEach { model.add(W.RitchContentListItem(it)) }
                "text" -> model.add(W.RichContentText(c.text))
                "image" -> {
                    // Identity, not equals, so two equal entries each find their own position.
                    val pos = images.indexOfFirst { it === c }
                    if (pos >= 0) model.add(W.RitchContentImage(c.imagekey, c.caption, getNavigationController(), pos, photos, act, this))
                }
            }
        }
        adapter.model = model
    }

    override fun createAdapter(): DynamicWidgetListAdapter {
        val ctx = MapperContext()
        ctx.register(TextWidget::class.java)
        ctx.register(PicassoImageWidget2::class.java)
        ctx.register(NoDataWidget::class.java)
        return DynamicWidgetListAdapter(activity!!, ctx)
    }

    companion object {
        const val BUNDLE_GUIDE_ID = "de.dalrodex.library.GuideInfosFragment.GUIDE_ID"

        fun newInstance(guideId: Int): GuideInfosFragment {
            val b = Bundle()
            b.putInt(BUNDLE_GUIDE_ID, guideId)
            return GuideInfosFragment().also { it.arguments = b }
        }
    }
}
