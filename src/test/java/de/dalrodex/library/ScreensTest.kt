/*
 * Drives DashboardActivity under Robolectric against a locally started ContentServer and checks
 * screens by the texts they show. The helpers build on each other: all flattens the decor view
 * tree, shown checks visibility up the parent chain, and scroll steps a visible ListView so that
 * rows off screen get bound. texts and find are built on scroll, and click, tapMenuItem and
 * tapDialogButton act on what find or the latest dialog yields. Data arrives from background
 * loads, so every check waits through TestSupport.idleUntil.
 */
package de.dalrodex.library

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.view.menu.ActionMenuItemView
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import de.dalrodex.library.fragments.GuideDetailFragment
import de.dalrodex.library.fragments.TourDetailFragment
import de.dalrodex.library.fragments.TourMapFragment
import de.dalrodex.library.fragments.ToursFragment
import de.dalrodex.library.livedata.AppLiveData
import de.dalrodex.library.utils.DownloadedUtils
import de.dalrodex.library.utils.FavouritesAndBoughtUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ContentServer

/** The screens as a user meets them, checked by the texts the window shows. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Started fresh in setUp for each test and stopped in tearDown.
     */
    private lateinit var server: ContentServer
    private lateinit var activity: DashboardActivity

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // Clears purchases before the activity is built, so the screens start with no purchased
        // skus; GuideDataTest shows that a purchased sku marks its guide as bought.
        AppLiveData.purchasesLiveData.postValue(emptyList())
        // visible() attaches the window, which the finders below need because they search the
        // decor view tree.
        activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().visible().get()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Depth-first: each group comes before its children and is included itself.
     */
    private fun all(view: View): List<View> =
            if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)

    /**
     * Recursion stops at the first parent that is not a View (the view root), where the elvis
     * yields true, so a view counts only if it and every View ancestor are VISIBLE.
     */
    private fun shown(view: View): Boolean = view.visibility == View.VISIBLE && (view.parent as? View)?.let { shown(it) } ?: true

    private fun textViews() = all(activity.window.decorView).filter { it is TextView && shown(it) }.map { it as TextView }

    /** Scrolls the current screen's list row by row, as a user would, until [stop] holds. */
    private fun scroll(stop: () -> Boolean) {
        // Takes the first visible ListView; with none, list is null and the loop runs once without
        // scrolling, so stop is still checked one time.
        val list = all(activity.window.decorView).filterIsInstance<ListView>().firstOrNull { shown(it) }
        for (i in 0 until (list?.count ?: 1)) {
            list?.setSelection(i)
            // With a timeout of 0 the wait loop is skipped, so this idles the main looper once and
            // the newly selected row gets bound.
            TestSupport.idleUntil(0) { true }
            if (stop()) return
        }
    }

    /** Texts of the visible views, every row of the list seen once. */
    private fun texts(): Set<String> {
        val seen = linkedSetOf<String>()
        // The lambda always returns false, so every row position is visited; the linked set keeps
        // first-seen order and drops repeated texts.
        scroll { textViews().mapNotNullTo(seen) { it.text?.toString()?.takeIf { t -> t.isNotBlank() } }; false }
        return seen
    }

    private fun waitFor(vararg wanted: String) =
            assertTrue("${wanted.toList()} in ${texts()}", TestSupport.idleUntil { wanted.all { w -> texts().any { it.contains(w) } } })

    private fun find(match: (View) -> Boolean): View {
        var v: View? = null
        // Stops scrolling at the first row position where a matching view is shown; if none is
        // ever found, v!! throws.
        scroll { v = all(activity.window.decorView).firstOrNull { shown(it) && match(it) }; v != null }
        return v!!
    }

    /** Taps the view showing [text], or its nearest clickable parent. */
    private fun click(text: String) {
        var v: View? = find { it is TextView && it.text.toString() == text }
        // Climbs to the nearest clickable ancestor; if there is none, v ends as null and the !!
        // below throws.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        // One looper pass lets the fragment transactions posted by the click take effect before
        // the next lookup.
        TestSupport.idleUntil(0) { true }
    }

    /**
     * The cast throws if the container holds another fragment, so a bare call, as in
     * guideRowOpensDetailWithPriceAndTheToursList, also asserts which screen is shown.
     */
    private fun <T> current(type: Class<T>): T = type.cast(activity.supportFragmentManager.findFragmentById(R.id.container))

    private fun tapMenuItem(item: MenuItem?) {
        // Matches the action view by identity with the item the fragment holds; first throws if
        // that item is not shown as an action view.
        all(activity.window.decorView).filterIsInstance<ActionMenuItemView>().first { it.itemData === item }.performClick()
        TestSupport.idleUntil(0) { true }
    }

    private fun tapDialogButton(which: Int) {
        // Waits until a dialog is showing before taking its button.
        assertTrue(TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    }

    @Test
    fun dashboardListsGuidesAndSearchNarrowsThem() {
        waitFor("Ammergauer Alpen", "Wetterstein und Mieminger Kette")
        // The guide of another group must not be listed.
        assertFalse("another group's guide", "Jubiläumswege im Allgäu" in texts())
        (find { it is EditText } as EditText).setText("wetter")
        click(activity.getString(R.string.search))
        // Waits for the non-matching guide to disappear before checking the remaining one.
        assertTrue(TestSupport.idleUntil { "Ammergauer Alpen" !in texts() })
        val t = texts()
        assertTrue(t.toString(), "Wetterstein und Mieminger Kette" in t)
    }

    @Test
    fun guideRowOpensDetailWithPriceAndTheToursList() {
        waitFor("Ammergauer Alpen")
        click("Ammergauer Alpen")
        // Tapping the row opens the detail of guide id 1.
        assertEquals(1, current(GuideDetailFragment::class.java).guideId)
        waitFor("Anna Berger", "2 Touren", "9,99 €", "Aussichtsreiche Touren.")
        // The "Geheimtipp" text, which GuideScreensTest finds among the informations, is not on
        // this detail screen.
        assertFalse(texts().any { it.contains("Geheimtipp") })
        click("2 Touren")
        current(ToursFragment::class.java)
        waitFor("Kofel von Oberammergau", "Große Klammspitze", "3:30 h", "560 hm", "7:00 h", "1240 hm")
        // The distance is checked only by its start and unit, so "14,2 km" would pass.
        assertTrue(texts().toString(), texts().any { it.startsWith("14") && it.endsWith(" km") })
    }

    @Test
    fun tourRowOpensDetailWhoseFavouriteItemToggles() {
        activity.navigationController.navigateToToursViewPager(1, false, false, true)
        waitFor("Kofel von Oberammergau")
        click("Kofel von Oberammergau")
        val f = current(TourDetailFragment::class.java)
        waitFor("Vom Parkplatz dem Steig folgen.")
        assertTrue(texts().toString(), texts().any { it.startsWith("3:30 ") && it.contains("\u21C5 560 hm") && it.endsWith(" km") })
        // The pairs run in order: the first tap adds the favourite and the second removes it, so
        // the tour must not be a favourite when the test starts.
        for ((fav, toast) in listOf(true to R.string.successfully_added_to_favorites, false to R.string.succesfully_deleted_from_favorites)) {
            tapMenuItem(f.favItem)
            assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(toast) })
            // Tour 101 is the "Kofel von Oberammergau" row that was clicked.
            assertEquals(fav, FavouritesAndBoughtUtils.isFavouriteTour(101))
        }
    }

    @Test
    fun mapButtonAsksToBuyForPrivateTourAndShowsRouteOfPublicOne() {
        // For tour 102 the map button only opens an information dialog.
        activity.navigationController.navigateToTourDetail(102, false)
        waitFor("Große Klammspitze")
        click(activity.getString(R.string.map))
        assertTrue(TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity.getString(R.string.information_dialog_text), message.text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        // After the dialog is dismissed the detail is still in place, so the map did not open.
        assertTrue(current(TourDetailFragment::class.java).isAdded)

        activity.navigationController.navigateToTourDetail(101, false)
        waitFor("Kofel von Oberammergau")
        click(activity.getString(R.string.map))
        val map = current(TourMapFragment::class.java).view as MapView
        // The route is drawn asynchronously, so the check waits for a Polyline overlay; single()
        // below fails if more than one is drawn.
        assertTrue(TestSupport.idleUntil { map.overlays.any { it is Polyline } })
        val points = map.overlays.filterIsInstance<Polyline>().single().actualPoints
        assertEquals(4, points.size)
        assertEquals(47.59, points[0].latitude, 1e-9)
        assertEquals(10.985, points[3].longitude, 1e-9)
    }

    @Test
    fun deletedDownloadsLeaveGuideToursAndTourDetailShown() {
        activity.navigationController.navigateToGuideDetailFragment(1, "guide_1", true)
        // The download button comes first; once the guide is downloaded, the delete button appears
        // and opens a dialog.
        for (button in listOf(R.string.download_guide, R.string.delete_guide)) {
            waitFor(activity.getString(button))
            click(activity.getString(button))
        }
        // After the negative button the download button shows again, so in this dialog the
        // negative button carries out the deletion.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE)
        waitFor(activity.getString(R.string.download_guide), "Aussichtsreiche Touren.")
        // Opening the guide again checks that its content and tours still load after the deletion.
        activity.navigationController.navigateToGuideDetailFragment(1, "guide_1", true)
        waitFor("Aussichtsreiche Touren.")
        click("2 Touren")
        waitFor("Kofel von Oberammergau")
        click("Kofel von Oberammergau")
        waitFor("Vom Parkplatz dem Steig folgen.")

        val f = current(TourDetailFragment::class.java)
        tapMenuItem(f.downloadMenuItem)
        assertTrue(TestSupport.idleUntil { DownloadedUtils.isTourAlreadyDownloaded(101) })
        tapMenuItem(f.downloadMenuItem)
        // Tapping the same item on a downloaded tour opens the dialog; its negative button removes
        // the download, as the next wait shows.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(TestSupport.idleUntil { !DownloadedUtils.isTourAlreadyDownloaded(101) })
        waitFor("Vom Parkplatz dem Steig folgen.")
        // The map still shows the route once the download is gone.
        click(activity.getString(R.string.map))
        val map = current(TourMapFragment::class.java).view as MapView
        assertTrue(TestSupport.idleUntil { map.overlays.any { it is Polyline } })
    }
}
