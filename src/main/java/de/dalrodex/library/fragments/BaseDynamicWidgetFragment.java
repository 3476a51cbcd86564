/*
 * Base for screens that are one white, divider-less ListView fed by a dynamic-widget adapter. The
 * lifecycle fixes the order of calls. onCreate tells the framework whether getHasOptionsMenu wants
 * a menu. onCreateView builds the list and keeps the adapter from createAdapter. onActivityCreated
 * then calls syncUI, so subclasses may set adapter models there. processDataContainer lets a
 * subclass either render a filled container or put a single loading or no-data row in its place.
 */
package de.dalrodex.library.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import de.dalrodex.library.BaseActivity;
import de.dalrodex.library.R;
import de.dalrodex.library.experimental.IDataContainer;
import de.dalrodex.library.utils.NavigationController;
import de.dalrodex.library.widgets.dynamics.NoDataWidget;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A screen made of one list of dynamic widgets. Subclasses build the adapter, set up their data in
 * syncUI and fill the adapter's model.
 */
public abstract class BaseDynamicWidgetFragment extends Fragment {

    /**
     * Set in onCreateView; getListView and getAdapter return null before that.
     */
    private ListView listView;
    private DynamicWidgetListAdapter adapter;

    public abstract DynamicWidgetListAdapter createAdapter();

    public abstract void syncUI(@NonNull FragmentActivity activity);

    public abstract String getTitle();

    public boolean getHasOptionsMenu() {
        return false;
    }

    public void handleMenuItems(@NonNull Menu menu) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run in onCreate; without it onCreateOptionsMenu, and so handleMenuItems, is not
        // called.
        setHasOptionsMenu(getHasOptionsMenu());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter already exists when syncUI sets its model.
        syncUI(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        handleMenuItems(menu);
    }

    public ListView getListView() {
        return listView;
    }

    public DynamicWidgetListAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    public NavigationController getNavigationController() {
        // Null when the fragment is detached or its activity is not a BaseActivity.
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getNavigationController() : null;
    }

    /**
     * Shows the data once the container has it; until then a loading or no-data line.
     */
    public <T extends IDataContainer> void processDataContainer(@Nullable T container, @NonNull Function1<? super T, Unit> show) {
        if (container != null && container.hasData()) {
            show.invoke(container);
            return;
        }
        DynamicWidgetListModel model = new DynamicWidgetListModel();
        // A null container shows "loading", and so does a loading container without data; one that
        // is neither loading nor holding data shows "no data".
        model.add(new NoDataWidget(getString(container == null || container.isLoading() ? R.string.loading : R.string.no_data)));
        adapter.setModel(model);
    }
}
