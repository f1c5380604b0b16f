/*
 * Represents a rectangle on the map, given by its four corner coordinates, plus a LatLngBounds
 * used for containment checks and two flags that callers set through the setters. A zone is built
 * either from four corners or from a north-west corner plus a longitude span and a latitude span.
 * getNewZone then yields the neighbouring zone of the same size in a chosen direction, so a grid
 * can be walked outward from one zone. generatePoint picks a random position inside the rectangle,
 * drawZone outlines it on a GoogleMap, and three methods test a point against the corner list by
 * ray casting.
 */
package com.welberel.gameEntities;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

public class Zone {

    /**
     * Corners are stored as given; the four-corner constructor does not check that they actually
     * form a rectangle.
     */
    LatLng northWest;
    LatLng northEast;
    LatLng southEast;
    LatLng southWest;
    /**
     * Used by every containsPoint overload; it stays null when the four-corner constructor skips
     * it, so those calls need a zone whose northern edge is not below its southern one.
     */
    LatLngBounds bounds;
    //Flags that indicate that the zone has been searched for an NPC
    Boolean searched;
    /**
     * Starts false in both constructors and changes only through setNotified.
     */
    Boolean notified;

    public Zone(LatLng nW, LatLng nE, LatLng sE, LatLng sW){
        this.northWest = nW;
        this.northEast = nE;
        this.southWest = sW;
        this.southEast = sE;

        //Bounds are only set when the northern edge is not below the southern one
        if(this.northEast.latitude >= this.southWest.latitude){
            this.bounds = new LatLngBounds(this.southWest, this.northEast);
        }

        this.searched = false;
        this.notified = false;
    }

    /*
    Creates a new zone with given width and height as parameters. Derive the other boundaries from the northWest point.
     */
    public Zone(LatLng nW, double length, double height){
        // Length is added to the longitude and height is taken off the latitude, e.g. nW (10, 20),
        // length 2, height 1 gives NE (10, 22), SE (9, 22), SW (9, 20).
        this.northWest = nW;
        this.northEast = new LatLng(nW.latitude, nW.longitude + length);
        this.southEast = new LatLng(northWest.latitude - height, northEast.longitude);
        this.southWest = new LatLng(southEast.latitude, nW.longitude);
        this.bounds = new LatLngBounds(southWest, northEast);
        this.searched = false;
        this.notified = false;
    }

    public Boolean getNotified() {
        return notified;
    }

    public void setNotified(Boolean notified) {
        this.notified = notified;
    }

    /* @param
        north/south/west/east: indicates the direction of the zone shift.

        When no direction is true, the zone is shifted east.
        When two opposite directions are true, north wins over south and west wins over east.
    */
    public Zone getNewZone(Boolean north, Boolean south, Boolean west, Boolean east){
        if ( !(west) && !(east) && !(south) && !(north)){
            east = true;
        }
        if(north && south){
            south = false;
        }
        if(east && west){
            east = false;
        }

        // Spans are measured on this zone, so the new zone keeps the same size. Each axis moves by
        // one full span or, in the else branches, stays where it is.
        Double length = this.northEast.longitude - this.northWest.longitude;
        Double height = this.northWest.latitude - this.southWest.latitude;
        Double newLongEast, newLongWest;
        Double newLatNorth, newLatSouth;
        // Example, north and east on a zone from latitude 9 to 10 and longitude 20 to 22:
        // longitudes become 22 to 24 and latitudes 10 to 11, so the new north-west corner is (11,
        // 22).
        if(west){
            newLongEast = this.northWest.longitude;
            newLongWest = this.northWest.longitude - length;
        }else if(east){
            newLongWest = this.northEast.longitude;
            newLongEast = this.northEast.longitude+length;
        }else{
            newLongEast = this.northEast.longitude;
            newLongWest = this.northWest.longitude;
        }

        if(north){
            newLatSouth = this.northWest.latitude;
            newLatNorth = this.northWest.latitude + height;
        }else if(south){
            newLatNorth = this.southWest.latitude;
            newLatSouth = this.southWest.latitude - height;
        }else{
            newLatNorth = this.northWest.latitude;
            newLatSouth = this.southWest.latitude;
        }

        LatLng newNorthWest = new LatLng(newLatNorth, newLongWest);
        LatLng newNorthEast = new LatLng(newLatNorth, newLongEast);
        LatLng newSouthWest = new LatLng(newLatSouth, newLongWest);
        LatLng newSouthEast = new LatLng(newLatSouth, newLongEast);
        // Corners are passed in this order, which matches the four-corner constructor's parameter
        // order (nW, nE, sE, sW).
        Zone newZone = new Zone(newNorthWest, newNorthEast, newSouthEast, newSouthWest);
        return newZone;
    }

    public Zone getNewZone(Direction direction){

        Zone newZone;

        // Each diagonal sets one vertical and one horizontal flag. A null direction throws
        // NullPointerException at this switch.
        switch(direction){
            case North:
                newZone = getNewZone(true, false, false, false);
                break;
            case South:
                newZone = getNewZone(false, true, false, false);
                break;
            case West:
                newZone = getNewZone(false, false, true, false);
                break;
            case East:
                newZone = getNewZone(false, false, false, true);
                break;
            case NorthWest:
                newZone = getNewZone(true, false, true, false);
                break;
            case NorthEast:
                newZone = getNewZone(true, false, false, true);
                break;
            case SouthWest:
                newZone = getNewZone(false, true, true, false);
                break;
            case SouthEast:
                newZone = getNewZone(false, true, false, true);
                break;
            default:
                newZone = getNewZone(true, false, false, false);
                break;
        }

        return newZone;
    }

    public LatLng getNorthEast(){
        return this.northEast;
    }
    public LatLng getSouthEast(){
        return this.southEast;
    }
    public LatLng getNorthWest(){
        return this.northWest;
    }
    public LatLng getSouthWest(){
        return this.southWest;
    }

    /**
     * All three overloads turn their input into a LatLng and delegate to bounds.
     */
    public boolean containsPoint(LatLng point){
        return this.bounds.contains(point);
    }

    public boolean containsPoint(double lat, double lng){
        return this.bounds.contains(new LatLng(lat,lng));
    }

    public boolean containsPoint(Location loc){
        LatLng locToLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        return this.bounds.contains(locToLatLng);
    }

    public Boolean getSearched() {
        return searched;
    }

    public void setSearched(Boolean searched) {
        this.searched = searched;
    }

    public LatLng generatePoint(){

        // Math.random returns values in [0, 1), so each random fraction scales one span. Example:
        // on latitudes 9 to 10 and longitudes 20 to 22, u = 0.5 and v = 0.25 give (9.25, 21).
        double u = Math.random();
        double v = Math.random();

        Double length = (this.northEast.longitude - this.northWest.longitude) * u;
        Double height = (this.northWest.latitude - this.southWest.latitude) * v;

        Double newLong = (this.northWest.longitude + length);
        Double newLat = (this.southWest.latitude + height);

        return new LatLng(newLat, newLong);
    }

    public Polygon drawZone(GoogleMap map){
        // The corners are added in order around the rectangle. Fill 0 is a fully transparent ARGB
        // colour, so only the one-pixel black outline shows, and zIndex 1000 places it above
        // overlays with a lower z-index. The Polygon is returned so the caller can later change or
        // remove it.
        Polygon polygon = map.addPolygon(new PolygonOptions()
                .add(this.getNorthWest(), this.getNorthEast(), this.getSouthEast(), this.getSouthWest())
                .strokeWidth(1)
                .zIndex(1000)
                .strokeColor(0xff000000)
                .fillColor(0));

        return polygon;
    }

    public boolean isPointInPolygon(LatLng tap){
        // The vertex list is rebuilt on each call. The loop tests consecutive pairs NW→NE, NE→SE,
        // SE→SW and SW→NW, counting the edges crossed by a ray cast east from the point.
        int intersectCount = 0;
        ArrayList<LatLng> vertices = new ArrayList<LatLng>();
        vertices.add(northWest);
        vertices.add(northEast);
        vertices.add(southEast);
        vertices.add(southWest);
        for(int j=0; j<vertices.size(); j++) {
            if(rayCastIntersect(tap, vertices.get(j), vertices.get((j+1) % vertices.size()))) {
                intersectCount++;
            }
        }

        return ((intersectCount%2)==1); // odd = inside, even = outside;
    }

    private boolean rayCastIntersect(LatLng tap, LatLng vertA, LatLng vertB) {

        // Latitude is used as y and longitude as x.
        double aY = vertA.latitude;
        double bY = vertB.latitude;
        double aX = vertA.longitude;
        double bX = vertB.longitude;
        double pY = tap.latitude;
        double pX = tap.longitude;

        if ( (aY>pY && bY>pY) || (aY<pY && bY<pY) || (aX<pX && bX<pX) ) {
            return false; // a and b can't both be above or below pt.y, and a or b must be east of pt.x
        }

        // A vertical edge has no slope: it meets the point's latitude at its own longitude.
        if (aX == bX) {
            return aX > pX;
        }
        // Any other edge is treated as the line y = mx + b, and the code solves for the x where it
        // meets the point's latitude. Example: A (0, 0), B (2, 2), point (1, 0) gives m = 1, b = 0,
        // x = 1 > 0, so the edge counts as crossed.
        double m = (aY-bY) / (aX-bX); // Rise over run
        double bee = (-aX) * m + aY; // y = mx + b
        double x = (pY - bee) / m;

        return x > pX;
    }

    public boolean isPointInPolygon2(LatLng latLng){
        ArrayList<LatLng> vertices = new ArrayList<LatLng>();
        vertices.add(northWest);
        vertices.add(northEast);
        vertices.add(southEast);
        vertices.add(southWest);
        boolean inPoly = false;
        int numPoints = vertices.size();
        // j trails i and starts at the last vertex, so the pairs are (NW, SW), (NE, NW), (SE, NE)
        // and (SW, SE), covering all four sides.
        for (int i = 0, j = numPoints - 1; i < numPoints; j = i++) {
            LatLng vertex1 = vertices.get(i);
            LatLng vertex2 = vertices.get(j);

            // An edge counts when its longitudes straddle the point's and its latitude at that
            // longitude lies below the point. Each such edge flips inPoly, so an odd number of
            // hits means inside.
            if ( ( (vertex1.longitude < latLng.longitude && vertex2.longitude >= latLng.longitude)
                    || (vertex2.longitude < latLng.longitude && vertex1.longitude >= latLng.longitude) )
                    && (vertex1.latitude + (latLng.longitude - vertex1.longitude) /
                    (vertex2.longitude - vertex1.longitude) * (vertex2.latitude - vertex1.latitude)
                    < latLng.latitude))
            {
                inPoly = !inPoly;
                // A warning-level log entry is written on every flip.
                Log.w("Polygon test = true", "debug");
            }
        }
        return inPoly;
    }

    public boolean isPointInPolygon3(LatLng latLng){
        boolean c = false;
        double lat = latLng.latitude;
        double lon = latLng.longitude;
        ArrayList<LatLng> vertices = new ArrayList<LatLng>();
        vertices.add(northWest);
        vertices.add(northEast);
        vertices.add(southEast);
        vertices.add(southWest);
        // Same toggle scheme with the axes swapped: edges must straddle the point's latitude, and
        // the point must lie west of the edge's longitude at that latitude.
        int i = 0, j = vertices.size()-1;
        for(LatLng point : vertices){
            double lat_i = point.latitude;
            double lon_i = point.longitude;
            double lat_j = vertices.get(j).latitude;
            double lon_j = vertices.get(j).longitude;
            if ( 	( lat_i>lat ) != 	(lat_j>lat)	&&
                    (lon < (lon_j-lon_i) * (lat-lat_i) / (lat_j-lat_i) + lon_i)){
                if(c){
                    c = false;
                }else{
                    c = true;
                }
            }
            // j takes the old i before i advances, so j always names the previous vertex, starting
            // with the last.
            j = i++;

        }
        return c;

    }
}
