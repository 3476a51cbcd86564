/*
 * Shows a tour's route on an osmdroid map with Mapnik tiles. onCreateView loads the osmdroid
 * configuration and builds the map. onViewCreated asks the activity-scoped TourViewModel for the
 * tour's points and draws each non-empty emission as a red polyline fitted to the view. The map's
 * resume, pause and detach calls follow the fragment's lifecycle. The field is cleared with the
 * view, so late callbacks find no map.
 */
package de.dalrodex.library.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline

import de.dalrodex.library.R
import de.dalrodex.library.components.TourViewModel
import de.dalrodex.library.model.Point

/** An osmdroid map showing the tour's points as its route. */
class TourMapFragment : Fragment() {

    private var map: MapView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = requireContext().applicationContext
        // osmdroid reads this configuration, so it is loaded before the MapView is created.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx))
        val m = MapView(requireContext())
        m.setTileSource(TileSourceFactory.MAPNIK)
        m.setMultiTouchControls(true)
        map = m
        return m
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelProviders.of(activity!!).get(TourViewModel::class.java)
        model.setTourId(arguments?.getInt(BUNDLE_TOUR_ID) ?: 0)
        // Tied to the view's lifecycle, so observation ends in onDestroyView; null or empty point
        // lists leave the map unchanged.
        model.getPoints().observe(viewLifecycleOwner, Observer { res ->
            res?.data?.let { if (it.isNotEmpty()) showPoints(it) }
        })
    }

    private fun showPoints(points: List<Point>) {
        val m = map ?: return
        // Point y is the latitude and x the longitude.
        val geo = points.map { GeoPoint(it.y, it.x) }
        val line = Polyline()
        line.setPoints(geo)
        line.outlinePaint.color = ContextCompat.getColor(m.context, R.color.rotherRed)
        line.outlinePaint.strokeWidth = 8f
        // Removes the route drawn for an earlier emission, so routes do not pile up.
        m.overlays.removeAll { it is Polyline }
        m.overlays.add(line)
        val box = BoundingBox.fromGeoPoints(geo)
        m.controller.setZoom(14.0)
        m.controller.setCenter(box.centerWithDateLine)
        // Example: one point gives a zero-size box, so the map only centres on it at zoom 14. With
        // more points, fitting runs after layout, when the map has a size, with a 48-pixel border,
        // and it re-reads map in case the view has gone.
        if (geo.size > 1) m.post { map?.zoomToBoundingBox(box, false, 48) }
        m.invalidate()
    }

    override fun onResume() {
        super.onResume()
        map?.onResume()
    }

    override fun onPause() {
        super.onPause()
        map?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        map?.onDetach()
        map = null
    }

    companion object {
        const val BUNDLE_TOUR_ID = "de.dalrodex.library.TourMapFragment.TOUR_ID"

        fun newInstance(tourId: Int): TourMapFragment {
            val b = Bundle()
            b.putInt(BUNDLE_TOUR_ID, tourId)
            return TourMapFragment().also { it.arguments = b }
        }
    }
}
