/*
 * Parses GPX XML with a SAX reader into one Gpx object, handing it treks, segments, track points,
 * waypoints, elevations, times and a track name as elements open and close. Each start tag pushes
 * its local name on elementStack, and the dot-joined path, such as "gpx.trk.trkseg.trkpt", chooses
 * the action, compared without regard to case. Wanted text is buffered only while
 * trackCurrentTextNode is set and is read when its element ends. parseGpxXml makes a fresh handler
 * per call and returns its Gpx.
 */
package de.dalrodex.library.recording.gpx;

import android.util.Log;

import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GpxXmlHandler extends DefaultHandler {
    private static final String TAG = "GpxXmlHandler";
    private static final String GPX_ELEMENT = "gpx";
    private static final String WPT_ELEMENT = "gpx.wpt";
    private static final String WPT_NAME_ELEMENT = "gpx.wpt.name";
    private static final String TRK_ELEMENT = "gpx.trk";
    private static final String TRK_NAME = "gpx.trk.name";
    private static final String TRKSEG_ELEMENT = "gpx.trk.trkseg";
    private static final String TRKPT_ELEMENT = "gpx.trk.trkseg.trkpt";
    private static final String ELE_ELEMENT = "gpx.trk.trkseg.trkpt.ele";
    private static final String TIME_ELEMENT = "gpx.trk.trkseg.trkpt.time";

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private Gpx gpx = new Gpx();

    private boolean trackCurrentTextNode;
    private StringBuilder currentTextNode = new StringBuilder();
    /**
     * Waypoint being built; it reaches gpx only when its name element closes, so a wpt without a
     * name is not added.
     */
    private GpxPoi lastWaypoint = null;

    public GpxXmlHandler() {
        // The pattern's Z is a quoted literal, not a zone, so this UTC setting is what makes
        // parsed times read as UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    private Stack<String> elementStack = new Stack<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Cleared on every start tag, so endElement sees only text after the last opening tag; an
        // outer element's text that comes before a child is not kept.
        currentTextNode.setLength(0);
        elementStack.push(localName);
        String sequenceName = getCurrentStack();

        if (sequenceName.equalsIgnoreCase(TRK_ELEMENT)) {
            gpx.addTrek(new Gpx.GpxTrek());
        } else if (sequenceName.equalsIgnoreCase(TRK_NAME)) {
            trackCurrentTextNode = true;
        } else if (sequenceName.equalsIgnoreCase(WPT_ELEMENT)) {
            lastWaypoint = new GpxPoi("GpxProvider");
            // A missing attribute gives null here and Double.valueOf then throws, as it does for
            // non-numeric text; that exception leaves startElement and ends the whole parse.
            lastWaypoint.setLatitude(Double.valueOf(getStr(attributes, "lat")));
            lastWaypoint.setLongitude(Double.valueOf(getStr(attributes, "lon")));
            // Collection starts here so the nested name's text is buffered; it stops when that
            // name closes.
            trackCurrentTextNode = true;

        } else if (sequenceName.equalsIgnoreCase(TRKSEG_ELEMENT)) {
            gpx.addTrekSegment(new Gpx.GpxTrekSegment());
        } else if (sequenceName.equalsIgnoreCase(TRKPT_ELEMENT)) {
            Gpx.GpxTrekPoint gpxTrekPoint = new Gpx.GpxTrekPoint();
            gpxTrekPoint.setLatitude(Double.valueOf(getStr(attributes, "lat")));
            gpxTrekPoint.setLongitude(Double.valueOf(getStr(attributes, "lon")));
            // The point is added at its start tag; its elevation and time go to gpx separately
            // when those children end.
            gpx.addTrekPoint(gpxTrekPoint);
        } else if (sequenceName.equalsIgnoreCase(ELE_ELEMENT)) {
            trackCurrentTextNode = true;
        } else if (sequenceName.equalsIgnoreCase(TIME_ELEMENT)) {
            trackCurrentTextNode = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);


        // Read before the pop below, so it still names the closing element, for example
        // "gpx.trk.trkseg.trkpt.ele".
        String sequenceName = getCurrentStack();

        if (sequenceName.equalsIgnoreCase(ELE_ELEMENT)) {
            try {
                // Bad text is logged and skipped, not thrown, so one unreadable ele or time does
                // not stop the parse.
                double ele = Double.parseDouble(currentTextNode.toString());
                gpx.addEle(ele);
            } catch (Exception ex) {
                Log.w(TAG, "Error while parsing gpx", ex);
            }
            trackCurrentTextNode = false;

        } else if (sequenceName.equalsIgnoreCase(TRK_NAME)) {
            try {
                gpx.setName(currentTextNode.toString());
            } catch (Exception ex) {
                Log.w(TAG, "Error while parsing gpx", ex);
            }
            trackCurrentTextNode = false;

        } else if (sequenceName.equalsIgnoreCase(WPT_NAME_ELEMENT)) {
            try {
                if (lastWaypoint != null) {
                    lastWaypoint.setName(currentTextNode.toString());
                    gpx.addPoi(lastWaypoint);
                }
            } catch (Exception ex) {
                Log.w(TAG, "Error while parsing gpx", ex);
            }
            trackCurrentTextNode = false;

        } else if (sequenceName.equalsIgnoreCase(TIME_ELEMENT)) {
            try {
                // Text must match year-month-day, 'T', hours:minutes:seconds and a literal 'Z';
                // the result is stored as epoch milliseconds.
                Date date = sdf.parse(currentTextNode.toString());
                if (date != null) {
                    gpx.addTime(date.getTime());
                }
            } catch (Exception ex) {
                Log.w(TAG, "Error while parsing gpx", ex);
            }
            trackCurrentTextNode = false;
        }


        currentTextNode.setLength(0);

        elementStack.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may split one text node over several calls, so the pieces are appended.
        if (trackCurrentTextNode) {
            currentTextNode.append(new String(ch, start, length));
        }
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
        Log.e(TAG, "error", e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        super.fatalError(e);
        Log.e(TAG, "SAXParseException error registered", e);
        throw new SAXException(e);
    }

    @Override
    public void warning(SAXParseException e) throws SAXException {
        super.warning(e);
        Log.e(TAG, "SAXParseException warning registered", e);
        // DefaultHandler.warning does nothing, so this throw makes any parser warning end the
        // whole parse.
        throw new SAXException(e);
    }

    public Gpx getGpx() {
        return gpx;
    }

    private String getCurrentStack() {
        StringBuilder currentStack = new StringBuilder();
        boolean skipDot = true;
        // Stack iterates bottom to top, so pushes of gpx, trk, name give "gpx.trk.name"; an empty
        // stack gives an empty path.
        for (String element : elementStack) {
            if (skipDot) {
                skipDot = false;
            } else {
                currentStack.append(".");
            }
            currentStack.append(element);
        }

        return currentStack.toString();
    }

    private static String getStr(Attributes attributes, String s) {
        return attributes.getValue(s);
    }

    public static Gpx parseGpxXml(String xmlContent) throws Exception {
        return parseGpxXml(new StringReader(xmlContent));
    }


    public static Gpx parseGpxXml(Reader reader) throws Exception {
        GpxXmlHandler gpxXmlHandler = new GpxXmlHandler();
        // A namespace-aware SAX reader, as Xml.parse uses, without needing the native Expat parser.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader xmlReader = factory.newSAXParser().getXMLReader();
        xmlReader.setContentHandler(gpxXmlHandler);
        xmlReader.setErrorHandler(gpxXmlHandler);
        xmlReader.parse(new InputSource(reader));


        return gpxXmlHandler.getGpx();
    }
}
