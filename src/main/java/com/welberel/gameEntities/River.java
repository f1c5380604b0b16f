/*
 * Models a river as a chain of straight segments between fixed coordinates and measures how far a
 * point lies from it. addRivers must run before getDistanceToRivers, because that method only
 * scans the segment list addRivers fills; with an empty list it returns Double.MAX_VALUE.
 * getDistanceToLine works on its own: it combines a Location distance with two bearings from
 * getBearing into a cross-track distance. Both distance methods log their result through writeLog.
 */
package com.welberel.gameEntities;

import android.location.Location;
import android.util.Log;

import com.welberel.helperClasses.GreatCircle;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class River {

    /**
     * Mean Earth radius in metres, used to turn the central angle in getDistanceToLine into metres
     * and back.
     */
    static int R = 6371000;

    GoogleMap map;

    /**
     * Ordered segments, each starting where the previous one ends, filled by addRivers.
     */
    List<RiverLine> rivers = new ArrayList<RiverLine>();

    public River(GoogleMap map) {
        this.map = map;
    }


    /**
     * Builds 32 connected segments from 33 points. The order matters, because getNext starts each
     * new segment at the previous segment's end point. Calling this twice appends a second copy of
     * the same chain.
     */
    public void addRivers() {

        RiverLine southRiverLine = new RiverLine(new LatLng(63.426752, 10.402658), new LatLng(63.425615, 10.402615));
        rivers.add(southRiverLine);

        // Reassigning southRiverLine keeps the chain going; getNext has already added the new
        // segment to rivers.
        southRiverLine = southRiverLine.getNext(new LatLng(63.425466, 10.402350),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.425291, 10.402103),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.425173, 10.401969),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.425010, 10.401733),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.424864, 10.401513),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.424684, 10.401303),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.424518, 10.401057),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.424377, 10.400810),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.424230, 10.400552),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.424055, 10.400255),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423870, 10.399717),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423733, 10.399249),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423617, 10.398845),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423529, 10.398471),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423417, 10.397972),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423318, 10.397495),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423265, 10.396953),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423263, 10.396325),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423265, 10.395809),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423283, 10.395391),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423293, 10.394996),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423319, 10.394572),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423340, 10.394256),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423333, 10.393858),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423371, 10.393529),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423429, 10.393246),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423476, 10.392877),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423645, 10.391889),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423683, 10.391617),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423721, 10.391331),rivers);
        southRiverLine = southRiverLine.getNext(new LatLng(63.423762, 10.391072),rivers);


    }

    /**
     * Takes the minimum distance from point to each segment's start point, so the final end point
     * of the chain is never compared. With an empty list the result stays Double.MAX_VALUE.
     */
    public double getDistanceToRivers(LatLng point) {
        double distance = Double.MAX_VALUE;

        for (RiverLine river : rivers) {
            double tempdistance = GreatCircle.computeDistance(point, river.getStartPoint());
            if (tempdistance < distance) {
                distance = tempdistance;
            }
        }

        writeLog("closest distance " + distance);
        return distance;
    }


    // Cross-track distance in meters from point to the great circle through from and to
    public double getDistanceToLine(LatLng point, LatLng from, LatLng to) {
        float[] result = new float[3];
        Location.distanceBetween(from.latitude, from.longitude, point.latitude, point.longitude, result);
        double d13 = result[0];
        double b12 = getBearing(from, to);
        double b13 = getBearing(from, point);

        // Standard cross-track formula: asin(sin(d13/R)·sin(b13−b12))·R. For example, a point 100
        // m from `from` at bearing 90° from a line heading 0° gives sin(90°)=1 and about 100 m.
        // The sign only tells which side of the line the point is on, so it is dropped below.
        double distance = Math.asin(Math.sin(d13 / R) * Math.sin(Math.toRadians(b13) - Math.toRadians(b12))) * R;
        if (distance < 0) {
            distance = 0 - distance;
        }

        writeLog("distance " + distance);
        return distance;
    }

    // Initial bearing in degrees (0-360) from startPoint towards point
    private double getBearing(LatLng startPoint, LatLng point) {

        double dLon = Math.toRadians(point.longitude - startPoint.longitude);
        double lat1 = Math.toRadians(startPoint.latitude);
        double lat2 = Math.toRadians(point.latitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        double result = Math.toDegrees(brng);
        // atan2 returns values in −180..180; adding 360 and taking modulo maps −90 to 270 and
        // leaves 90 at 90.
        result = (result+360)%360;


        return result;
    }

    public void writeLog(String x) {
        // The given text becomes the log tag and "river" the message.
        Log.w(x, "river");
    }

    private class RiverLine {

        private LatLng startPoint;
        private LatLng endPoint;
        private Polyline line;

        public RiverLine(LatLng start, LatLng end) {
            startPoint = start;
            endPoint = end;
        }

        /**
         * Creates a segment from this segment's end point to `end`, appends it to the supplied
         * list and returns it so that calls can be chained.
         */
        public RiverLine getNext(LatLng end, List<RiverLine> rivers) {

            RiverLine nextRiverLine = new RiverLine(endPoint, end);
            rivers.add(nextRiverLine);

            return nextRiverLine;
        }

        public LatLng getStartPoint() {
            return startPoint;
        }

        public LatLng getEndPoint() {
        return endPoint;
    }

}

}
