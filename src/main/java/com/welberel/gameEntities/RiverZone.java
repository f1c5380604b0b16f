/*
 * Rectangular map zones that score how well sandbags are spread among them and create neighbouring
 * zones of the same size. computeZoneScore reads each sandbag's zone index, so
 * Sandbag.computeZonePlacedIn must have run against the same zone list first. Both getNewZone
 * variants take corner fields inherited from Zone and shift the rectangle by one width or height.
 * The Direction overload maps each compass direction to the four flags.
 */
package com.welberel.gameEntities;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class RiverZone extends Zone{

    /**
     * Last result of computeZoneScore, kept so it can be read later through getZoneScore.
     */
    private int zoneScore;

    public RiverZone(LatLng nW, double length, double height) {
        super(nW, length, height);
    }

    public RiverZone(LatLng nW, LatLng nE, LatLng sE, LatLng sW) {
        super(nW, nE, sE, sW);
    }

    public int getZoneScore() {
        return zoneScore;
    }

    public void setZoneScore(int zoneScore) {
        this.zoneScore = zoneScore;
    }

    /**
     * Scores the zone 0–100 by comparing the number of sandbags whose zone index equals zoneIndex
     * against an even share, floor(maxSandbags/numOfZones). For example, 10 bags over 3 zones
     * gives an optimal of 3; 2 bags score 66, and 4 bags are capped at 100. If maxSandbags is
     * below numOfZones the optimal is 0: any count above zero then divides to Infinity and is
     * capped at 100, while a count of 0 gives NaN, which casts to 0.
     */
    public int computeZoneScore(ArrayList<Sandbag> sandbags, int zoneIndex, int numOfZones, int maxSandbags) {
        int count = 0;
        double optimal = Math.floor((double) maxSandbags/numOfZones);
        for(Sandbag s: sandbags) {
            if(s.getZonePlacedIn() == zoneIndex) {
                count++;
            }
        }
        double percentage = count/optimal;
        Log.w("Zone: " +zoneIndex + "  Number of sandbags: " + count+ "  Optimal: " + optimal + "  percentage: "+ percentage,"debug");
        int score;
        if(percentage > 1.0) {
            percentage = 1.0;
        }
        // The cast truncates, so 0.666 becomes 66 rather than 67.
        score = (int) (percentage*100.0);
        Log.w("SCORE IS " +score,"debug flooded");
        setZoneScore(score);
        return score;


    }

    @Override
    public RiverZone getNewZone(Direction direction) {
        RiverZone newZone = null;
        switch(direction) {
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
                // Any other direction falls back to the same result as North.
                newZone = getNewZone(true, false, false, false);
                break;
        }
        return newZone;
    }

    /**
     * Produces the same neighbouring zone as the four-flag overload; newLat and newLong do not
     * enter the calculation.
     */
    public RiverZone getNewZone(Boolean north, Boolean south, Boolean west, Boolean east, double newLat, double newLong) {

        if ((!west && !east) && (!south && !north)) {
            east = true;
        }

        if (north && south) {
            south = false;
        }
        if (east && west) {
            east = false;
        }

        Double length = northEast.longitude - northWest.longitude;
        Double height = northWest.latitude - southWest.latitude;

        Double newLongEast;
        Double newLongWest;

        if (west) {
            newLongEast = northWest.longitude;
            newLongWest = northWest.longitude - length;
        } else if (east) {
            newLongWest = northEast.longitude;
            newLongEast = northEast.longitude + length;
        } else {
            newLongEast = northEast.longitude;
            newLongWest = northWest.longitude;
        }
        Double newLatSouth;
        Double newLatNorth;

        if (north) {
            newLatSouth = northWest.latitude;
            newLatNorth = northWest.latitude + height;
        } else if (south) {
            newLatNorth = southWest.latitude;
            newLatSouth = southWest.latitude - height;
        } else {
            newLatNorth = northWest.latitude;
            newLatSouth = southWest.latitude;
        }

        LatLng newNorthWest = new LatLng(newLatNorth,newLongWest);
        LatLng newNorthEast = new LatLng(newLatNorth,newLongEast);
        LatLng newSouthWest = new LatLng(newLatSouth,newLongWest);
        LatLng newSouthEast = new LatLng(newLatSouth,newLongEast);

        return new RiverZone(newNorthWest,newNorthEast,newSouthEast,newSouthWest);

    }

    @Override
    public RiverZone getNewZone(Boolean north, Boolean south, Boolean west, Boolean east) {

        if ((!west && !east) && (!south && !north)) {
            east = true;
        }

        if (north && south) {
            south = false;
        }
        if (east && west) {
            east = false;
        }

        // Width and height are taken in degrees from the inherited corners, so this assumes NE is
        // east of NW and NW is north of SW.
        Double length = northEast.longitude - northWest.longitude;
        Double height = northWest.latitude - southWest.latitude;

        Double newLongEast;
        Double newLongWest;

        if (west) {
            newLongEast = northWest.longitude;
            newLongWest = northWest.longitude - length;
        } else if (east) {
            newLongWest = northEast.longitude;
            newLongEast = northEast.longitude + length;
        } else {
            newLongEast = northEast.longitude;
            newLongWest = northWest.longitude;
        }
        Double newLatSouth;
        Double newLatNorth;

        if (north) {
            newLatSouth = northWest.latitude;
            newLatNorth = northWest.latitude + height;
        } else if (south) {
            newLatNorth = southWest.latitude;
            newLatSouth = southWest.latitude - height;
        } else {
            newLatNorth = northWest.latitude;
            newLatSouth = southWest.latitude;
        }

        LatLng newNorthWest = new LatLng(newLatNorth,newLongWest);
        LatLng newNorthEast = new LatLng(newLatNorth,newLongEast);
        LatLng newSouthWest = new LatLng(newLatSouth,newLongWest);
        LatLng newSouthEast = new LatLng(newLatSouth,newLongEast);

        return new RiverZone(newNorthWest,newNorthEast,newSouthEast,newSouthWest);

    }

}
