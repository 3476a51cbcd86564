/*
 * Binds an image from a URL together with an optional caption, a click listener and padding, all
 * held in fields set through plain setters before binding. map applies the padding to the root
 * view. It sets the image height either to wrap its content or to a fixed 220 dp, loads the URL,
 * and shows the caption only when its text is not empty.
 */
package de.dalrodex.library.widgets.dynamics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

import de.dalrodex.library.R;
import de.dalrodex.library.utils.DisplayUtils;
import de.dalrodex.library.utils.GlideRequests;

/** An image from a URL with an optional caption below it. */
public class PicassoImageWidget2 extends NoIdDynamicWidget<PicassoImageWidget2.Holder> {

    private String url = "";
    private String text = "";
    /**
     * False by default, which gives the fixed 220 dp height.
     */
    private boolean wrapContentHeight;
    private View.OnClickListener onClickListener;
    /**
     * Pixel padding for the root view, applied on every bind; each side is 0 unless it is set.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private GlideRequests glide;

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_picasso_image2;
    }

    @Override
    public Holder createViewHolder(View view) {
        Holder holder = new Holder();
        holder.root = view;
        holder.image = view.findViewById(R.id.image);
        holder.caption = view.findViewById(R.id.caption);
        return holder;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, Holder holder) {
        super.map(context, mapperContext, holder);
        holder.root.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The inflated params are changed in place, so the layout must give the image view params,
        // or lp.height throws.
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        // The 220 dp height goes through DisplayUtils.dpToPx and is truncated to an int.
        lp.height = wrapContentHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) DisplayUtils.dpToPx(context, 220f);
        holder.image.setLayoutParams(lp);
        // The listener is set on every bind, null included, so a recycled view loses an earlier
        // widget's listener.
        holder.image.setOnClickListener(onClickListener);
        // Without setGlideApp nothing is loaded and the view keeps its previous image.
        if (glide != null) glide.load(url).into(holder.image);
        holder.caption.setText(text);
        // The caption text is set even when the caption is hidden, so an empty or null text also
        // clears old text.
        holder.caption.setVisibility(StringUtils.isNotEmpty(text) ? View.VISIBLE : View.GONE);
    }

    public void setGlideApp(GlideRequests glide) { this.glide = glide; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public boolean getWrapContentHeight() { return wrapContentHeight; }
    public void setWrapContentHeight(boolean wrapContentHeight) { this.wrapContentHeight = wrapContentHeight; }
    public View.OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
    public int getPaddingLeft() { return paddingLeft; }
    public void setPaddingLeft(int paddingLeft) { this.paddingLeft = paddingLeft; }
    public int getPaddingTop() { return paddingTop; }
    public void setPaddingTop(int paddingTop) { this.paddingTop = paddingTop; }
    public int getPaddingRight() { return paddingRight; }
    public void setPaddingRight(int paddingRight) { this.paddingRight = paddingRight; }
    public int getPaddingBottom() { return paddingBottom; }
    public void setPaddingBottom(int paddingBottom) { this.paddingBottom = paddingBottom; }

    public static class Holder extends ViewHolder {
        View root;
        ImageView image;
        TextView caption;
    }
}
