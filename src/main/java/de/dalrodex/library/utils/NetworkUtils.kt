package de.dalrodex.library.utils

import android.content.Context
import android.net.ConnectivityManager
import cz.jalmevel.BaseApp
import java.io.IOException
import java.net.UnknownHostException

/** True when [t] comes from having no internet: unknown host, or an I/O failure while the device has no connected network. */
@Suppress("DEPRECATION")
fun isNetworkUnavailable(t: Throwable): Boolean {
    if (t is UnknownHostException) return true
    val cm = BaseApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return t is IOException && cm.activeNetworkInfo?.isConnected != true
}
