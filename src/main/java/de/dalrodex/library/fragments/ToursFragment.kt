/*
 * Lists the tours of one guide, one row each. syncUI points the activity-scoped TourViewModel at
 * the guide id and passes each tours emission through processDataContainer, so a container without
 * data shows a status row instead. Each row shows formatted duration, ascent and distance, a
 * difficulty dot, tag-derived exposition and avalanche texts and a downloaded marker. Clicking a
 * row opens the tour detail.
 */
package de.dalrodex.library.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View

import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel
import cz.jalmevel.widget.dynamics.MapperContext

import de.dalrodex.library.R
import de.dalrodex.library.components.TourRepository
import de.dalrodex.library.components.TourViewModel
import de.dalrodex.library.experimental.ToursContainer
import de.dalrodex.library.network.enums.TourDifficulty
import de.dalrodex.library.utils.DownloadedUtils
import de.dalrodex.library.utils.TourTextFormatter
import de.dalrodex.library.widgets.dynamics.ListItemWidget
import de.dalrodex.library.widgets.dynamics.NoDataWidget

/** The tours of one guide as list rows; a row opens the tour detail. */
class ToursFragment : BaseDynamicWidgetFragment() {

    /**
     * Read from the arguments on every access; false when missing.
     */
    private val bought get() = arguments?.getBoolean(BUNDLE_BOUGHT) ?: false

    override fun getTitle(): String = getString(R.string.title_tours)

    override fun syncUI(activity: FragmentActivity) {
        val model = ViewModelProviders.of(activity).get(TourViewModel::class.java)
        model.setGuideId(arguments?.getInt(BUNDLE_GUIDE_ID) ?: 0)
        // isAdded drops emissions arriving after the fragment is detached.
        model.getTours().observe(this, Observer { if (isAdded) processDataContainer(it, ::showData) })
    }

    fun showData(tc: ToursContainer) {
        val model = DynamicWidgetListModel()
        for (tour in tc.tours) {
            model.add(ListItemWidget().also {
                it.title = tour.name
                it.subtitle = TourTextFormatter.getSubtitleCustom(tour)
                it.timeString = TourTextFormatter.getDuration(tour.duration) + " h"
                // Ascent loses its fraction, e.g. altUp 1234.9 gives "1234 hm".
                it.elevationString = "${tour.altUp.toInt()} hm"
                it.lengthString = TourTextFormatter.getDistance(tour.distance) + " km"
                // EASY, MEDIUM and DIFFICULT map to blue, red and black dots; any other value gets
                // gray.
                it.dotColorRes = when (tour.difficulty) {
                    TourDifficulty.EASY -> R.color.dotBlue
                    TourDifficulty.MEDIUM -> R.color.dotRed
                    TourDifficulty.DIFFICULT -> R.color.dotBlack
                    else -> R.color.gray_background
                }
                it.expositionString = TourRepository.getExposition(tour.tags)
                it.avalancheString = TourRepository.getAvalanche(tour.tags)
                it.isDownloadedVisible = DownloadedUtils.isTourAlreadyDownloaded(tour.id)
                // bought is read at click time and passed on; nothing happens when no navigation
                // controller is available.
                it.onClickListener = View.OnClickListener { getNavigationController()?.navigateToTourDetail(tour.id, bought) }
            })
        }
        adapter.model = model
    }

    override fun createAdapter(): DynamicWidgetListAdapter {
        val ctx = MapperContext()
        ctx.register(ListItemWidget::class.java)
        // NoDataWidget serves the status row that processDataContainer may show.
        ctx.register(NoDataWidget::class.java)
        return DynamicWidgetListAdapter(activity!!, ctx)
    }

    companion object {
        const val BUNDLE_GUIDE_ID = "de.dalrodex.library.ToursFragment.GUIDE_ID"
        const val BUNDLE_BOUGHT = "de.dalrodex.library.ToursFragment.BOUGHT"

        fun newInstance(guideId: Int, bought: Boolean): ToursFragment {
            val b = Bundle()
            b.putInt(BUNDLE_GUIDE_ID, guideId)
            b.putBoolean(BUNDLE_BOUGHT, bought)
            return ToursFragment().also { it.arguments = b }
        }
    }
}
