/*
 * Tests the guide and tour view models and GuideRepository against a local ContentServer, reading
 * their results from LiveData. Fetches and database reads finish off the main thread, so each
 * check polls the resource status through TestSupport.idleUntil. The observed extension keeps each
 * LiveData active so that its sources run. After each test the server is set back to failWith(0),
 * which is also what startServer sets.
 */
package de.dalrodex.library.components

import android.arch.lifecycle.LiveData
import billingstandin.BillingStandIn
import de.dalrodex.library.Application
import de.dalrodex.library.TestSupport
import de.dalrodex.library.google.Status
import de.dalrodex.library.livedata.AppLiveData
import de.dalrodex.library.network.enums.GuideType
import de.dalrodex.library.network.enums.TourDifficulty
import de.dalrodex.library.utils.ConfigUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ContentServer
import unnamed.Constants
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class GuideDataTest {

    /**
     * observeForever with a no-op observer makes the LiveData active; the observer is never
     * removed during the test.
     */
    private fun <T> LiveData<T>.observed(): LiveData<T> = also { it.observeForever { } }

    @After
    fun serverOk() = ContentServer.failWith(0)

    @Test
    fun guidesComeFromServerThenFromRoomAndAnErrorKeepsTheCachedRows() {
        TestSupport.startServer()
        // A new view model each time makes allGuides start a fresh load.
        val fresh = GuideViewModel().allGuides.observed()
        assertTrue(TestSupport.idleUntil { fresh.value?.resource?.status == Status.SUCCESS })
        assertEquals(listOf("Ammergauer Alpen", "Wetterstein und Mieminger Kette"), fresh.value!!.guides.map { it.name })
        assertEquals(GuideType.Hiking, fresh.value!!.guides[0].type)

        // refresh not due: Room answers although the server fails
        ContentServer.failWith(500)
        // Waiting for any status other than null or LOADING accepts a success or an error as the
        // final outcome.
        val cached = GuideViewModel().allGuides.observed()
        assertTrue(TestSupport.idleUntil { cached.value?.resource?.status.let { it != null && it != Status.LOADING } })
        assertEquals(Status.SUCCESS, cached.value!!.resource!!.status)
        assertEquals(2, cached.value!!.guides.size)

        // refresh due (download times cleared): the failing fetch gives ERROR with the cached rows
        ConfigUtils.deleteAll()
        val failed = GuideViewModel().allGuides.observed()
        assertTrue(TestSupport.idleUntil { failed.value?.resource?.status.let { it != null && it != Status.LOADING } })
        // ERROR still carries the two cached guides.
        assertEquals(Status.ERROR, failed.value!!.resource!!.status)
        assertEquals(2, failed.value!!.guides.size)
    }

    @Test
    fun loadingOneGroupKeepsTheGuidesOfAnother() {
        TestSupport.startServer()
        // The anniversary group and "rother" are loaded one after the other; ids 1, 2 and 3 in the
        // database show that the second load kept the first group's guide.
        val jubilee = GuideRepository.loadGuides(Constants.ANNIVERSARY_GUIDES_GROUP).observed()
        assertTrue(TestSupport.idleUntil { jubilee.value?.status == Status.SUCCESS })
        val rother = GuideRepository.loadGuides("rother").observed()
        assertTrue(TestSupport.idleUntil { rother.value?.status == Status.SUCCESS })
        var ids = emptyList<Int>()
        // The DAO runs on its own thread and is joined, since Room refuses main-thread queries
        // unless they are allowed, as DatabaseTest does.
        thread { ids = Application.DB.guideDao().getIds().sorted() }.join()
        assertEquals(listOf(1, 2, 3), ids)
    }

    @Test
    fun searchNarrowsAndVoucherOrPurchaseMarksBought() {
        TestSupport.startServer()
        // A voucher for collection 2 makes guide 2 the only one in myGuides.
        ConfigUtils.setVouchersCollectionIds(listOf(2))
        AppLiveData.purchasesLiveData.value = emptyList()
        val vm = GuideViewModel()
        val all = vm.allGuides.observed()
        val mine = vm.myGuides.observed()
        assertTrue(TestSupport.idleUntil { all.value?.resource?.status == Status.SUCCESS && mine.value?.resource?.status == Status.SUCCESS })
        assertEquals(listOf(2), mine.value!!.guides.map { it.id })
        assertFalse(all.value!!.isBought(all.value!!.guides.first { it.id == 1 }))

        // Purchase sku "guide_1" adds guide 1 to myGuides and marks it bought; the asserts run
        // without idling, so this update is synchronous.
        AppLiveData.purchasesLiveData.value = listOf("guide_1")
        assertEquals(listOf(1, 2), mine.value!!.guides.map { it.id }.sorted())
        assertTrue(all.value!!.isBought(all.value!!.guides.first { it.id == 1 }))

        // The search text, with a leading space and in lower case, still narrows the list to guide
        // 2.
        vm.setSearchText(" wetter")
        assertEquals(listOf(2), all.value!!.guides.map { it.id })
        // An empty search text shows both guides again.
        vm.setSearchText("")
        assertEquals(2, all.value!!.guides.size)
    }

    @Test
    fun guideDetailGetsGuideRichContentAndPricePrivatePartOnlyWithPrivateData() {
        TestSupport.startServer()
        val vm = GuideViewModel()
        val detail = vm.guideDetail.observed()
        vm.setGuideSku("guide_1")
        vm.setLoadWithPrivateData(false)
        vm.setGuideId(1)
        // Yields null until the rich content status is SUCCESS, so the wait below cannot pass on a
        // partial list.
        fun ids() = detail.value?.takeIf { it.richContentResource?.status == Status.SUCCESS }?.richContent?.map { it.id }?.sorted()
        assertTrue(TestSupport.idleUntil { detail.value?.guide != null && ids() != null && detail.value?.price != null })
        assertEquals("Ammergauer Alpen", detail.value!!.guide!!.name)
        assertEquals(BillingStandIn.price("guide_1"), detail.value!!.price)
        // Without private data there are six rich content ids; id 7 appears only after the reload
        // with private data.
        assertEquals(listOf(1L, 2, 3, 4, 5, 6), ids())

        vm.setLoadWithPrivateData(true)
        // force reloads even though the id has not changed.
        vm.setGuideId(1, force = true)
        assertTrue(TestSupport.idleUntil { ids()?.contains(7L) == true })
    }

    @Test
    fun tourDetailGetsTourAndRichContent() {
        TestSupport.startServer()
        // apply sets the tour id before getTourDetail is called and observed.
        val detail = TourViewModel().apply { setTourId(102) }.getTourDetail().observed()
        assertTrue(TestSupport.idleUntil { detail.value?.tour != null && detail.value?.richContentResource?.status == Status.SUCCESS })
        assertEquals("Große Klammspitze", detail.value!!.tour!!.name)
        assertEquals(TourDifficulty.DIFFICULT, detail.value!!.tour!!.difficulty)
        assertEquals(listOf(12L, 13, 14), detail.value!!.richContent!!.map { it.id }.sorted())
    }
}
