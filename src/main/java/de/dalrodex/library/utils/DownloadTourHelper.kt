package de.dalrodex.library.utils

import android.support.v4.app.FragmentActivity
import android.util.Log
import cz.jalmevel.util.Toasts
import de.dalrodex.library.Application
import de.dalrodex.library.R
import de.dalrodex.library.components.TourRepository
import de.dalrodex.library.network.RestClientObject
import org.jetbrains.anko.doAsync
import retrofit2.Call
import java.io.IOException

/** Stores one tour's points, POIs and rich content for offline use; the Tour row is the one already cached. */
class DownloadTourHelper(val activity: FragmentActivity) {

    fun downloadTour(tourId: Int, force: Boolean) {
        if (!force && DownloadedUtils.isTourAlreadyDownloaded(tourId)) return
        doAsync {
            val ok = try {
                storeTourContent(tourId)
                DownloadedUtils.markTourDownloaded(tourId)
                true
            } catch (e: Exception) {
                Log.w("DownloadTourHelper", "tour $tourId", e)
                false
            }
            Toasts.showShortToast(if (ok) R.string.download_finished else R.string.download_failed)
        }
    }
}

/** Runs the call on this thread; a non-2xx answer or empty body throws. */
internal fun <T> Call<T>.fetchBody(): T {
    val response = execute()
    return response.body().takeIf { response.isSuccessful } ?: throw IOException("HTTP ${response.code()} ${request().url}")
}

/** Fetches and stores the tour's points, POIs and rich content, replacing the earlier rows. Background thread only. */
internal fun storeTourContent(tourId: Int) {
    val api = RestClientObject.CLIENT_ETERNAL
    val points = api.getTourPoints(tourId).fetchBody().onEach { it.id = 0; it.tourId = tourId }
    val pois = api.getTourPois(tourId).fetchBody().onEach { it.tourId = tourId }
    val richContent = api.getTourRichContentsWithPrivateData(tourId).fetchBody().onEach {
        it.tourId = tourId
        TourRepository.fixNulls(it)
    }
    val db = Application.DB
    db.runInTransaction(Runnable {
        db.pointDao().deleteAllPointsForTour(tourId)
        db.pointDao().insert(*points.toTypedArray())
        db.poiDao().deleteByTourId(tourId)
        db.poiDao().insert(*pois.toTypedArray())
        db.richContentDao().deleteAllForTour(tourId)
        db.richContentDao().insert(*richContent.toTypedArray())
    })
}
