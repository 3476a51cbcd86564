/*
 * Binds one text view from style fields that are set before binding: text parsed as HTML, gravity,
 * typeface, size, text and link colours, padding and an optional bullet. map sets every property
 * on each bind, so a view recycled from another TextWidget keeps none of its old style.
 * DifficultyTextWidget builds on this map and on TextHolder.
 */
package de.dalrodex.library.widgets.dynamics;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

import de.dalrodex.library.R;

/** A block of HTML text. linkColor and textColorRes are colour resources. */
public class TextWidget extends NoIdDynamicWidget<TextWidget.TextHolder> {

    private String text = "";
    private int gravity = Gravity.START;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels (sp).
     */
    private float textSize = 16f;
    /**
     * textColorRes and linkColor must both be colour resource ids, because map resolves them with
     * ContextCompat at bind time.
     */
    private int textColorRes = R.color.black;
    private int linkColor = R.color.blue;
    /**
     * Pixel padding of the text view itself; each side is 0 unless it is set.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean showBullet;

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_text;
    }

    @Override
    public TextHolder createViewHolder(View view) {
        TextHolder holder = new TextHolder();
        holder.text = view.findViewById(R.id.text);
        return holder;
    }

    /**
     * Html.fromHtml(String) is deprecated on newer API levels, so the warning is suppressed for
     * this method.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void map(Context context, MapperContext mapperContext, TextHolder holder) {
        super.map(context, mapperContext, holder);
        TextView tv = holder.text;
        // The bullet and a space are added before parsing, so they become part of the first line.
        // Null text becomes empty; for example, showBullet with null text renders only the bullet.
        tv.setText(Html.fromHtml((showBullet ? "\u2022 " : "") + (text == null ? "" : text)));
        tv.setGravity(gravity);
        tv.setTypeface(typeface);
        tv.setTextSize(textSize);
        tv.setTextColor(ContextCompat.getColor(context, textColorRes));
        tv.setLinkTextColor(ContextCompat.getColor(context, linkColor));
        // Without LinkMovementMethod, links parsed from the HTML would show but could not be
        // tapped.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getGravity() { return gravity; }
    public void setGravity(int gravity) { this.gravity = gravity; }
    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public int getTextColorRes() { return textColorRes; }
    public void setTextColorRes(int textColorRes) { this.textColorRes = textColorRes; }
    public int getLinkColor() { return linkColor; }
    public void setLinkColor(int linkColor) { this.linkColor = linkColor; }
    public int getPaddingLeft() { return paddingLeft; }
    public void setPaddingLeft(int paddingLeft) { this.paddingLeft = paddingLeft; }
    public int getPaddingTop() { return paddingTop; }
    public void setPaddingTop(int paddingTop) { this.paddingTop = paddingTop; }
    public int getPaddingRight() { return paddingRight; }
    public void setPaddingRight(int paddingRight) { this.paddingRight = paddingRight; }
    public int getPaddingBottom() { return paddingBottom; }
    public void setPaddingBottom(int paddingBottom) { this.paddingBottom = paddingBottom; }
    public boolean getShowBullet() { return showBullet; }
    public void setShowBullet(boolean showBullet) { this.showBullet = showBullet; }

    public static class TextHolder extends ViewHolder {
        TextView text;
    }
}
