package de.dalrodex.library.utils

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.SharedPreferences
import android.support.v4.app.FragmentActivity
import cz.jalmevel.BaseApp
import cz.jalmevel.util.Toasts
import de.dalrodex.library.Application
import de.dalrodex.library.R
import de.dalrodex.library.components.GuideViewModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/** Which guides and tours are stored for offline use; the ids live in SharedPreferences so checks are fast. */
object DownloadedUtils {
    private const val PREFS = "cz.jalmevel.Rother.DOWNLOADS"
    private const val GUIDES = "guides"
    private const val TOURS = "tours"

    private fun prefs(): SharedPreferences = BaseApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private fun ids(key: String): Set<String> = prefs().getStringSet(key, null) ?: emptySet()
    private fun toursOfGuide(guideId: Int) = "tours_of_guide_$guideId"

    fun isGuideAlreadyDownloaded(guideId: Int) = guideId.toString() in ids(GUIDES)

    fun isTourAlreadyDownloaded(tourId: Int) = tourId.toString() in ids(TOURS)

    internal fun markGuideDownloaded(guideId: Int, tourIds: List<Int>) {
        val tours = tourIds.map { it.toString() }.toSet()
        prefs().edit().putStringSet(GUIDES, ids(GUIDES) + guideId.toString())
                .putStringSet(TOURS, ids(TOURS) + tours)
                .putStringSet(toursOfGuide(guideId), tours).commit()
    }

    internal fun markTourDownloaded(tourId: Int) {
        prefs().edit().putStringSet(TOURS, ids(TOURS) + tourId.toString()).commit()
    }

    /**
     * Removes the points and POIs stored for the guide's tours in the background and unmarks it; the
     * tour rows and rich content stay, as the screens show them from the same cache. The guide is
     * loaded again so that an open detail shows it as not downloaded.
     */
    fun deleteGuideFromDownloaded(guideId: Int, activity: FragmentActivity) {
        activity.doAsync {
            val tourIds = ids(toursOfGuide(guideId))
            tourIds.forEach { deleteTourContent(it.toInt()) }
            prefs().edit().putStringSet(GUIDES, ids(GUIDES) - guideId.toString())
                    .putStringSet(TOURS, ids(TOURS) - tourIds)
                    .remove(toursOfGuide(guideId)).commit()
            Toasts.showShortToast(R.string.download_deleted)
            uiThread { ViewModelProviders.of(it).get(GuideViewModel::class.java).setGuideId(guideId, true) }
        }
    }

    /** Background thread only: removes the tour's points and POIs (the Tour row and its rich content stay cached). */
    fun deleteTourFromDownloaded(tourId: Int) {
        deleteTourContent(tourId)
        prefs().edit().putStringSet(TOURS, ids(TOURS) - tourId.toString()).commit()
    }

    private fun deleteTourContent(tourId: Int) {
        Application.DB.pointDao().deleteAllPointsForTour(tourId)
        Application.DB.poiDao().deleteByTourId(tourId)
    }
}
