/*
 * Follows the app start. The package's launch intent must resolve to SplashscreenActivity, which
 * after setup is already finishing and has started DashboardActivity. That started intent is then
 * used to build the dashboard, whose title must be the dashboard title string.
 */
package de.dalrodex.library

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensDashboardAndFinishes() {
        TestSupport.startServer()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashscreenActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, launch).setup().get()
        assertTrue(splash.isFinishing)
        // Robolectric records started activities instead of launching them, so the next one is
        // read from the application's shadow.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        val dashboard: Activity = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        assertEquals(app.getString(R.string.title_dashboard), dashboard.title)
    }
}
