/*
 * Lets the user enter a voucher code and redeem it for the guide given in the arguments. The code
 * widget is kept in a field, so the button's listener reads whatever text it holds at click time.
 */
package de.dalrodex.library.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import cz.jalmevel.duslo.widgets.dynamics.ButtonWidget
import cz.jalmevel.duslo.widgets.dynamics.EditTextWidget
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext
import de.dalrodex.library.R
import de.dalrodex.library.utils.VoucherUtils

/** A voucher code field and a button that redeems it for the guide. */
class RedeemVoucherFragment : BaseDynamicWidgetFragment() {

    private val codeWidget = EditTextWidget()

    override fun createAdapter(): DynamicWidgetListAdapter {
        val ctx = MapperContext()
        ctx.register(EditTextWidget::class.java)
        ctx.register(ButtonWidget::class.java)
        return DynamicWidgetListAdapter(activity!!, ctx)
    }

    override fun syncUI(activity: FragmentActivity) {
        // Missing arguments or a missing key give -1 as the guide id.
        val guideId = arguments?.getInt(BUNDLE_GUIDE_ID, -1) ?: -1
        codeWidget.hint = getString(R.string.voucher_code)
        val model = DynamicWidgetListModel()
        model.add(codeWidget)
        model.add(ButtonWidget().also {
            it.text = getString(R.string.redeem)
            // Surrounding whitespace is trimmed before the code is passed on; an empty field is
            // passed as an empty string.
            it.onClickListener = View.OnClickListener { VoucherUtils.redeemVoucher(activity, codeWidget.text.trim(), true, guideId) }
        })
        adapter.model = model
    }

    override fun getTitle(): String = getString(R.string.title_redeem_voucher)

    companion object {
        private const val BUNDLE_GUIDE_ID = "de.dalrodex.rother_touren.BUNDLE_GUIDE_ID"

        fun newInstance(guideId: Int) = RedeemVoucherFragment().apply {
            arguments = Bundle().apply { putInt(BUNDLE_GUIDE_ID, guideId) }
        }

        /** Hides the soft keyboard; may be called from any thread. */
        fun hideKeyboard(activity: Activity) {
            activity.runOnUiThread {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Uses the focused view's window token, or the decor view's when nothing has
                // focus.
                imm.hideSoftInputFromWindow((activity.currentFocus ?: activity.window.decorView).windowToken, 0)
            }
        }
    }
}
