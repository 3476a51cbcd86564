/*
 * On start, opens the database, creates the shared GlobalViewModel and refreshes purchases. The
 * first two are stored in companion fields that other code reads. The !! throws if getDatabase
 * returns null, and the lateinit fields throw if read before onCreate has run.
 */
package de.dalrodex.library

import cz.jalmevel.BaseApp
import de.dalrodex.library.components.GlobalViewModel
import de.dalrodex.library.database.RotherDatabase

class Application : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        DB = RotherDatabase.getDatabase(this)!!
        globalViewModel = GlobalViewModel()
        BillingHelper.refreshPurchases()
    }

    companion object {
        lateinit var DB: RotherDatabase
        lateinit var globalViewModel: GlobalViewModel
    }
}
