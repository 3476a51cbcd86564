/*
 * Checks that a ListItemWidget bound through DynamicWidgetListAdapter shows or hides each optional
 * row view according to its fields. Registering the widget class in the MapperContext lets the
 * adapter map model entries to views. The test inflates a view for a fully filled widget and
 * rebinds that same view to a bare widget. It then changes fields of the first widget and rebinds
 * again, so state left from an earlier bind must be cleared each time.
 */
package de.dalrodex.library.widgets.dynamics

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext
import de.dalrodex.library.R
import de.dalrodex.library.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListItemWidgetTest {

    /** The row's optional views, bound into widget_listitem through the list adapter, also when a view is reused. */
    @Test
    fun optionalViewsFollowTheWidget() {
        // A real activity gives the adapter a themed context to inflate with.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        var removed = false
        val full = ListItemWidget().apply {
            title = "Tour"; timeString = "3 h"; tagString = "#See"; expositionString = "N,NO"; avalancheString = "kaum"
            isBoughtVisible = true; showRemove = true; onRemoveClickListener = View.OnClickListener { removed = true }
        }
        val plain = ListItemWidget().apply { title = "Guide"; showRemove = true }
        // Without this registration the adapter has no mapping for ListItemWidget.
        val adapter = DynamicWidgetListAdapter(activity, MapperContext().also { it.register(ListItemWidget::class.java) })
        adapter.model = DynamicWidgetListModel().also { it.add(full); it.add(plain) }
        val parent = ListView(activity)
        // Passing null as convertView makes the adapter inflate a new row.
        val v = adapter.getView(0, null, parent)
        val vis = { id: Int -> v.findViewById<View>(id).visibility }
        // Returns the resource id the avalanche drawable was created from, read through
        // Robolectric's shadow.
        val avalancheIcon = { shadowOf(v.findViewById<ImageView>(R.id.img_avalanche).drawable).createdFromResId }

        assertEquals("Tour", v.findViewById<TextView>(R.id.text_title).text.toString())
        // With a remove listener set, the remove button shows, while the arrow and the downloaded
        // icon stay hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
                listOf(R.id.layout_thirdline, R.id.txt_tags, R.id.txt_exposition, R.id.img_avalanche, R.id.boughtImageView,
                        R.id.removeImageButton, R.id.arrowImageView, R.id.downloadedImageView).map(vis))
        assertEquals("N,NO", v.findViewById<TextView>(R.id.txt_exposition).text.toString())
        // "kaum" maps to the green icon.
        assertEquals(R.drawable.lawinengefahr_green, avalancheIcon())
        v.findViewById<View>(R.id.removeImageButton).performClick()
        assertTrue(removed)

        // the same view bound to a row without optional data hides them again; remove needs a listener
        assertSame(v, adapter.getView(1, v, parent))
        // showRemove alone does not show the button when no listener is set; the arrow shows
        // instead.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE),
                listOf(R.id.layout_thirdline, R.id.boughtImageView, R.id.removeImageButton, R.id.arrowImageView).map(vis))
        // a row without a click listener is not clickable
        assertFalse(v.findViewById<View>(R.id.layout_container).isClickable)

        // An empty tag string and a null exposition hide their views, yet the third line stays
        // visible while an avalanche level is set.
        full.tagString = ""; full.expositionString = null
        // "mitunter" maps to the yellow icon and "häufig" to the red one.
        for ((level, icon) in listOf("mitunter" to R.drawable.lawinengefahr_yellow, "häufig" to R.drawable.lawinengefahr_red)) {
            full.avalancheString = level
            adapter.getView(0, v, parent)
            assertEquals(icon, avalancheIcon())
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.layout_thirdline, R.id.txt_tags, R.id.txt_exposition).map(vis))
        }
        full.avalancheString = ""
        adapter.getView(0, v, parent)
        // An empty level hides the avalanche icon.
        assertEquals(View.GONE, vis(R.id.img_avalanche))
    }
}
