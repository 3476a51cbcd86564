/*
 * Places a drawable resource, optionally tinted with a color resource, at the right or left of a
 * TextView with its intrinsic bounds, and clears the other three compound slots. Both setters skip
 * a null view. They share tinted, which returns null, and so clears the slot, for a null context,
 * a zero drawable id or a drawable that cannot be resolved.
 */
package cz.jalmevel.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.widget.TextView;

/** Tinted compound drawables; drawableRes 0 clears the drawable. */
public final class VectorUtils {

    private VectorUtils() {
    }

    public static void setCompoundDrawablesWithIntrinsicBoundsRight(Context context, TextView view, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        if (view != null) view.setCompoundDrawablesWithIntrinsicBounds(null, null, tinted(context, drawableRes, colorRes), null);
    }

    public static void setCompoundDrawablesWithIntrinsicBoundsLeft(Context context, TextView view, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        if (view != null) view.setCompoundDrawablesWithIntrinsicBounds(tinted(context, drawableRes, colorRes), null, null, null);
    }

    private static Drawable tinted(Context context, int drawableRes, int colorRes) {
        if (context == null || drawableRes == 0) return null;
        Drawable d = AppCompatResources.getDrawable(context, drawableRes);
        if (d == null) return null;
        // mutate comes before wrapping, so the tint does not reach the constant state shared with
        // other drawables of the same resource; a colorRes of 0 leaves the drawable untinted.
        d = DrawableCompat.wrap(d.mutate());
        if (colorRes != 0) DrawableCompat.setTint(d, ContextCompat.getColor(context, colorRes));
        return d;
    }
}
