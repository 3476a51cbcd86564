package de.dalrodex.library.utils

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.app.FragmentActivity
import cz.jalmevel.BaseApp
import cz.jalmevel.util.Toasts
import de.dalrodex.library.Application
import de.dalrodex.library.R
import org.jetbrains.anko.doAsync

/** Which guides and tours are stored for offline use; the ids live in SharedPreferences so checks are fast. */
object DownloadedUtils {
    private const val PREFS = "cz.jalmevel.Rother.DOWNLOADS"
    private const val GUIDES = "guides"
    private const val TOURS = "tours"

    private fun prefs(): SharedPreferences = BaseApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private fun ids(key: String): Set<String> = prefs().getStringSet(key, null) ?: emptySet()
    private fun toursOfGuide(guideId: Int) = "tours_of_guide_$guideId"

    fun isGuideAlreadyDownlaoded(guideId: Int) = guideId.toString() in ids(GUIDES)

    fun isTourAlreadyDownlaoded(tourId: Int) = tourId.toString() in ids(TOURS)

    internal fun markGuideDownloaded(guideId: Int, tourIds: List<Int>) {
        val tours = tourIds.map { it.toString() }.toSet()
        prefs().edit().putStringSet(GUIDES, ids(GUIDES) + guideId.toString())
                .putStringSet(TOURS, ids(TOURS) + tours)
                .putStringSet(toursOfGuide(guideId), tours).commit()
    }

    internal fun markTourDownloaded(tourId: Int) {
        prefs().edit().putStringSet(TOURS, ids(TOURS) + tourId.toString()).commit()
    }

    /** Removes the guide's stored tours, points, POIs and rich content in the background and unmarks it. */
    fun deleteGuideFromDownloaded(guideId: Int, activity: FragmentActivity) {
        activity.doAsync {
            val tourIds = ids(toursOfGuide(guideId))
            tourIds.forEach { deleteTourContent(it.toInt()) }
            Application.DB.tourDao().deleteAllToursForGuide(guideId)
            Application.DB.richContentDao().deleteAllForGuide(guideId)
            prefs().edit().putStringSet(GUIDES, ids(GUIDES) - guideId.toString())
                    .putStringSet(TOURS, ids(TOURS) - tourIds)
                    .remove(toursOfGuide(guideId)).commit()
            Toasts.showShortToast(R.string.download_deleted)
        }
    }

    /** Background thread only: removes the tour's points, POIs and rich content (the Tour row stays cached). */
    fun deleteTourFromDownloaded(tourId: Int) {
        deleteTourContent(tourId)
        prefs().edit().putStringSet(TOURS, ids(TOURS) - tourId.toString()).commit()
    }

    private fun deleteTourContent(tourId: Int) {
        Application.DB.pointDao().deleteAllPoitForTour(tourId)
        Application.DB.poiDao().deleteByTourId(tourId)
        Application.DB.richContentDao().deleteAllForTour(tourId)
    }
}
