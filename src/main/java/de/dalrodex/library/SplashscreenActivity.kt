/*
 * Launches the dashboard on creation and finishes at once, leaving itself off the back stack.
 */
package de.dalrodex.library

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class SplashscreenActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DashboardActivity.start(this)
        finish()
    }
}
