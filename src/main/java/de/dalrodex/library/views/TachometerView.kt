/*
 * A custom LinearLayout that shows three values side by side, with units, labels and a circular
 * progress image, in one of three modes: distance, time or speed. setType() and setValues() store
 * state in the public fields and then call refresh(). refresh() re-renders the units, values,
 * circle and labels in that order, entirely from the current fields. Any null value is shown as
 * "--". The same number is formatted differently depending on the mode and on whether it sits in
 * the left, center or right slot.
 */
package de.dalrodex.library.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import de.dalrodex.library.R

import kotlin.math.ceil
import kotlin.math.floor

class TachometerView(context: Context?) : LinearLayout(context) {

    enum class TachometerType {
        DISTANCE, TIME, SPEED
    }

    var tachometerType: TachometerType = TachometerType.DISTANCE
    /**
     * Null means no value yet, and renderValues() shows "--" for it.
     */
    var leftValue: Double? = null
    var centerValue: Double? = null
    var rightValue: Double? = null
    /**
     * Passed unchanged to drawProgessCircle when the circle is rendered.
     */
    var process = 0

    // Runs after the properties above are initialized, since refresh() reads them.
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tachometer, this, true)
        refresh()
    }

    fun setType(tachometerType: TachometerType) {
        this.tachometerType = tachometerType
        refresh()
    }

    /**
     * GONE removes the image from the layout entirely. Calling with no argument hides it.
     */
    fun setChangeImageViewIsVisible(visible: Boolean = false) {
        if (visible) {
            findViewById<ImageView>(R.id.changeTachometerImageView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.changeTachometerImageView).visibility = View.GONE
        }
    }

    /**
     * Every parameter defaults to null or 0, so any value the caller omits is cleared rather than
     * kept.
     */
    fun setValues(leftValue: Double? = null, centerValue: Double? = null, rightValue: Double? = null, process: Int = 0) {
        this.leftValue = leftValue
        this.centerValue = centerValue
        this.rightValue = rightValue
        this.process = process
        refresh()
    }

    fun refresh() {
        renderMeasureUnit()
        renderValues()
        renderCircle()
        renderLabels()
    }

    private fun renderCircle() {
        // The drawing is posted to the view's message queue, so it runs later on the UI thread
        // instead of inside refresh(). It reads process when it runs, not when it was posted.
        findViewById<ImageView>(R.id.circleImageView).post {
            val imageView = findViewById<ImageView>(R.id.circleImageView)
            drawProgessCircle(imageView, process)
        }
    }

    private fun renderValues() {

        // For distance, the left value is rounded down, the right value is rounded up and the
        // center value is left unrounded before formatting.
        val leftValueText = leftValue?.let { formatValues(it, tachometerType, false, true) }
        findViewById<TextView>(R.id.leftValueTextView).text = leftValueText ?: "--"

        val centerValueText = centerValue?.let { formatValues(it, tachometerType, false, false) }
        findViewById<TextView>(R.id.centerValueTextView).text = centerValueText ?: "--"

        val rightValueText = rightValue?.let { formatValues(it, tachometerType, true, false) }
        findViewById<TextView>(R.id.rightValueTextView).text = rightValueText ?: "--"
    }

    /**
     * In DISTANCE mode the rounding works on one decimal. For 3.27, floor(32.7)/10 gives 3.2 and
     * ceil gives 3.3, while the unrounded "%.1f" gives "3.3". SPEED ignores the rounding flags, so
     * 27.6 becomes "28". TIME treats the value as seconds and drops leftover seconds: 5430 gives 1
     * hour and (1830/60 = 30.5) truncated to 30 minutes, shown as "01:30". String.format uses the
     * default locale, so the decimal separator can vary by device.
     */
    private fun formatValues(value: Double, type: TachometerType, roundCeil: Boolean = false, roundFloor: Boolean = false): String {

        val valueText = when (type) {
            TachometerType.DISTANCE -> {
                var value = value
                if (roundCeil) {
                    value = ceil(value * 10) / 10
                } else if (roundFloor) {
                    value = floor(value * 10) / 10
                }
                String.format("%.1f", value)
            }
            TachometerType.SPEED -> {
                String.format("%.0f", value)
            }
            TachometerType.TIME -> {
                String.format("%02d:%02d", (value / 3600).toInt(), ((value % 3600) / 60).toInt())
            }
        }

        return valueText
    }

    private fun renderLabels() {
        when (tachometerType) {
            TachometerType.DISTANCE -> {
                findViewById<TextView>(R.id.leftLabelTextView).text = context.getString(R.string.traveled_label)
                findViewById<TextView>(R.id.centerLabelTextView).text = context.getString(R.string.total_label)
                findViewById<TextView>(R.id.rightLabelTextView).text = context.getString(R.string.remaining_label)
            }
            TachometerType.TIME -> {
                findViewById<TextView>(R.id.leftLabelTextView).text = context.getString(R.string.past)
                findViewById<TextView>(R.id.centerLabelTextView).text = context.getString(R.string.total_label)
                findViewById<TextView>(R.id.rightLabelTextView).text = context.getString(R.string.remaining_label)
            }
            TachometerType.SPEED -> {
                findViewById<TextView>(R.id.leftLabelTextView).text = context.getString(R.string.average)
                findViewById<TextView>(R.id.centerLabelTextView).text = context.getString(R.string.actual)
                findViewById<TextView>(R.id.rightLabelTextView).text = context.getString(R.string.maximal)
            }
        }
    }

    private fun renderMeasureUnit() {
        when (tachometerType) {
            TachometerType.DISTANCE -> {
                findViewById<TextView>(R.id.leftMeasureUnitTextView).text = "km"
                findViewById<TextView>(R.id.centerMeasureUnitTextView).text = "km"
                findViewById<TextView>(R.id.rightMeasureUnitTextView).text = "km"
            }
            TachometerType.TIME -> {
                findViewById<TextView>(R.id.leftMeasureUnitTextView).text = "h"
                findViewById<TextView>(R.id.centerMeasureUnitTextView).text = "h"
                findViewById<TextView>(R.id.rightMeasureUnitTextView).text = "h"
            }
            TachometerType.SPEED -> {
                findViewById<TextView>(R.id.leftMeasureUnitTextView).text = "km/h"
                findViewById<TextView>(R.id.centerMeasureUnitTextView).text = "km/h"
                findViewById<TextView>(R.id.rightMeasureUnitTextView).text = "km/h"
            }
        }
    }

    /**
     * A member extension, so it can only be called where this TachometerView is in scope as the
     * dispatch receiver.
     */
    fun TextView.setTachometerHeaderStyleWithText(text: String) {
        // The textSize property setter treats the value as scaled pixels.
        textSize = 16f
        this.text = text
        setTextColor(ContextCompat.getColor(this.context, R.color.white))
        setBackgroundColor(ContextCompat.getColor(this.context, R.color.rotherRed))
        gravity = Gravity.CENTER
        // The padding values are raw pixels, not dp.
        setPadding(3, 3, 3, 3)
    }
}
