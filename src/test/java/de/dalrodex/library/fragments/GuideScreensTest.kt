/*
 * Drives the guide informations screen and the detail screen of a bought guide in
 * DashboardActivity, checking the widgets their adapters hold instead of texts on screen. widgets
 * returns the adapter positions whose item has a given class, and those positions are used to
 * inflate single rows through getView and click inside them. openedPhoto checks the
 * PhotoPagerFragment that a click places in the container: its current page, its page count and
 * the serialized photo list in its arguments.
 */
package de.dalrodex.library.fragments

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import de.dalrodex.library.DashboardActivity
import de.dalrodex.library.R
import de.dalrodex.library.TestSupport
import de.dalrodex.library.utils.GlideApp
import de.dalrodex.library.utils.GlideRequest
import de.dalrodex.library.utils.GlideRequests
import de.dalrodex.library.widgets.dynamics.GuideDetailTopWidget
import de.dalrodex.library.widgets.dynamics.PhotosWidget
import de.dalrodex.library.widgets.dynamics.PicassoImageWidget2
import de.dalrodex.library.widgets.dynamics.TextWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.sample.eternal.animations.R as AnimR

@RunWith(RobolectricTestRunner::class)
class GuideScreensTest {

    private lateinit var activity: DashboardActivity

    @Before
    fun setUp() {
        TestSupport.startServer()
        // Built without visible(), since rows are taken from the adapters and not from the window.
        activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Returns positions, not items: if items 2, 5 and 7 are TextWidgets, the result is [2, 5, 7].
     */
    private fun <T> widgets(f: BaseDynamicWidgetFragment, cls: Class<T>) =
            (0 until f.adapter.count).filter { cls.isInstance(f.adapter.getItem(it)) }

    private fun openedPhoto(position: Int, size: Int, caption: String) {
        assertTrue(TestSupport.idleUntil { shown() is PhotoPagerFragment })
        // The pager is the fragment's root view.
        val pager = shown()!!.view as ViewPager
        assertEquals(position, pager.currentItem)
        assertEquals(size, pager.adapter!!.count)
        @Suppress("UNCHECKED_CAST")
        val photos = shown()!!.arguments!!.getSerializable(PhotoPagerFragment.BUNDLE_PHOTOS) as ArrayList<PhotoPagerFragment.Photo>
        assertEquals(caption, photos[position].text)
        // Photo urls point to the local content server.
        assertTrue(photos[position].url.startsWith("http://127.0.0.1:8089/"))
    }

    /** Informations with the private part and highlight markup; an image opens the pager; back restores the title. */
    @Test
    fun guideInfosShowPrivateTextAndOpenPhoto() {
        val nc = activity.navigationController
        nc.navigateToGuideInfosFragment(1)
        // Three image widgets show that the content has loaded.
        assertTrue(TestSupport.idleUntil { (shown() as? GuideInfosFragment)?.let { f -> widgets(f, PicassoImageWidget2::class.java).size == 3 } == true })
        val f = shown() as GuideInfosFragment
        val fm = activity.supportFragmentManager
        assertEquals(1, fm.backStackEntryCount)
        assertEquals(activity.getString(R.string.informations), activity.title)
        // the transaction carries the slide animations
        val op = fm.getBackStackEntryAt(0).javaClass.getDeclaredField("mOps").also { it.isAccessible = true }.get(fm.getBackStackEntryAt(0)) as List<*>
        val anim = { name: String -> op[0]!!.javaClass.getDeclaredField(name).also { it.isAccessible = true }.getInt(op[0]) }
        assertEquals(listOf(AnimR.anim.slide_in_right, AnimR.anim.slide_out_left, AnimR.anim.slide_in_left, AnimR.anim.slide_out_right),
                listOf("enterAnim", "exitAnim", "popEnterAnim", "popExitAnim").map(anim))

        val texts = widgets(f, TextWidget::class.java).map { (f.adapter.getItem(it) as TextWidget).text }
        assertTrue(texts.contains("Geheimtipp: Einkehr am Sattel."))
        assertTrue(texts.contains("Aussichtsreiche Touren. <br /><b><font color=\"#C62828\">Trittsicherheit nötig!</font></b>"))

        // The second of three images, so the pager should open at position 1 of 3.
        val second = widgets(f, PicassoImageWidget2::class.java)[1]
        f.adapter.getView(second, null, f.listView).findViewById<View>(R.id.image).performClick()
        openedPhoto(1, 3, "Bild 2")
        // The pager is pushed as a second back stack entry.
        assertEquals(2, fm.backStackEntryCount)

        // Two back presses pop the pager and then the informations screen, so the dashboard title
        // returns.
        activity.onBackPressed()
        activity.onBackPressed()
        TestSupport.idleUntil { fm.backStackEntryCount == 0 }
        assertEquals(activity.getString(R.string.title_dashboard), activity.title)
    }

    /** The bought header offers the download, a thumbnail opens the pager. */
    @Test
    fun boughtGuideDetailOffersDownloadAndPhotoOpensPager() {
        activity.navigationController.navigateToGuideDetailFragment(1, "guide_1", true)
        assertTrue(TestSupport.idleUntil { (shown() as? GuideDetailFragment)?.let { f -> widgets(f, PhotosWidget::class.java).isNotEmpty() } == true })
        val f = shown() as GuideDetailFragment
        val glide = GlideApp.with(f)
        // The generated GlideApp API yields the app's GlideRequests and GlideRequest types.
        assertTrue(glide is GlideRequests && glide.load("x") is GlideRequest<*>)

        val top = f.adapter.getView(widgets(f, GuideDetailTopWidget::class.java)[0], null, f.listView)
        assertEquals(activity.getString(R.string.download_guide), top.findViewById<Button>(R.id.btn_buy).text.toString())
        // For a bought guide the top widget's buy button reads download and the redeem button is
        // gone.
        assertEquals(View.GONE, top.findViewById<View>(R.id.btn_redeem).visibility)
        // The menu button exists only once the options menu is created, hence the wait.
        assertTrue(TestSupport.idleUntil { f.downloadMenuButton?.isVisible == true })

        // headers and lists of the rich content are shown besides its texts
        val texts = widgets(f, TextWidget::class.java).map { (f.adapter.getItem(it) as TextWidget).text }
        assertTrue(texts.containsAll(listOf("Zum Gebiet", "Anreise mit der Bahn", "Beste Zeit: Juni bis Oktober")))

        val row = f.adapter.getView(widgets(f, PhotosWidget::class.java)[0], null, f.listView)
        val thumbs = row.findViewById<LinearLayout>(R.id.layout_photos)
        // The second of two thumbnails opens at position 1 of 2 with caption "Bild 3", so this
        // pager holds a different photo list from the informations screen's.
        assertEquals(2, thumbs.childCount)
        thumbs.getChildAt(1).performClick()
        openedPhoto(1, 2, "Bild 3")
    }
}
