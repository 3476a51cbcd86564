// Stand-in for Google Play Billing (not served): prices per sku from billing/prices.properties on the
// class path; every purchase answers unpaid. Only a test's own markPurchasedForTest call makes a sku bought.
package billingstandin

import java.util.Properties

object BillingStandIn {
    private val prices: Properties by lazy {
        Properties().apply {
            BillingStandIn::class.java.classLoader?.getResourceAsStream("billing/prices.properties")?.reader(Charsets.UTF_8)?.use { load(it) }
        }
    }
    private val purchased = mutableListOf<String>()

    fun price(sku: String): String? = prices.getProperty(sku)

    /** Always unpaid: no purchase can be completed here. */
    fun purchase(sku: String): Boolean = false

    fun purchasedSkus(): List<String> = synchronized(purchased) { purchased.toList() }

    /** Tests only; the app never calls this. */
    fun markPurchasedForTest(sku: String) {
        synchronized(purchased) { if (sku !in purchased) purchased.add(sku) }
    }

    /** Tests only. */
    fun reset() {
        synchronized(purchased) { purchased.clear() }
    }
}
