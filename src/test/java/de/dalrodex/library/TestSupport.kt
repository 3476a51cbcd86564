package de.dalrodex.library

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.ContentServer

/**
 * Shared steps of the tests: the content server stand-in on the app's configured port, and waiting
 * for background work while the main looper runs.
 */
object TestSupport {

    fun startServer(): ContentServer {
        ContentServer.failWith(0)
        ContentServer.clearVouchers()
        return ContentServer.start(8089)
    }

    fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }
}
