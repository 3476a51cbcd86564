/*
 * Converts dp to pixels by screen density; for example, 16 dp at density 2 gives 32 px.
 */
package de.dalrodex.library.utils

import android.content.Context

object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
