/*
 * Asks the user whether to download a guide, in a dialog that back presses and outside taps cannot
 * dismiss. Confirming hands the guide id to the download helper, and declining just closes the
 * dialog.
 */
package de.dalrodex.library

import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import de.dalrodex.library.utils.DownloadGuideHelper

object VoucherHelper {

    fun showDownloadGuideDialog(activity: FragmentActivity?, guideId: Int) {
        // With a null activity nothing is shown and no download starts.
        if (activity == null) {
            return
        }
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(activity.getString(R.string.voucher_title))
                .setCancelable(false)
                .setMessage(activity.getString(R.string.guide_download_text))
                .setPositiveButton(activity.getString(R.string.dialog_herunterladen)) { dialogInterface, i -> DownloadGuideHelper(activity).downloadGuide(guideId, true) }
                .setNegativeButton(activity.getString(R.string.dialog_neutral)) { dialogInterface, i ->}
        val dialog = alertDialog.create()
        dialog.show()
    }
}
