/*
 * Holds one list's widgets in insertion order; get throws for an index outside 0 to size() - 1, as
 * the backing ArrayList does.
 */
package cz.jalmevel.widget.dynamics;

import java.util.ArrayList;
import java.util.List;

/** Ordered widgets of one list. */
public class DynamicWidgetListModel {

    private final List<NoIdDynamicWidget<?>> widgets = new ArrayList<>();

    public void add(NoIdDynamicWidget<?> widget) {
        widgets.add(widget);
    }

    public int size() {
        return widgets.size();
    }

    public NoIdDynamicWidget<?> get(int index) {
        return widgets.get(index);
    }
}
