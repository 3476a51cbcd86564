/*
 * Redeems a voucher code: once OneSignal supplies the user id, the code is validated through the
 * REST client while a progress dialog is shown. On a successful reply the returned guide id is
 * checked against the local guide database off the UI thread. An accepted id is added to the
 * stored voucher collection ids, purchases are refreshed, the server-side voucher is removed if
 * requested, and the app opens the guide and offers its download. Every rejection or failure ends
 * in an alert.
 */
package de.dalrodex.library.utils

import android.support.v4.app.FragmentActivity
import android.util.Log

import com.onesignal.OneSignal

import de.dalrodex.library.Application
import de.dalrodex.library.BaseActivity
import de.dalrodex.library.BillingHelper
import de.dalrodex.library.R
import de.dalrodex.library.VoucherHelper
import de.dalrodex.library.fragments.RedeemVoucherFragment
import de.dalrodex.library.appContext
import de.dalrodex.library.model.ValidateResponse
import de.dalrodex.library.network.RestClientObject

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VoucherUtils {

    companion object {

        /**
         * Fires the removal request and does not wait for it; failures are ignored, and any
         * response, whatever its status code, is only logged with the guide id.
         */
        private fun removeVoucher(guideId: Int, voucherCode: String, userId: String) {
            RestClientObject.CLIENT_ETERNAL.removeVoucher(voucherCode, userId).enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>?, t: Throwable?) {
                    // don't handle
                }

                override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                    Log.i("VoucherRedeem", "DELETED $guideId")
                }
            })
        }

        /**
         * An expectedGuideId below zero (the default -1) turns off the guide match check; for
         * example, expected 5 with a returned guide 7 shows the wrong-guide alert and stores
         * nothing.
         */
        fun redeemVoucher(activity: FragmentActivity, voucherCode: String, shouldRemoveAfter: Boolean = true, expectedGuideId: Int = -1) {

            // The whole flow waits for OneSignal's ids callback, and the same userId is later
            // passed to the removal call.
            OneSignal.idsAvailable { userId, _ ->
                val call = RestClientObject.CLIENT_ETERNAL.validateVoucher(voucherCode, userId)
                val pDialog = activity.indeterminateProgressDialog(message = appContext.getString(R.string.waiting))
                pDialog.show()

                call.enqueue(object : Callback<ValidateResponse> {
                    override fun onResponse(call: Call<ValidateResponse>?, response: Response<ValidateResponse>?) {
                        // Integer division keeps only the status class, so 200 to 299 count as
                        // success (204 / 100 = 2, 404 / 100 = 4); a missing response falls back to
                        // 500 and is treated as not successful.
                        if ((response?.code() ?: 500) / 100 == 2) {

                            // success
                            if (response?.body() != null && response.body()?.status == 200) {
                                // The stored ids are read and copied into a mutable list before
                                // the background work starts, and the new id is appended to this
                                // copy.
                                val vouchersCollectionIds = ConfigUtils.getVouchersCollectionIds().toMutableList()

                                val guideId = response.body()?.guideId

                                // The guide lookup runs in the background, and every dialog and
                                // the navigation from inside it are posted back with uiThread.
                                doAsync {
                                    // Only guide ids already present in the local guide database
                                    // are accepted; any other returned id leads to the validation
                                    // error alert in the else branch.
                                    if (Application.DB.guideDao().getIds().contains(guideId)) {
                                        if (guideId != null) {
                                            Log.i("VoucherRedeem", "expectedGuideId = $expectedGuideId, guideId = $guideId")
                                            if (expectedGuideId >= 0 && expectedGuideId != guideId) {
                                                uiThread {
                                                    activity.alert {
                                                        title = appContext.getString(R.string.error_voucher_wrong_guide_title)
                                                        message = appContext.getString(R.string.error_voucher_wrong_guide_message)
                                                        positiveButton(R.string.ok) {}
                                                    }.show()
                                                }
                                                // Leaving the doAsync block here means a mismatched
                                                // guide is neither stored, refreshed nor removed
                                                // from the server.
                                                return@doAsync
                                            }
                                            // The list is assigned back after adding, so the
                                            // setter receives the updated ids.
                                            vouchersCollectionIds.add(guideId)
                                            ConfigUtils.setVouchersCollectionIds(vouchersCollectionIds)
                                            // Posting the purchases again rebuilds the guide
                                            // lists, which then read the new voucher ids.
                                            BillingHelper.refreshPurchases()
                                            // Removal comes after the id is stored locally, so the
                                            // voucher is kept in the config even if the removal
                                            // request fails.
                                            if (shouldRemoveAfter) {
                                                VoucherUtils.removeVoucher(guideId, voucherCode, userId)
                                            }

                                            // Navigation happens only when the activity is a
                                            // BaseActivity with a navigation controller; hiding
                                            // the keyboard and the download dialog run in either
                                            // case.
                                            uiThread {
                                                (activity as? BaseActivity)?.navigationController?.navigateToGuideDetailFragment(guideId, null, true, false)
                                                RedeemVoucherFragment.hideKeyboard(activity)
                                                VoucherHelper.showDownloadGuideDialog(activity, guideId)
                                            }
                                        }
                                    } else {
                                        uiThread {
                                            activity.alert {
                                                title = appContext.getString(R.string.error_voucher_validation_title)
                                                message = appContext.getString(R.string.error_voucher_validation_message)
                                                positiveButton(R.string.ok) {}
                                            }.show()
                                        }
                                    }

                                }


                            } else {
                                // A 2xx reply with no body, or with a body status other than 200,
                                // is reported as a validation error.
                                activity.alert {
                                    title = appContext.getString(R.string.error_voucher_validation_title)
                                    message = appContext.getString(R.string.error_voucher_validation_message)
                                    positiveButton(R.string.ok) {}
                                }.show()
                            }
                        } else {
                            // Any non-2xx HTTP status, or a null response, shows the
                            // not-successful alert instead.
                            activity.alert {
                                title = appContext.getString(R.string.error_voucher_not_success_title)
                                message = appContext.getString(R.string.error_voucher_not_success_message)
                                positiveButton(R.string.ok) {}
                            }.show()
                        }

                        // This runs as soon as the background block has been started, so the
                        // progress dialog can close before the guide lookup and its dialogs have
                        // finished.
                        pDialog.dismiss()
                    }

                    // Transport failures land here: the stack trace is printed, the call is
                    // cancelled, and the throwable decides between the no-internet alert and the
                    // generic network alert.
                    override fun onFailure(call: Call<ValidateResponse>?, t: Throwable?) {
                        t?.printStackTrace()
                        call?.cancel()
                        // A null throwable skips the availability check and gets the generic
                        // network error.
                        if (t != null && isNetworkUnavailable(t)) {
                            activity.alert {
                                title = appContext.getString(R.string.error_voucher_no_internet_title)
                                message = appContext.getString(R.string.error_voucher_no_internet_message)
                                positiveButton(R.string.ok) {}
                            }.show()
                        } else {
                            activity.alert {
                                title = appContext.getString(R.string.error_voucher_network_title)
                                message = appContext.getString(R.string.error_voucher_network_message)
                                positiveButton(R.string.ok) {}
                            }.show()
                        }
                        // The progress dialog is closed after the alert is shown, matching the
                        // dismissal at the end of onResponse.
                        pDialog.dismiss()
                    }
                })

            }

        }
    }
}
