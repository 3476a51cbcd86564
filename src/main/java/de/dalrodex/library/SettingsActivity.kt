/*
 * Hosts the settings screen by asking the navigation controller for the settings fragment, and
 * builds the Intent that opens it.
 */
package de.dalrodex.library

import android.content.Context
import android.content.Intent
import android.os.Bundle

class SettingsActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so a recreated activity does not navigate to the settings
        // fragment a second time.
        if (savedInstanceState == null) {
            getNavigationController().navigateToSettingsFragment()
        }

    }

    companion object {

        fun intent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }
    }
}
