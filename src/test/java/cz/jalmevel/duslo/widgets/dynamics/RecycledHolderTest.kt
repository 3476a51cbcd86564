/*
 * Checks that when widgets are bound in turn to the same recycled list row, user input reaches
 * only the widget bound last. Two text widgets share one row view, and editing it changes only the
 * second widget's text. Two blur widgets share another row view, and moving its seek bar to 9
 * calls only blurB's callback.
 */
package cz.jalmevel.duslo.widgets.dynamics

import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext
import de.dalrodex.library.R
import de.dalrodex.library.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecycledHolderTest {

    /** A view that one widget bound, bound again to another, reports to the new widget only. */
    @Test
    fun reusedViewReportsOnlyToTheWidgetBoundLast() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val first = EditTextWidget().apply { text = "Alpen" }
        val second = EditTextWidget().apply { text = "Kette" }
        val grays = mutableListOf<String>()
        val blurA = BlurControlWidget().apply { gray = 3; onGrayChanged = { grays.add("a$it") } }
        val blurB = BlurControlWidget().apply { gray = 7; onGrayChanged = { grays.add("b$it") } }
        // Both widget classes are registered with the mapper context before the adapter uses it.
        val ctx = MapperContext().also { it.register(EditTextWidget::class.java); it.register(BlurControlWidget::class.java) }
        val adapter = DynamicWidgetListAdapter(activity, ctx)
        adapter.model = DynamicWidgetListModel().also { it.add(first); it.add(second); it.add(blurA); it.add(blurB) }
        val parent = ListView(activity)

        val v = adapter.getView(0, null, parent)
        // Passing v as convertView must return the same view, so the rest of the test really edits
        // a shared view.
        assertSame(v, adapter.getView(1, v, parent))
        v.findViewById<EditText>(R.id.editText).setText("Kettenweg")
        assertEquals(listOf("Alpen", "Kettenweg"), listOf(first.text, second.text))

        val b = adapter.getView(2, null, parent)
        assertSame(b, adapter.getView(3, b, parent))
        b.findViewById<SeekBar>(R.id.seekGray).progress = 9
        // Binding with gray 3 and then 7 records nothing; only the progress change is recorded, as
        // "b9".
        assertEquals(listOf("b9"), grays)
    }
}
