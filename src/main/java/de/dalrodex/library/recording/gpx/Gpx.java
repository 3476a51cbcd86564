/*
 * Holds parsed GPX data as nested lists, tracks of segments of points, plus waypoints, and is
 * filled in document order. Each add targets the newest track, segment or point, and creates a
 * missing track or segment on demand, so a point that arrives before any track or segment tag
 * still gets stored. addEle and addTime then fill in the most recent point, and they are ignored
 * when no point exists yet.
 */
package de.dalrodex.library.recording.gpx;

import java.util.ArrayList;
import java.util.List;

/** Parsed GPX file: tracks (with segments and points) and waypoints; filled by GpxXmlHandler. */
public class Gpx {
    private final List<GpxTrek> treks = new ArrayList<>();
    private final List<GpxPoi> pois = new ArrayList<>();
    private String name;

    /**
     * These getters hand out the live lists, so changes made by callers affect this object.
     */
    public List<GpxTrek> getTreks() { return treks; }
    public List<GpxPoi> getPois() { return pois; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public void addTrek(GpxTrek trek) { treks.add(trek); }
    public void addPoi(GpxPoi poi) { pois.add(poi); }

    public void addTrekSegment(GpxTrekSegment segment) {
        if (treks.isEmpty()) addTrek(new GpxTrek());
        last(treks).getSegments().add(segment);
    }

    public void addTrekPoint(GpxTrekPoint point) {
        // The check looks at whether the last track has any segment at all; an existing but empty
        // last segment receives the point.
        if (treks.isEmpty() || last(treks).getSegments().isEmpty()) addTrekSegment(new GpxTrekSegment());
        last(last(treks).getSegments()).getTrekPoints().add(point);
    }

    public void addEle(double ele) {
        GpxTrekPoint p = lastPoint();
        if (p != null) p.setElevation(ele);
    }

    /** millis since epoch; stored on the last point in seconds. */
    public void addTime(long millis) {
        GpxTrekPoint p = lastPoint();
        // Integer division truncates: 1500 ms is stored as 1 s.
        if (p != null) p.setTimestamp(millis / 1000);
    }

    /**
     * Returns null whenever the newest track or segment is empty. So after a new segment starts,
     * elevation and time values are dropped until its first point arrives.
     */
    private GpxTrekPoint lastPoint() {
        if (treks.isEmpty()) return null;
        List<GpxTrekSegment> segments = last(treks).getSegments();
        if (segments.isEmpty()) return null;
        List<GpxTrekPoint> points = last(segments).getTrekPoints();
        return points.isEmpty() ? null : last(points);
    }

    private static <T> T last(List<T> list) { return list.get(list.size() - 1); }

    public static class GpxTrek {
        private final List<GpxTrekSegment> segments = new ArrayList<>();
        public List<GpxTrekSegment> getSegments() { return segments; }
    }

    public static class GpxTrekSegment {
        private final List<GpxTrekPoint> trekPoints = new ArrayList<>();
        public List<GpxTrekPoint> getTrekPoints() { return trekPoints; }
    }

    public static class GpxTrekPoint {
        /**
         * Values not set stay 0.0, so a point without an elevation reports 0.
         */
        private double latitude, longitude, elevation;
        /** seconds since epoch */
        private long timestamp;

        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public double getElevation() { return elevation; }
        public void setElevation(double elevation) { this.elevation = elevation; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    }
}
