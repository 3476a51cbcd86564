/*
 * Shows an osmdroid map with the Mapnik tile source and forwards the activity's resume and pause
 * calls to the map, so the map follows the activity lifecycle.
 */
package de.dalrodex.library

import android.app.Activity
import android.os.Bundle
import android.preference.PreferenceManager
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.views.MapView

class TestMapActivity : Activity() {

    /**
     * Set in onCreate and then dereferenced with !! in onResume and onPause, which the lifecycle
     * runs after onCreate.
     */
    internal var map: MapView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //load/initialize the osmdroid configuration before the layout is inflated
        val ctx = applicationContext
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx))

        //inflate and create the map
        setContentView(R.layout.fragment_demo_map)

        map = findViewById<MapView>(R.id.map)
        map!!.setTileSource(TileSourceFactory.MAPNIK)
    }

    override fun onResume() {
        super.onResume()
        map!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        map!!.onPause()
    }
}
