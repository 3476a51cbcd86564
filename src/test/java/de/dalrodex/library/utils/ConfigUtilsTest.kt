/*
 * Checks that ConfigUtils.deleteAll resets the stored download times, so FetchStrategy asks for a
 * new fetch again. It also checks that user name, password and voucher ids are left untouched, and
 * that each FetchStrategy.ModelType keeps its own last-download time.
 */
package de.dalrodex.library.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigUtilsTest {

    @Test
    fun deleteAllClearsDownloadTimesButKeepsCredentialsAndVouchers() {
        // A fresh store has no vouchers and no download time, so a fetch is due.
        assertEquals(emptyList<Int>(), ConfigUtils.getVouchersCollectionIds())
        assertTrue(FetchStrategy.shouldFetch(FetchStrategy.ModelType.ALL_GUIDES))
        ConfigUtils.setUserName("anna")
        ConfigUtils.setPassword("geheim")
        ConfigUtils.setVouchersCollectionIds(listOf(3, 1))
        FetchStrategy.setLastSuccessDownload(FetchStrategy.ModelType.ALL_GUIDES)
        assertFalse(FetchStrategy.shouldFetch(FetchStrategy.ModelType.ALL_GUIDES))
        // the anniversary list keeps its own time
        assertTrue(FetchStrategy.shouldFetch(FetchStrategy.ModelType.ALL_ANNIVERSARY_GUIDES))

        ConfigUtils.deleteAll()
        // After the reset the download time reads back as 0.
        assertEquals(0L, ConfigUtils.getLastSuccessDownloadTime(FetchStrategy.ModelType.ALL_GUIDES))
        assertTrue(FetchStrategy.shouldFetch(FetchStrategy.ModelType.ALL_GUIDES))
        assertEquals("anna", ConfigUtils.getUserName())
        assertEquals("geheim", ConfigUtils.getPassword())
        // The ids keep their insertion order, 3 then 1, rather than being sorted.
        assertEquals(listOf(3, 1), ConfigUtils.getVouchersCollectionIds())
    }
}
