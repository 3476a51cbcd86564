/*
 * Shows short or long toasts from text or a string resource, using the context kept by BaseApp.
 * show runs the toast at once when called on the main looper's thread; otherwise it posts the
 * toast to a Handler on the main looper. A resource id is resolved to text on the calling thread,
 * before any posting.
 */
package cz.jalmevel.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import cz.jalmevel.BaseApp;

/** Toasts on the application context; calls from other threads are posted to the main thread. */
public final class Toasts {

    private Toasts() {
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(@StringRes int res) {
        show(BaseApp.getContext().getString(res), Toast.LENGTH_LONG);
    }

    public static void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(@StringRes int res) {
        show(BaseApp.getContext().getString(res), Toast.LENGTH_SHORT);
    }

    private static void show(final String text, final int duration) {
        Runnable r = () -> Toast.makeText(BaseApp.getContext(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
