/*
 * Declares a companion-scoped helper taking an activity and a dp value.
 */
package de.dalrodex.library.utils

import android.app.Activity

class ActioBarUtils {
    companion object {
        fun dpToPx(activity: Activity, dp: Float) {
        }
    }
}
