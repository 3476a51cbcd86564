/*
 * Runs a guide download on a background thread. It fetches the tours and the private rich content,
 * stores each tour's content through storeTourContent, then replaces the guide's tour and
 * rich-content rows in one transaction. Only after all of that are the guide and tour ids marked
 * as downloaded. The result is shown as a toast and reported to the optional delegate.
 */
package de.dalrodex.library.utils

import android.support.v4.app.FragmentActivity
import android.util.Log
import cz.jalmevel.util.Toasts
import de.dalrodex.library.Application
import de.dalrodex.library.R
import de.dalrodex.library.components.TourRepository
import de.dalrodex.library.network.RestClientObject
import org.jetbrains.anko.doAsync

/** Stores a guide's tours, their points, POIs and rich content (private part included) for offline use. */
class DownloadGuideHelper(val activity: FragmentActivity, val delegate: IDownloadGuideHelperDelegate? = null) {

    fun downloadGuide(guideId: Int, force: Boolean) {
        // With force set, the downloaded check is skipped and stored rows are replaced anew.
        if (!force && DownloadedUtils.isGuideAlreadyDownloaded(guideId)) return
        doAsync {
            val ok = try {
                store(guideId)
                true
            } catch (e: Exception) {
                Log.w("DownloadGuideHelper", "guide $guideId", e)
                false
            }
            Toasts.showShortToast(if (ok) R.string.download_finished else R.string.download_failed)
            if (ok) delegate?.successDownload(this@DownloadGuideHelper) else delegate?.failedDownload(this@DownloadGuideHelper)
        }
    }

    private fun store(guideId: Int) {
        val api = RestClientObject.CLIENT_ETERNAL
        // Each tour gets the guide id so that deleteAllToursForGuide matches these rows on the
        // next download.
        val tours = api.getToursForGuide(guideId).fetchBody().onEach { it.guideId = guideId }
        val richContent = api.getGuideRichContentsWithPrivateData(guideId).fetchBody().onEach {
            it.guideId = guideId
            TourRepository.fixNulls(it)
        }
        // Each tour's content is written in its own transaction, before the guide rows.
        tours.forEach { storeTourContent(it.id) }
        val db = Application.DB
        db.runInTransaction(Runnable {
            db.tourDao().deleteAllToursForGuide(guideId)
            db.tourDao().insert(*tours.toTypedArray())
            db.richContentDao().deleteAllForGuide(guideId)
            db.richContentDao().insert(*richContent.toTypedArray())
        })
        // This runs last, so a guide is marked only once every step above has succeeded.
        DownloadedUtils.markGuideDownloaded(guideId, tours.map { it.id })
    }
}
