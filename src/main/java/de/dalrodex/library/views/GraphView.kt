/*
 * A custom LinearLayout that inflates its own layout and switches between a one-line
 * distance/duration summary and a point-of-interest panel with a title, description and marker
 * image. Its left and right image buttons pass clicks to the delegate given at construction. The
 * setters store state in the public fields and then call refresh(), which reads those fields and
 * rebuilds the visible content. As a result, assigning a field directly has no visible effect
 * until refresh() is called.
 */
package de.dalrodex.library.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import de.dalrodex.library.R
import de.dalrodex.library.utils.DateTimeUtil
import de.dalrodex.library.utils.getMyDrawable

import java.text.DecimalFormat

/**
 * The delegate is stored as a property so the click listeners set in prepare() can reach it at any
 * later time.
 */
class GraphView(context: Context?, val delegate: IGraphDelegate) : LinearLayout(context) {

    /**
     * Must run after the layout is inflated, because findViewById only finds the buttons once they
     * are children of this view.
     */
    fun prepare() {
        findViewById<ImageButton>(R.id.graphLeftImageButton).setOnClickListener {
            delegate.onLeftButtonClick(this)
        }
        findViewById<ImageButton>(R.id.graphRightImageButton).setOnClickListener {
            delegate.onRightButtonClick(this)
        }

    }

    enum class MarekerType {
        RIGHT, LEFT, NONE
    }

    /**
     * Selects which marker drawable refreshMarker() shows; it is read only while the
     * point-of-interest panel is showing.
     */
    var markerType : MarekerType = MarekerType.NONE
    var showGeneral = true
    var generalText = ""
    var title = ""
    var description = ""

    // Runs after the properties above are initialized, since refresh() reads them.
    init {
        // attachToRoot = true makes the inflated views children of this layout, which every
        // findViewById call in this class depends on.
        LayoutInflater.from(context).inflate(R.layout.layout_graph, this, true)

        prepare()

        refresh()
    }

    /**
     * Distance is given in metres and divided by 1000 for display. For example, 12345.0 m becomes
     * 12.345, which "##.#" formats as "12.3", giving "12.3 km <formatted duration> h".
     */
    fun setGeneralText(duration : Int, distance : Double) {
        showGeneral = true
        val durationFormatted = DateTimeUtil.formatSec(duration)
        val formatter = DecimalFormat("##.#")
        val distanceKm = formatter.format((distance / 1000f).toFloat())
        generalText = "$distanceKm km $durationFormatted h"
        refresh()
    }


    /**
     * Shows the summary again with whatever generalText was last set; it does not recompute the
     * text.
     */
    fun showGeneral() {
        showGeneral = true
        refresh()
    }

    fun showPOI(title : String , description : String, markerType : MarekerType) {
        showGeneral = false
        this.title = title
        this.description = description
        this.markerType = markerType
        refresh()

    }

    fun refresh() {
        if(showGeneral) {
            // INVISIBLE rather than GONE, so the hidden panel still takes up its space and the
            // layout does not jump when the mode switches.
            findViewById<RelativeLayout>(R.id.graphPoiRelativeLayout).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.generalTitleTextView).visibility = View.VISIBLE

            findViewById<TextView>(R.id.generalTitleTextView).text = generalText
        }else{
            findViewById<TextView>(R.id.generalTitleTextView).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.graphPoiRelativeLayout).visibility = View.VISIBLE

            refreshMarker()
        }


        // These are written in both modes, so the point-of-interest title and description stay
        // current even while hidden.
        findViewById<TextView>(R.id.graphTitleTextView).text = title
        findViewById<TextView>(R.id.graphDescriptionTextView).text = description
    }

    fun refreshMarker() {
        // The when covers all three enum values, so every marker type sets an image.
        when(markerType) {
            MarekerType.NONE -> {
                findViewById<ImageButton>(R.id.graphMarkerImageButton).setImageDrawable(context.getMyDrawable(R.drawable.marker_location_unselected))
            }
            MarekerType.RIGHT -> {
                findViewById<ImageButton>(R.id.graphMarkerImageButton).setImageDrawable(context.getMyDrawable(R.drawable.marker_location_right))

            }
            MarekerType.LEFT -> {
                findViewById<ImageButton>(R.id.graphMarkerImageButton).setImageDrawable(context.getMyDrawable(R.drawable.marker_location_left))

            }
        }

    }
}
