/*
 * Turns drawable resources into bitmaps and lays an icon over a background image. mergeBitmap
 * renders the background vector at its own size, scales the icon to 80 percent and draws it
 * centred horizontally near the top. Both it and vectorToBitmap rely on drawableToBitmap for the
 * rendering.
 */
package de.dalrodex.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;

public class MergeBitmap extends Drawable {

    static Paint paint = new Paint();
    Drawable drawable = null;
    Bitmap firstBitmap, secondBitmap;

    public static Bitmap mergeBitmap(Context context, int bitmapWithoutIconResourceId, int iconResourceId, boolean isMapIcon) {

        Bitmap bitmapResult = null;

        try {


            final VectorDrawableCompat bitmapWithoutIcon = VectorDrawableCompat.create(context.getResources(), bitmapWithoutIconResourceId, context.getTheme());
            Bitmap icon;

            // Map icons are vector resources rendered through drawableToBitmap; other icons are
            // decoded as raster images.
            if (isMapIcon)
                icon = MergeBitmap.drawableToBitmap(VectorDrawableCompat.create(context.getResources(), iconResourceId, context.getTheme()));
            else
                icon = BitmapFactory.decodeResource(context.getResources(), iconResourceId);

            Bitmap bitmapWithoutIconBitmap = drawableToBitmap(bitmapWithoutIcon);
            // ARGB_8888 keeps the background's transparency, so areas outside its shape stay clear
            // under the icon.
            bitmapResult = Bitmap.createBitmap(bitmapWithoutIconBitmap.getWidth(), bitmapWithoutIconBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmapResult);
            canvas.drawBitmap(bitmapWithoutIconBitmap, 0f, 0f, null);

            double newWidth = (icon.getWidth() * 0.8);
            double newHeight = (icon.getHeight() * 0.8);


            icon = Bitmap.createScaledBitmap(icon, (int) Math.floor(newWidth), (int) Math.floor(newHeight), false);


            // For a 100x120 background and a 50x50 icon, the icon becomes 40x40, top is 12 and
            // left is 100/2 - 40/2 = 30.
            int top = (int) (bitmapWithoutIconBitmap.getHeight() * 0.10);
            int iconLeft = (int) (bitmapWithoutIconBitmap.getWidth() / 2.0 - icon.getWidth() / 2.0);
            canvas.drawBitmap(icon, iconLeft, top, null);

            return bitmapResult;

        } catch (Exception ex) {
            // Any failure returns null, never a partly drawn bitmap.
            return null;
        }
    }


    public static Bitmap vectorToBitmap(Context context, @DrawableRes int id) {
        final VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), id, context.getTheme());
        return drawableToBitmap(vectorDrawableCompat);
    }

    /**
     * The drawable must be non-null, since its size is read directly.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is, not a copy, so drawing into the
        // result also changes that drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable would draw at its previous bounds, which
        // may be empty or another size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    public void draw(Canvas canvas) {

    }


    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        return 0;
    }
}
