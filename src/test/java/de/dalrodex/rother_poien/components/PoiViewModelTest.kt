/*
 * Checks that PoiViewModel, given a tour id and a POI id, loads that POI and its rich content from
 * the server into poiDetail.
 */
package de.dalrodex.rother_poien.components

import de.dalrodex.library.TestSupport
import de.dalrodex.library.google.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoiViewModelTest {

    @Test
    fun poiDetailGetsPoiAndItsRichContent() {
        TestSupport.startServer()
        val vm = PoiViewModel()
        // Derived LiveData only updates while it has an active observer, so an empty permanent
        // observer starts the loading.
        vm.poiDetail.observeForever { }
        vm.setTourId(101)
        vm.setPoiId(1011)
        // The test waits for both the POI and a SUCCESS status on its rich content, since the two
        // may arrive separately.
        assertTrue(TestSupport.idleUntil { vm.poiDetail.value?.poi != null && vm.poiDetail.value?.richContentResource?.status == Status.SUCCESS })
        val detail = vm.poiDetail.value!!
        assertEquals("Hütte 101", detail.poi!!.name)
        assertEquals(101, detail.poi!!.tourId)
        assertEquals(listOf(11L), detail.richContent!!.map { it.id })
        assertEquals(1011L, detail.richContent!![0].poiId)
    }
}
