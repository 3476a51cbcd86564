/*
 * Drives fragment navigation in a BaseActivity's container. Most navigate methods push a fragment
 * with a slide animation and use its title as the back stack entry name. Settings instead becomes
 * a new root without a back stack entry. A back stack listener sets the activity title from the
 * top entry's name, or from the root title when the stack is empty.
 */
package de.dalrodex.library.utils

import android.support.v4.app.Fragment
import com.sample.eternal.animations.AnimationType
import com.sample.eternal.animations.addMyAnimation
import de.dalrodex.library.BaseActivity
import de.dalrodex.library.R
import de.dalrodex.library.fragments.GuideDetailFragment
import de.dalrodex.library.fragments.GuideInfosFragment
import de.dalrodex.library.fragments.PhotoPagerFragment
import de.dalrodex.library.fragments.RedeemVoucherFragment
import de.dalrodex.library.fragments.SettingsFragment
import de.dalrodex.library.fragments.TourDetailFragment
import de.dalrodex.library.fragments.TourMapFragment
import de.dalrodex.library.fragments.ToursFragment

/**
 * Switches the screens of a BaseActivity. Each screen's title is kept as its back stack entry's
 * name, so going back restores the title too.
 */
class NavigationController(private val activity: BaseActivity) {

    private val fragmentManager = activity.supportFragmentManager
    /**
     * Replaced at the first push, or by showRoot.
     */
    private var rootTitle: CharSequence = activity.title

    init {
        fragmentManager.addOnBackStackChangedListener {
            val count = fragmentManager.backStackEntryCount
            // The entry name is the title that show passed to addToBackStack.
            activity.title = if (count > 0) fragmentManager.getBackStackEntryAt(count - 1).name else rootTitle
        }
    }

    /**
     * Without addToBackStack the new screen takes the place of the current one.
     */
    private fun show(fragment: Fragment, title: String, addToBackStack: Boolean = true) {
        // The activity may set its title after this controller was built, so take it at the first push.
        if (fragmentManager.backStackEntryCount == 0) rootTitle = activity.title
        // Popping first makes the new screen take the top entry's place. For example, stack
        // [Guide, Tours] plus a non-stacked show of X ends as [Guide, X], so Back returns to
        // Guide. The pop is queued and runs before the commit below.
        if (!addToBackStack && fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        }
        // An entry is still added when addToBackStack is false; with an empty stack this becomes a
        // normal push.
        fragmentManager.beginTransaction()
                .addMyAnimation(AnimationType.SLIDE)
                .replace(R.id.container, fragment)
                .addToBackStack(title)
                .commitAllowingStateLoss()
    }

    /**
     * Existing back stack entries are not cleared here, and there is no animation.
     */
    private fun showRoot(fragment: Fragment, title: String) {
        rootTitle = title
        activity.title = title
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
    }

    fun navigateToGuideDetailFragment(guideId: Int, sku: String?, bought: Boolean, addToBackStack: Boolean = true) {
        show(GuideDetailFragment.newInstance(guideId, sku, bought), activity.getString(R.string.title_guide_detail), addToBackStack)
    }

    fun navigateToToursViewPager(guideId: Int, bought: Boolean, isCustom: Boolean, addToBackStack: Boolean) {
        show(ToursFragment.newInstance(guideId, bought), activity.getString(R.string.title_tours), addToBackStack)
    }

    fun navigateToTourDetail(tourId: Int, bought: Boolean) {
        show(TourDetailFragment.newInstance(tourId, bought, bought), activity.getString(R.string.title_tour_detail))
    }

    fun navigateToTourMap(tourId: Int, name: String) {
        // The tour's name becomes the screen title.
        show(TourMapFragment.newInstance(tourId), name)
    }

    fun navigateToGuideInfosFragment(guideId: Int) {
        show(GuideInfosFragment.newInstance(guideId), activity.getString(R.string.informations))
    }

    fun navigateToRedeemVoucherFragment(guideId: Int) {
        show(RedeemVoucherFragment.newInstance(guideId), activity.getString(R.string.title_redeem_voucher))
    }

    fun navigateToPhotoPagerFragment(photos: ArrayList<PhotoPagerFragment.Photo>, position: Int) {
        show(PhotoPagerFragment.newInstance(photos, position), activity.getString(R.string.title_photos))
    }

    fun navigateToSettingsFragment() {
        showRoot(SettingsFragment.newInstance(), activity.getString(R.string.title_settings))
    }
}
