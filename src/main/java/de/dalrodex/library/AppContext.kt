package de.dalrodex.library

import android.content.Context
import cz.jalmevel.BaseApp

fun getAppContext(): Context = BaseApp.getContext()

/**
 * The argument only names the caller; the application context is returned for any of them.
 */
fun getAppContext(any: Any?): Context = BaseApp.getContext()

@get:JvmName("appContextValue")
val appContext: Context
    get() = BaseApp.getContext()
