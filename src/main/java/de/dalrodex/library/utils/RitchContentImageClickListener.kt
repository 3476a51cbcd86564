package de.dalrodex.library.utils

import android.view.View
import de.dalrodex.library.fragments.PhotoPagerFragment

/**
 * Opens the photo pager on all photos of the content, at this image's position.
 */
class RitchContentImageClickListener(private val nc: NavigationController?, private val photos: ArrayList<PhotoPagerFragment.Photo>, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        nc?.navigateToPhotoPagerFragment(photos, position)
    }
}
