// Stand-in for the Anko library (org.jetbrains.anko, not served): only doAsync, uiThread, runOnUiThread,
// alert and indeterminateProgressDialog, as the app calls them. Background work runs on BackgroundExecutor.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object BackgroundExecutor {
    /** Shared pool of daemon threads. */
    val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "anko-bg").apply { isDaemon = true } }

    fun <T> submit(task: () -> T): Future<T> = executor.submit(Callable { task() })
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private fun onMainThread(f: () -> Unit) {
    if (Looper.myLooper() === Looper.getMainLooper()) f() else mainHandler.post { f() }
}

class AnkoAsyncContext<T>(val receiver: T)

/** Runs [task] in the background; a throwable is printed, as Anko does. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return BackgroundExecutor.submit { try { context.task() } catch (t: Throwable) { t.printStackTrace() } }
}

/** Posts [f] to the main thread; skipped when the receiver is a fragment without activity. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val r = receiver
    if (r is Fragment && r.activity == null) return false
    onMainThread { if (r !is Fragment || r.activity != null) f(r) }
    return true
}

fun Context.runOnUiThread(f: Context.() -> Unit) = onMainThread { f() }

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

/** Anko shows the dialog at once; here the caller's show() does. */
fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog =
        ProgressDialog(this).apply {
            isIndeterminate = true
            setMessage(message)
            setTitle(title)
        }
