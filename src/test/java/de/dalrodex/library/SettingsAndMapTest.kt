/*
 * Tests the settings screen and the test map activity under Robolectric. settingsFragment builds a
 * new SettingsActivity, waits until its container holds a SettingsFragment and checks the title.
 * The credentials test calls it twice, so the second screen has to read back what the first one
 * saved through ConfigUtils.
 */
package de.dalrodex.library

import android.widget.EditText
import de.dalrodex.library.fragments.SettingsFragment
import de.dalrodex.library.utils.ConfigUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsAndMapTest {

    private fun settingsFragment(): SettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The fragment may be added after setup, hence the wait.
        assertTrue(TestSupport.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment })
        assertEquals(activity.getString(R.string.title_settings), activity.title)
        return activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    /** Typed credentials are saved through ConfigUtils and shown again by a new settings screen. */
    @Test
    fun settingsSaveCredentials() {
        val f = settingsFragment()
        val a = f.adapter
        // Rows come straight from the adapter, not from the list on screen: rows 0 and 1 hold the
        // user name and password fields, and row 2 holds the button whose click saves them.
        a.getView(0, null, f.listView).findViewById<EditText>(R.id.editText).setText("wanderer")
        a.getView(1, null, f.listView).findViewById<EditText>(R.id.editText).setText("geheim")
        a.getView(2, null, f.listView).findViewById<android.view.View>(R.id.button).performClick()
        assertEquals("wanderer", ConfigUtils.getUserName())
        assertEquals("geheim", ConfigUtils.getPassword())

        // A separate activity and fragment, so the name shown comes from saved state and not from
        // the first screen's views.
        val again = settingsFragment()
        assertEquals("wanderer", again.adapter.getView(0, null, again.listView).findViewById<EditText>(R.id.editText).text.toString())
    }

    /** The test map shows the osmdroid map of its layout. */
    @Test
    fun testMapShowsMapView() {
        val activity = Robolectric.buildActivity(TestMapActivity::class.java).setup().get()
        assertTrue(activity.findViewById<android.view.View>(R.id.map) is MapView)
    }
}
