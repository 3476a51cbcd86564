/*
 * Drives the dashboard through buying a guide and redeeming vouchers, with BillingStandIn and
 * ContentServer deciding the answers. Each test starts from a dashboard that already lists
 * "Ammergauer Alpen". Each test ends with billing reset and server failures turned off. Waits go
 * through TestSupport.idleUntil, and each wait's boolean result is asserted.
 */
package de.dalrodex.library

import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import billingstandin.BillingStandIn
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import de.dalrodex.library.fragments.BaseDynamicWidgetFragment
import de.dalrodex.library.fragments.GuideDetailFragment
import de.dalrodex.library.fragments.RedeemVoucherFragment
import de.dalrodex.library.livedata.AppLiveData
import de.dalrodex.library.network.RestClientObject
import de.dalrodex.library.utils.ConfigUtils
import de.dalrodex.library.widgets.dynamics.ListCaptionWidget
import de.dalrodex.library.widgets.dynamics.ListItemWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ContentServer

@RunWith(RobolectricTestRunner::class)
class PurchaseVoucherTest {
    private lateinit var activity: DashboardActivity

    @Before
    fun openDashboard() {
        // Billing is reset and purchases refreshed before the dashboard is built, so no guide from
        // an earlier test shows as bought.
        TestSupport.startServer()
        BillingStandIn.reset()
        BillingHelper.refreshPurchases()
        activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        assertTrue(TestSupport.idleUntil { rows().any { it is ListItemWidget && it.title == "Ammergauer Alpen" } })
    }

    @After
    fun tearDown() {
        // failWith(0) is the value these tests use to end a failure mode started with
        // failWith(500).
        ContentServer.failWith(0)
        BillingStandIn.reset()
        BillingHelper.refreshPurchases()
    }

    @Test
    fun buyEndsUnpaidUntilTestMarksSkuBought() {
        activity.navigationController.navigateToGuideDetailFragment(1, "guide_1", false)
        var buy: Button? = null
        // The wait polls until the button shows "9,99 €", not merely until it exists.
        assertTrue(TestSupport.idleUntil { buy = shown().listView.findViewById(R.id.btn_buy); buy?.text == "9,99 €" })
        buy!!.performClick()
        // With nothing purchased, the click ends in the failure toast. The fragment stays
        // unbought, the purchases live data stays empty and the button text does not change.
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast())
        assertFalse((shown() as GuideDetailFragment).bought)
        assertTrue(AppLiveData.purchasesLiveData.value.isNullOrEmpty())
        assertEquals("9,99 €", buy!!.text)

        // Only after the product is marked as purchased and purchases are refreshed does the guide
        // appear among the dashboard's own guides.
        BillingStandIn.markPurchasedForTest("guide_1")
        BillingHelper.refreshPurchases()
        activity.supportFragmentManager.popBackStack()
        assertTrue(TestSupport.idleUntil { myGuides() == listOf("Ammergauer Alpen") })
    }

    @Test
    fun voucherRedeemStoresGuideOpensItBoughtAndIsRemoved() {
        ContentServer.addVoucher("CODE", 1)
        redeemOnScreen(1, "CODE")
        // A successful redeem shows the download dialog, stores the guide id among the voucher ids
        // and opens the guide as bought.
        assertTrue(TestSupport.idleUntil { dialogMessage() == activity.getString(R.string.guide_download_text) })
        assertEquals(listOf(1), ConfigUtils.getVouchersCollectionIds())
        val detail = shown() as GuideDetailFragment
        assertEquals(1, detail.guideId)
        assertTrue(detail.bought)
        val http = RestClientObject.getHttpClientSimple().dispatcher
        // Waits until the OkHttp dispatcher has no running or queued calls before the dialog is
        // dismissed and the screen is left.
        assertTrue(TestSupport.idleUntil { http.runningCallsCount() + http.queuedCallsCount() == 0 })
        ShadowDialog.getLatestDialog().dismiss()

        // back on the dashboard the guide is bought, and its row opens it as bought
        activity.supportFragmentManager.popBackStack()
        assertTrue(TestSupport.idleUntil { myGuides() == listOf("Ammergauer Alpen") })
        val row = rows().first { it is ListItemWidget && it.title == "Ammergauer Alpen" } as ListItemWidget
        assertTrue(row.isBoughtVisible)
        row.onClickListener!!.onClick(null)
        assertTrue(TestSupport.idleUntil { (activity.supportFragmentManager.findFragmentById(R.id.container) as? GuideDetailFragment)?.bought == true })

        // Redeeming the same code again gets the validation alert, the same alert an unknown code
        // gets.
        redeemOnScreen(1, "CODE")
        assertTrue(TestSupport.idleUntil { dialogMessage() == activity.getString(R.string.error_voucher_validation_message) })
    }

    @Test
    fun redeemAlertBranches() {
        // The earlier alert is dismissed first, because dialogMessage reads only a dialog that is
        // showing. Otherwise the old message would still match. The code doubles as the
        // assertion's failure message.
        fun expectAlert(guideId: Int, code: String, message: Int) {
            ShadowDialog.getLatestDialog()?.dismiss()
            redeemOnScreen(guideId, code)
            assertTrue(code, TestSupport.idleUntil { dialogMessage() == activity.getString(message) })
        }
        expectAlert(1, "UNKNOWN", R.string.error_voucher_validation_message)

        ContentServer.addVoucher("FOR1", 1)
        // A voucher for guide 1 used on guide 2 gets the wrong-guide alert, and the next call gets
        // the same alert again. Neither attempt stores anything.
        expectAlert(2, "FOR1", R.string.error_voucher_wrong_guide_message)
        // still valid on the server: the same answer again, not the validation alert
        expectAlert(2, "FOR1", R.string.error_voucher_wrong_guide_message)
        assertTrue(ConfigUtils.getVouchersCollectionIds().isEmpty())

        ContentServer.failWith(500)
        expectAlert(1, "FOR1", R.string.error_voucher_not_success_message)
        ContentServer.failWith(0)

        // Stops the server so the request fails at network level. The finally block starts it
        // again even if the assertion fails.
        TestSupport.startServer().stop()
        try {
            expectAlert(1, "FOR1", R.string.error_voucher_network_message)
        } finally {
            TestSupport.startServer()
        }
        assertTrue(ConfigUtils.getVouchersCollectionIds().isEmpty())
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.container) as BaseDynamicWidgetFragment

    /** Opens the redeem screen of the guide, types the code and presses its button. */
    private fun redeemOnScreen(guideId: Int, code: String) {
        activity.navigationController.navigateToRedeemVoucherFragment(guideId)
        var field: EditText? = null
        // The safe cast keeps the wait going while the container still shows another fragment.
        assertTrue(TestSupport.idleUntil { field = (shown() as? RedeemVoucherFragment)?.listView?.findViewById(R.id.editText); field != null })
        field!!.setText(code)
        // The redeem button is found by its text among all views of the list.
        val button = views(shown().listView).filterIsInstance<Button>().first { it.text == activity.getString(R.string.redeem) }
        button.performClick()
    }

    /**
     * Null when there is no dialog, when it is not an AlertDialog, or when it is no longer
     * showing.
     */
    private fun dialogMessage(): String? =
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The dashboard's rows (its list is the container's first child). */
    private fun rows(): List<Any> {
        // Expects that ListView's adapter to be a DynamicWidgetListAdapter, and copies its model
        // into a list by index.
        val model = ((activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as ListView).adapter as DynamicWidgetListAdapter).model
        return (0 until model.size()).map { model.get(it) }
    }

    /** Titles of the rows between the captions "Meine Wanderführer" and "Meine Touren". */
    private fun myGuides(): List<String> = rows().dropWhile { (it as? ListCaptionWidget)?.leftText != activity.getString(R.string.my_guides) }
            .drop(1).takeWhile { it is ListItemWidget }.map { (it as ListItemWidget).title }

    /**
     * Lists a view and all its descendants depth-first, each parent before its children.
     */
    private fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)
}
