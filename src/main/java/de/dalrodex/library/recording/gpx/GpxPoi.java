/*
 * A GPX waypoint: an Android Location plus a name, which stays null until set.
 */
package de.dalrodex.library.recording.gpx;

import android.location.Location;

/** A GPX waypoint. */
public class GpxPoi extends Location {
    private String name;

    public GpxPoi(String provider) { super(provider); }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
