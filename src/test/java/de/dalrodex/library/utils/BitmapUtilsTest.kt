/*
 * Exercises the bitmap helpers under Robolectric's native graphics mode, so real pixels can be
 * read back. It covers HeightProfileHelper's height math, drawProfile's output, MergeBitmap's
 * layering of one drawable over another and VektorUtils tinting.
 */
package de.dalrodex.library.utils

import android.graphics.Color
import de.dalrodex.library.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapUtilsTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun heightProfileMinMaxCropAndSample() {
        assertArrayEquals(intArrayOf(2, 9), HeightProfileHelper.getMinMax(arrayListOf(5, 2, 9)))
        // An empty list gives [0, 0] instead of failing.
        assertArrayEquals(intArrayOf(0, 0), HeightProfileHelper.getMinMax(arrayListOf()))
        // cropHeights subtracts the given floor from each height: 120 - 100 = 20 and 150 - 100 =
        // 50.
        assertEquals(listOf(20, 50), HeightProfileHelper.cropHeights(arrayListOf(120, 150), 100))
        // Picking 4 of 10 samples yields indices 0, 2, 5, 7, which matches i * 10 / 4 in integer
        // arithmetic. Asking for more samples than the list holds returns the list whole.
        assertEquals(listOf(0, 2, 5, 7), HeightProfileHelper.getAssortedCoords(ArrayList((0..9).toList()), 4))
        assertEquals(listOf(0, 1, 2), HeightProfileHelper.getAssortedCoords(arrayListOf(0, 1, 2), 5))
    }

    @Test
    fun drawProfileGivesBitmapOfAskedSizeWithProfileAndMarker() {
        val dist = arrayListOf(0f, 500f, 1000f)
        // With 9999 as the marker argument no point matches, so no marker is drawn; compare the
        // later call that passes 1.
        val plain = HeightProfileHelper.drawProfile(arrayListOf(350, 400, 380), 0, 250, 999, 9999, ctx, dist, 200)
        assertEquals(listOf(200, 200), listOf(plain.width, plain.height))
        // The area above the profile stays white, while the part below it is filled black.
        assertEquals(Color.WHITE, plain.getPixel(100, 40))
        assertEquals(Color.BLACK, plain.getPixel(100, 150))
        // This pixel is white without a marker, so the blue pixel in the marked bitmap can only
        // come from the marker.
        assertEquals(Color.WHITE, plain.getPixel(94, 69))
        // The expected factor is tied to the largest height in the list, 400.
        assertEquals(1 - 400f / 780, HeightProfileHelper.getMaxHeightFactor(), 1e-4f)
        // the position marker (blue) of point 1 sits above the profile at x = w / 2
        val marked = HeightProfileHelper.drawProfile(arrayListOf(350, 400, 380), 0, 250, 999, 1, ctx, dist, 200)
        val px = marked.getPixel(94, 69)
        assertTrue(Integer.toHexString(px), Color.blue(px) > 150 && Color.red(px) < 80)
    }

    @Test
    fun mergeBitmapPutsIconOnBaseAndTintKeepsShape() {
        // In the result the corner is fully transparent, (21, 12) keeps the base drawable's
        // colour, and (12, 12) shows the icon laid on top.
        val merged = MergeBitmap.mergeBitmap(ctx, R.drawable.marker_location_unselected, R.drawable.mapmarker_currentposition, false)!!
        assertEquals(24, merged.width)
        assertEquals(0, merged.getPixel(0, 0))
        assertEquals(0xFF757575.toInt(), merged.getPixel(21, 12))
        assertEquals(0xFF1565C0.toInt(), merged.getPixel(12, 12))
        // The last flag makes no difference to the pixels for these two drawables.
        assertTrue(merged.sameAs(MergeBitmap.mergeBitmap(ctx, R.drawable.marker_location_unselected, R.drawable.mapmarker_currentposition, true)))

        val tinted = VektorUtils.getTintedBitmap(R.drawable.marker_location_unselected, R.color.rotherRed)!!
        assertEquals(0, tinted.getPixel(0, 0))
        // Tinting keeps transparent pixels transparent and paints the opaque ones with the colour
        // resource's value.
        assertEquals(0xFFC8102E.toInt(), tinted.getPixel(12, 12))
    }
}
