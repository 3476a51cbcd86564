/*
 * Shows photos full screen, one per ViewPager page, with the caption under each image. newInstance
 * packs the photo list and the start position into the arguments. onCreateView reads them back and
 * builds a PagerAdapter whose pages are created on demand and removed when the pager discards
 * them.
 */
package de.dalrodex.library.fragments

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import de.dalrodex.library.utils.DisplayUtils
import de.dalrodex.library.utils.GlideApp

import java.io.Serializable

/** Full-screen photos with captions, swiped in a ViewPager, starting at the given position. */
class PhotoPagerFragment : Fragment() {

    /**
     * Serializable so an ArrayList of photos fits into a Bundle through putSerializable.
     */
    class Photo(val url: String, val text: String) : Serializable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments or a value of another type give an empty pager.
        @Suppress("UNCHECKED_CAST")
        val photos = arguments?.getSerializable(BUNDLE_PHOTOS) as? ArrayList<Photo> ?: ArrayList()
        val pager = ViewPager(requireContext())
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = photos.size

            // instantiateItem returns the page view itself, so a page matches its key only by
            // identity.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val ctx = container.context
                val page = LinearLayout(ctx)
                page.orientation = LinearLayout.VERTICAL
                val image = ImageView(ctx)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                // Zero height with weight 1 lets the image take all the height the caption leaves.
                page.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
                val caption = TextView(ctx)
                // 16 dp converted to pixels for the current screen density.
                val pad = DisplayUtils.dpToPx(ctx, 16f).toInt()
                caption.setPadding(pad, pad, pad, pad)
                caption.setTextColor(Color.WHITE)
                caption.text = photos[position].text
                page.addView(caption, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // Glide is bound to this fragment, so loads follow its lifecycle.
                GlideApp.with(this@PhotoPagerFragment).load(photos[position].url).into(image)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes the view that instantiateItem added for this position.
                container.removeView(obj as View)
            }
        }
        // Must follow the adapter assignment, because ViewPager ignores setCurrentItem without an
        // adapter; a missing position starts at page 0.
        pager.currentItem = arguments?.getInt(BUNDLE_POSITION) ?: 0
        return pager
    }

    companion object {
        const val BUNDLE_PHOTOS = "de.dalrodex.library.PhotoPagerFragment.PHOTOS"
        const val BUNDLE_POSITION = "de.dalrodex.library.PhotoPagerFragment.POSITION"

        fun newInstance(photos: ArrayList<Photo>, position: Int): PhotoPagerFragment {
            val b = Bundle()
            b.putSerializable(BUNDLE_PHOTOS, photos)
            b.putInt(BUNDLE_POSITION, position)
            return PhotoPagerFragment().also { it.arguments = b }
        }
    }
}
