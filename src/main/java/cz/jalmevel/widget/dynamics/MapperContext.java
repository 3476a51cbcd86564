package cz.jalmevel.widget.dynamics;

import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/** Registry of widget classes; each registered class gets its own view type index. */
public class MapperContext {

    private final List<Class<?>> types = new ArrayList<>();

    public void register(Class<? extends NoIdDynamicWidget> cls) {
        if (!types.contains(cls)) types.add(cls);
    }

    public int getViewTypeCount() {
        return Math.max(1, types.size());
    }

    /** Unregistered classes are not recycled. */
    public int getViewType(NoIdDynamicWidget<?> widget) {
        int i = types.indexOf(widget.getClass());
        return i < 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : i;
    }
}
