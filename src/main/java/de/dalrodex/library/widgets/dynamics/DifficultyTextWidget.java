/*
 * Adds a coloured round dot in front of the HTML text line. createViewHolder fills a DotHolder
 * with both the text view and the dot view. map first lets TextWidget bind the text, then sets a
 * new oval shape in the chosen colour as the dot's background.
 */
package de.dalrodex.library.widgets.dynamics;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cz.jalmevel.widget.dynamics.MapperContext;

import de.dalrodex.library.R;

/** A TextWidget line with a coloured difficulty dot in front. */
public class DifficultyTextWidget extends TextWidget {

    /**
     * A colour resource id, not a colour value; map resolves it through ContextCompat on each
     * bind.
     */
    private int dotColorRes = R.color.gray_background;

    public void setDotColorRes(int dotColorRes) {
        this.dotColorRes = dotColorRes;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_difficulty_text;
    }

    @Override
    public TextHolder createViewHolder(View view) {
        DotHolder holder = new DotHolder();
        holder.text = view.findViewById(R.id.text);
        holder.dot = view.findViewById(R.id.view_dot);
        return holder;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, TextHolder holder) {
        super.map(context, mapperContext, holder);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(ContextCompat.getColor(context, dotColorRes));
        ((DotHolder) holder).dot.setBackground(shape);
    }

    /**
     * The text field comes from TextHolder, so TextWidget's binding still finds its view.
     */
    static class DotHolder extends TextHolder {
        View dot;
    }
}
