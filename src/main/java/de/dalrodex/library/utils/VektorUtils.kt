/*
 * Turns a drawable resource into a bitmap, optionally tinted with one colour. getTintedBitmap
 * loads and tints the drawable, then hands it to getBitmapFromDrawable, which renders it at its
 * intrinsic size onto a fresh ARGB_8888 canvas.
 */
package de.dalrodex.library.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.content.res.AppCompatResources

import de.dalrodex.library.getAppContext

object VektorUtils {

    fun getTintedBitmap(imageRes: Int, tintRes: Int): Bitmap? {
        // AppCompatResources also inflates vector drawables; the !! throws if the resource cannot
        // be loaded, so the nullable return type is never null in practice.
        val drawable = AppCompatResources.getDrawable(getAppContext(), imageRes)!!

        val wrapped = DrawableCompat.wrap(drawable)

        // SRC_IN keeps the drawable's alpha shape and replaces every visible pixel's colour with
        // the tint.
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN)
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(getAppContext(), tintRes))

        return getBitmapFromDrawable(wrapped)

    }

    fun getBitmapFromDrawable(drawable: Drawable): Bitmap {
        val canvas = Canvas()
        // A drawable with no intrinsic size, such as a plain colour, reports -1, and createBitmap
        // throws for a width or height below 1.
        val image = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(image)
        // Without these bounds the drawable draws nothing, because its default bounds are empty.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return image
    }

}
