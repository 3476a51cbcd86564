/*
 * Checks two custom views by reading back their child views. For TachometerView it covers the
 * labels, units and formatted values of each TachometerType. For GraphView it covers the switch
 * between the general text line and the POI panel, plus the button callbacks.
 */
package de.dalrodex.library.views

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import de.dalrodex.library.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Reads the text of each given child id, in the given order.
     */
    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    @Test
    fun tachometerShowsLabelsUnitsAndValuesPerType() {
        val tacho = TachometerView(ctx)
        // The view is made an activity's content so it sits in a window.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(tacho)
        fun shown() = tacho.texts(R.id.leftLabelTextView, R.id.leftValueTextView, R.id.leftMeasureUnitTextView,
            R.id.centerLabelTextView, R.id.centerValueTextView, R.id.centerMeasureUnitTextView,
            R.id.rightLabelTextView, R.id.rightValueTextView, R.id.rightMeasureUnitTextView)
        // Distance is the type before any setType, and unset values show "--".
        assertEquals(listOf("Zurückgelegt", "--", "km", "Gesamt", "--", "km", "Verbleibend", "--", "km"), shown())
        tacho.setValues(3.46, 3.46, 3.46, 50)
        // The left value is cut to 3.4, while center and right round to 3.5.
        assertEquals(listOf("3.4", "3.5", "3.5"), shown().slice(listOf(1, 4, 7)))
        tacho.setType(TachometerView.TachometerType.TIME)
        tacho.setValues(3725.0, null, 7200.0)
        // 3725 s shows as 01:02 h with the seconds dropped, and a null value shows "--".
        assertEquals(listOf("Vergangen", "01:02", "h", "Gesamt", "--", "h", "Verbleibend", "02:00", "h"), shown())
        tacho.setType(TachometerView.TachometerType.SPEED)
        // 12.6 rounds to 13 and 4.4 to 4; the omitted right value shows "--".
        tacho.setValues(12.6, 4.4)
        assertEquals(listOf("Durchschnitt", "13", "km/h", "Aktuell", "4", "km/h", "Maximal", "--", "km/h"), shown())
        // The circle image is checked only after pending main-thread tasks have run.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(tacho.findViewById<ImageView>(R.id.circleImageView).drawable)
    }

    @Test
    fun graphViewSwitchesBetweenGeneralTextAndPoi() {
        val clicks = mutableListOf<String>()
        val graph = GraphView(ctx, object : IGraphDelegate {
            override fun onLeftButtonClick(graphView: GraphView) { clicks.add("left") }
            override fun onRightButtonClick(graphView: GraphView) { clicks.add("right") }
        })
        val general = graph.findViewById<TextView>(R.id.generalTitleTextView)
        val poi = graph.findViewById<View>(R.id.graphPoiRelativeLayout)
        val marker = graph.findViewById<ImageButton>(R.id.graphMarkerImageButton)
        fun visible() = listOf(general.visibility, poi.visibility)
        // The arguments are seconds then metres, but the text puts the distance first.
        graph.setGeneralText(3725, 12345.0)
        assertEquals("12.3 km 1:02 h", general.text.toString())
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), visible())

        graph.showPOI("Hütte", "Rast", GraphView.MarekerType.RIGHT)
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), visible())
        assertEquals(listOf("Hütte", "Rast"), graph.texts(R.id.graphTitleTextView, R.id.graphDescriptionTextView))
        // Comparing constantState checks that the marker uses the right-marker drawable.
        assertSame(ctx.getDrawable(R.drawable.marker_location_right)!!.constantState, marker.drawable.constantState)

        graph.showGeneral()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), visible())
        graph.findViewById<View>(R.id.graphLeftImageButton).performClick()
        graph.findViewById<View>(R.id.graphRightImageButton).performClick()
        // Each button calls its own delegate method, in click order.
        assertEquals(listOf("left", "right"), clicks)
    }
}
