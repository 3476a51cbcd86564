package de.dalrodex.library.utils

import android.view.Menu
import android.view.MenuItem

object MenuUtils {
    /** Adds an action-bar item with an icon that runs onClick. */
    @JvmStatic
    fun createMenuItem(menu: Menu, title: String, iconRes: Int, onClick: () -> Unit): MenuItem {
        val item = menu.add(title)
        item.setIcon(iconRes)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setOnMenuItemClickListener { onClick(); true }
        return item
    }
}
