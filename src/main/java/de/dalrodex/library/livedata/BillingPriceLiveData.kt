package de.dalrodex.library.livedata

import android.arch.lifecycle.LiveData
import billingstandin.BillingStandIn

/** The store price of [sku], read from the billing stand-in when observed. */
class BillingPriceLiveData(private val sku: String) : LiveData<String>() {
    override fun onActive() {
        postValue(BillingStandIn.price(sku))
    }
}
