/*
 * buyProduct asks BillingStandIn to purchase the sku. On success it refreshes purchases before
 * calling onSuccess; on failure it shows a short toast and then calls onFailure.
 */
package de.dalrodex.library

import android.app.Activity
import android.os.Looper
import billingstandin.BillingStandIn
import cz.jalmevel.util.Toasts
import de.dalrodex.library.livedata.AppLiveData

/** In-app purchases over the billing stand-in. */
object BillingHelper {

    fun buyProduct(activity: Activity, sku: String, onSuccess: (String) -> Unit, onFailure: () -> Unit) {
        if (BillingStandIn.purchase(sku)) {
            refreshPurchases()
            onSuccess(sku)
        } else {
            Toasts.showShortToast(R.string.purchase_failed)
            onFailure()
        }
    }

    /** Posts the purchased skus to AppLiveData.purchasesLiveData. */
    fun refreshPurchases() {
        val skus = BillingStandIn.purchasedSkus()
        val live = AppLiveData.purchasesLiveData
        // setValue is allowed only on the main thread, so other threads use postValue, which
        // delivers the value later on the main thread.
        if (Looper.myLooper() === Looper.getMainLooper()) live.value = skus else live.postValue(skus)
    }
}
