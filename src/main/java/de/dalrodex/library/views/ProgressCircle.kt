/*
 * Renders a progress ring into a newly allocated bitmap on each call and sets that bitmap on the
 * image view.
 */
package de.dalrodex.library.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import de.dalrodex.library.R

/** Draws a grey ring with a red arc of process percent (0..100, clockwise from the top) into the image view. */
fun drawProgessCircle(imageView: ImageView, process: Int) {
    // A view that has not been laid out yet has zero size, so 300 px is used instead.
    val w = if (imageView.width > 0) imageView.width else 300
    val h = if (imageView.height > 0) imageView.height else 300
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // For 300 px the stroke is 20 and the radius 130, so the ring's outer edge sits 10 px inside
    // the bitmap.
    val stroke = minOf(w, h) / 15f
    val r = minOf(w, h) / 2f - stroke
    val oval = RectF(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke }
    paint.color = ContextCompat.getColor(imageView.context, R.color.gray_background)
    canvas.drawArc(oval, 0f, 360f, false, paint)
    paint.color = ContextCompat.getColor(imageView.context, R.color.rotherRed)
    // The arc starts at -90°, the top; 25 percent sweeps 90°, a quarter ring. Values outside
    // 0..100 are clamped.
    canvas.drawArc(oval, -90f, process.coerceIn(0, 100) * 3.6f, false, paint)
    imageView.setImageBitmap(bitmap)
}
