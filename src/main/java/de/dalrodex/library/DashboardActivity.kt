/*
 * Builds the start screen as a ListView of dynamic widgets, added to the base layout's container.
 * Three GuideViewModel LiveData sources each store their latest container in a field and call
 * showData. showData rebuilds the whole model from those fields and hands it to the adapter; a
 * source that has not yet delivered leaves its section empty under its caption. The search widget
 * is a single instance reused across rebuilds, so typed text is kept. Guide rows open the guide
 * detail through the NavigationController.
 */
package de.dalrodex.library

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import cz.jalmevel.duslo.widgets.dynamics.ButtonWidget
import cz.jalmevel.duslo.widgets.dynamics.DashboardIntentButtonWidget
import cz.jalmevel.duslo.widgets.dynamics.EditTextWidget
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext
import de.dalrodex.library.components.GuideViewModel
import de.dalrodex.library.experimental.CustomToursContainer
import de.dalrodex.library.experimental.GuidesContainer
import de.dalrodex.library.experimental.MyGuidesContainer
import de.dalrodex.library.model.GuideShorten
import de.dalrodex.library.utils.TourTextFormatter
import de.dalrodex.library.widgets.dynamics.ListCaptionWidget
import de.dalrodex.library.widgets.dynamics.ListItemWidget

/**
 * The start screen: guide search, all guides, the bought ones, the own tours and the buttons to the
 * settings and the test map. Other screens open above it in the same container.
 */
class DashboardActivity : BaseActivity() {

    private lateinit var listView: ListView
    private lateinit var adapter: DynamicWidgetListAdapter
    private val searchWidget = EditTextWidget()
    private var guides: GuidesContainer? = null
    private var myGuides: MyGuidesContainer? = null
    private var customTours: CustomToursContainer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.title_dashboard)
        // Every widget class placed in the model is registered here, which gives five view types;
        // an unregistered class would get a freshly inflated view for every row.
        val ctx = MapperContext()
        ctx.register(EditTextWidget::class.java)
        ctx.register(ButtonWidget::class.java)
        ctx.register(ListCaptionWidget::class.java)
        ctx.register(ListItemWidget::class.java)
        ctx.register(DashboardIntentButtonWidget::class.java)
        adapter = DynamicWidgetListAdapter(this, ctx)
        listView = ListView(this)
        listView.divider = null
        listView.adapter = adapter
        findViewById<android.view.ViewGroup>(R.id.container).addView(listView)
        // The list hides while another screen is shown above it.
        supportFragmentManager.addOnBackStackChangedListener {
            listView.visibility = if (supportFragmentManager.backStackEntryCount > 0) View.GONE else View.VISIBLE
        }

        searchWidget.hint = getString(R.string.search_hint)
        val model = ViewModelProviders.of(this).get(GuideViewModel::class.java)
        model.allGuides.observe(this, Observer { guides = it; showData(model) })
        model.myGuides.observe(this, Observer { myGuides = it; showData(model) })
        model.customToursContainer.observe(this, Observer { customTours = it; showData(model) })
        // The first call, before any source has delivered, shows the search field, the button, the
        // captions and the two bottom buttons.
        showData(model)
    }

    private fun showData(viewModel: GuideViewModel) {
        val model = DynamicWidgetListModel()
        model.add(searchWidget)
        model.add(ButtonWidget().also {
            it.text = getString(R.string.search)
            // The click reads searchWidget.text when the button is pressed, not when the row was
            // built.
            it.onClickListener = View.OnClickListener { viewModel.setSearchText(searchWidget.text) }
        })
        model.add(ListCaptionWidget().also { it.leftText = getString(R.string.all_guides) })
        // Lists the container's search-filtered guides, each marked bought or not by the same
        // container.
        guides?.let { container -> container.guides.forEach { model.add(guideItem(it, container.isBought(it))) } }
        model.add(ListCaptionWidget().also { it.leftText = getString(R.string.my_guides) })
        // Every guide in MyGuidesContainer has already passed the bought check, so these rows pass
        // true.
        myGuides?.guides?.forEach { model.add(guideItem(it, true)) }
        model.add(ListCaptionWidget().also { it.leftText = getString(R.string.my_tours) })
        customTours?.tours?.forEach { tour ->
            model.add(ListItemWidget().also {
                it.title = tour.name
                it.subtitle = TourTextFormatter.getSubtitleCustom(tour)
            })
        }
        model.add(DashboardIntentButtonWidget(getString(R.string.settings), R.drawable.ic_settings, SettingsActivity.intent(this)))
        model.add(DashboardIntentButtonWidget(getString(R.string.test_map), R.drawable.ic_map, Intent(this, TestMapActivity::class.java)))
        // Assigning the model calls setModel, which notifies the ListView to redraw its rows.
        adapter.model = model
    }

    /**
     * Bought guides get the bought marker and a blue dot, others a red dot; for example,
     * elementsNr 5 gives a subtitle of "5 " followed by the tours string.
     */
    private fun guideItem(guide: GuideShorten, bought: Boolean) = ListItemWidget().also {
        it.title = guide.name
        it.subtitle = "${guide.elementsNr} ${getString(R.string.tours)}"
        it.isBoughtVisible = bought
        it.dotColorRes = if (bought) R.color.dotBlue else R.color.dotRed
        // The bought flag is fixed when the row is built; a change shows only after showData
        // rebuilds the model.
        it.onClickListener = View.OnClickListener { navigationController.navigateToGuideDetailFragment(guide.id, guide.androidSku, bought) }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DashboardActivity::class.java))
        }
    }
}
