/*
 * Runs guide and tour downloads end to end against the server started by TestSupport and checks
 * what lands in the Room database. It then checks that deleting removes points and POIs again. A
 * DashboardActivity serves as the context the helpers need. Downloads and the guide delete finish
 * asynchronously, so the tests poll with TestSupport.idleUntil. Every database read goes through
 * db so it runs off the main thread. The expected counts and ids come from the server's data for
 * guide 1 and tour 201.
 */
package de.dalrodex.library.utils

import de.dalrodex.library.Application
import de.dalrodex.library.DashboardActivity
import de.dalrodex.library.R
import de.dalrodex.library.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private lateinit var activity: DashboardActivity

    @Before
    fun setUp() {
        TestSupport.startServer()
        activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    }

    /** Room refuses the main thread. */
    private fun <T> db(query: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { query() }).get()

    private fun points(vararg tourIds: Int) = db { Application.DB.pointDao().loadCustomListByTourIds(tourIds.toList()).size }
    private fun pois(vararg tourIds: Int) = db { Application.DB.poiDao().loadCustomListByTourIds(tourIds.toList()).map { it.id }.toSet() }
    private fun tourContent(vararg tourIds: Int) = db { Application.DB.richContentDao().loadCustomListByTourIds(tourIds.toList(), emptyList()).size }
    /**
     * A raw query is used since only the status column is needed. generateSequence reads rows
     * until moveToNext returns false, and use closes the cursor afterwards.
     */
    private fun guideContent(guideId: Int) = db {
        Application.DB.query("SELECT status FROM RichContent WHERE guideId = ?", arrayOf(guideId)).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
    }

    @Test
    fun guideDownloadStoresAllAndDeleteRemovesPointsAndPois() {
        val succeeded = AtomicBoolean()
        val delegate = object : IDownloadGuideHelperDelegate {
            override fun successDownload(downloadHelper: DownloadGuideHelper) { succeeded.set(true) }
        }
        // Guide 1 spans tours 101 and 102; both tests pass true as the second argument.
        DownloadGuideHelper(activity, delegate).downloadGuide(1, true)
        assertTrue(TestSupport.idleUntil { succeeded.get() })
        // The toast may appear after the delegate callback, so it is waited for separately.
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_finished), ShadowToast.getTextOfLatestToast())
        assertTrue(DownloadedUtils.isGuideAlreadyDownloaded(1))
        assertTrue(DownloadedUtils.isTourAlreadyDownloaded(101) && DownloadedUtils.isTourAlreadyDownloaded(102))
        // The stored tour keeps the id of the guide it came with.
        assertEquals(1, db { Application.DB.tourDao().loadSync(102) }!!.guideId)
        assertEquals(8, points(101, 102))
        assertEquals(setOf(1011L, 1021L), pois(101, 102))
        assertEquals(6, tourContent(101, 102))
        assertEquals(7, guideContent(1).size)
        // Content with status PRIVATE is stored too.
        assertTrue("PRIVATE" in guideContent(1))

        DownloadedUtils.deleteGuideFromDownloaded(1, activity)
        // Guide deletion runs asynchronously, so the test waits until the guide no longer counts
        // as downloaded.
        assertTrue(TestSupport.idleUntil { !DownloadedUtils.isGuideAlreadyDownloaded(1) })
        assertFalse(DownloadedUtils.isTourAlreadyDownloaded(101))
        assertEquals(0, points(101, 102))
        assertEquals(emptySet<Long>(), pois(101, 102))
    }

    @Test
    fun tourDownloadStoresItsContentAndDeleteRemovesPointsAndPois() {
        DownloadTourHelper(activity).downloadTour(201, true)
        assertTrue(TestSupport.idleUntil { DownloadedUtils.isTourAlreadyDownloaded(201) })
        // Downloading a single tour does not mark its guide as downloaded.
        assertFalse(DownloadedUtils.isGuideAlreadyDownloaded(2))
        assertEquals(4, points(201))
        assertEquals(setOf(2011L), pois(201))
        assertEquals(3, tourContent(201))

        // Tour deletion completes before returning, since the checks follow without waiting. It
        // runs inside db because it touches Room on the calling thread.
        db { DownloadedUtils.deleteTourFromDownloaded(201) }
        assertFalse(DownloadedUtils.isTourAlreadyDownloaded(201))
        assertEquals(0, points(201))
        assertEquals(emptySet<Long>(), pois(201))
    }
}
