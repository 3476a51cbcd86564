/*
 * Binds a DynamicWidgetListModel to a ListView. Each position's widget inflates its own layout and
 * creates its ViewHolder, which is stored as the row view's tag and reused when the ListView hands
 * back a recycled view. View type ids come from the MapperContext, so a recycled view is offered
 * only to rows of the same registered widget class. setModel replaces the whole list and notifies
 * the ListView.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** ListView adapter over a DynamicWidgetListModel; one view type per registered widget class. */
public class DynamicWidgetListAdapter extends BaseAdapter {

    private final Context context;
    private final MapperContext mapperContext;
    private DynamicWidgetListModel model = new DynamicWidgetListModel();

    public DynamicWidgetListAdapter(Context context, MapperContext mapperContext) {
        this.context = context;
        this.mapperContext = mapperContext;
    }

    public DynamicWidgetListModel getModel() {
        return model;
    }

    public void setModel(DynamicWidgetListModel model) {
        // A null model is replaced by an empty one, so getCount and getView never see null.
        this.model = model != null ? model : new DynamicWidgetListModel();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return model.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mapperContext.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mapperContext.getViewType(model.get(position));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoIdDynamicWidget widget = model.get(position);
        View view = convertView;
        ViewHolder holder;
        // A new row is inflated when there is no view to reuse, when the widget's class is
        // unregistered (a negative view type) or when the recycled view's tag is not a ViewHolder.
        if (view == null || getItemViewType(position) < 0 || !(view.getTag() instanceof ViewHolder)) {
            view = LayoutInflater.from(context).inflate(widget.getViewLayoutId(), parent, false);
            holder = widget.createViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        widget.map(context, mapperContext, holder);
        return view;
    }
}
