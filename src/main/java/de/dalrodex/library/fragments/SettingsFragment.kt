/*
 * Edits the stored user name and password. syncUI fills both fields from ConfigUtils and shows
 * null as an empty field. The save button writes both texts back exactly as typed, then shows a
 * short "saved" toast.
 */
package de.dalrodex.library.fragments

import android.support.v4.app.FragmentActivity
import android.view.View

import cz.jalmevel.duslo.widgets.dynamics.ButtonWidget
import cz.jalmevel.duslo.widgets.dynamics.EditTextWidget
import cz.jalmevel.util.Toasts
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext

import de.dalrodex.library.R
import de.dalrodex.library.utils.ConfigUtils

/** User name and password fields, saved through ConfigUtils. */
class SettingsFragment : BaseDynamicWidgetFragment() {

    override fun getTitle(): String = getString(R.string.title_settings)

    override fun syncUI(activity: FragmentActivity) {
        val userWidget = EditTextWidget().also {
            it.text = ConfigUtils.getUserName() ?: ""
            it.hint = getString(R.string.username)
        }
        val passwordWidget = EditTextWidget().also {
            it.text = ConfigUtils.getPassword() ?: ""
            it.hint = getString(R.string.password)
        }
        val save = ButtonWidget().also {
            it.text = getString(R.string.save)
            // Reads the widgets when clicked, so the latest edits are saved; no trimming or checks
            // are applied.
            it.onClickListener = View.OnClickListener {
                ConfigUtils.setUserName(userWidget.text)
                ConfigUtils.setPassword(passwordWidget.text)
                Toasts.showShortToast(getString(R.string.saved))
            }
        }
        val model = DynamicWidgetListModel()
        model.add(userWidget)
        model.add(passwordWidget)
        model.add(save)
        // Each syncUI call builds fresh widgets, which replaces earlier unsaved edits.
        adapter.model = model
    }

    /**
     * Only the two widget classes used in syncUI are registered.
     */
    override fun createAdapter(): DynamicWidgetListAdapter {
        val ctx = MapperContext()
        ctx.register(EditTextWidget::class.java)
        ctx.register(ButtonWidget::class.java)
        return DynamicWidgetListAdapter(activity!!, ctx)
    }

    companion object {
        fun newInstance() = SettingsFragment()
    }
}
