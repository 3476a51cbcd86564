// Part of the Anko stand-in (see Anko.kt): the builder of `alert { }`, over android.support.v7.app.AlertDialog.
// Java so that callers may write both `title = x` and `setTitle(x)`.
package org.jetbrains.anko;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AlertBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private int positiveRes;
    private int negativeRes;
    private Function1<? super DialogInterface, Unit> positive;
    private Function1<? super DialogInterface, Unit> negative;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public CharSequence getTitle() { return title; }

    public void setTitle(CharSequence title) { this.title = title; }

    public CharSequence getMessage() { return message; }

    public void setMessage(CharSequence message) { this.message = message; }

    public void positiveButton(int textRes, Function1<? super DialogInterface, Unit> onClicked) {
        positiveRes = textRes;
        positive = onClicked;
    }

    public void negativeButton(int textRes, Function1<? super DialogInterface, Unit> onClicked) {
        negativeRes = textRes;
        negative = onClicked;
    }

    /** Builds and shows the dialog on the main thread (posted there when called from elsewhere). */
    public void show() {
        Runnable r = () -> {
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
            if (positive != null) b.setPositiveButton(positiveRes, (d, w) -> positive.invoke(d));
            if (negative != null) b.setNegativeButton(negativeRes, (d, w) -> negative.invoke(d));
            b.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
