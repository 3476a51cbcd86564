package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.View;

/** One row of a dynamic list: inflates getViewLayoutId(), builds its holder once and binds it in map. */
public abstract class NoIdDynamicWidget<H extends ViewHolder> {

    public abstract int getViewLayoutId();

    public abstract H createViewHolder(View view);

    public void map(Context context, MapperContext mapperContext, H holder) {
    }
}
