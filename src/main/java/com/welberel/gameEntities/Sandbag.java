/*
 * A placed sandbag (type 0, not a crate) that keeps its own distance, zone and final scores. It
 * finds its zone index from a list of RiverZones, and RiverZone.computeZoneScore later counts
 * sandbags per index. It scores its distance on a 0–55 scale, and it counts neighbours by
 * comparing each Location.distanceBetween result against a metre threshold.
 */
package com.welberel.gameEntities;

import android.location.Location;
import android.util.Log;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Sandbag extends QuestObject{

    private int distanceScore = 0;
    private int finalScore = 0;
    private int zoneScore = 0;
    private int zonePlacedIn = 0;

    public Sandbag(double latitude, double longitude) {
        super(latitude, longitude);
        setCrate(false);
        setType(0);
    }

    public Sandbag(double latitude, double longitude, int id) {
        super(latitude, longitude);
        setCrate(false);
        setType(0);
        setId(id);
    }

    public void setZonePlacedIn(int zonePlacedIn) {
        this.zonePlacedIn = zonePlacedIn;
    }

    public int getZonePlacedIn() {
        return zonePlacedIn;
    }

    /**
     * Stores the index of the containing zone, or −1 if no zone contains the sandbag. When zones
     * overlap, the last matching index wins because the loop does not stop at the first match.
     */
    public void computeZonePlacedIn(ArrayList<RiverZone> zones) {
        int index = -1;
        for(int i = 0; i< zones.size(); i++) {

            if(zones.get(i).containsPoint(getLatitude(), getLongitude())) {
                index = i;
            }
        }
        setZonePlacedIn(index);
    }

    public void setDistanceScore(int distanceScore) {
        this.distanceScore = distanceScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public void setZoneScore(int zoneScore) {
        this.zoneScore = zoneScore;
    }

    public int getZoneScore() {
        return zoneScore;
    }

    public int getDistanceScore() {
        return distanceScore;
    }

    public int getFinalScore() {
        return finalScore;
    }

    /**
     * Returns 55 minus the distance, truncated and floored at 0. For example, 20 gives 35, 20.7
     * gives 34, and 60 gives 0. Distances between 0 and 5 are raised to 5, so the score is 50. A
     * negative distance is set to 55 and scores 0. Exactly 0 is left alone and scores 55.
     */
    public int computeDistanceScore(double distance) {

        double maxScore = 55.0;

        if(distance < 5.0 && distance > 0.0) {
            distance = 5.0;
        } else if (distance < 0.0) {
            distance = maxScore;
        }

        int score = (int) (maxScore - distance);
        if(score<0) {
            score = 0;
        }
        setDistanceScore(score);
        return score;

    }


    /**
     * Counts the other sandbags in the list that lie strictly less than 10 m away. This sandbag is
     * skipped using equals, so any entry equal to it is skipped too.
     */
    public int getNumberOfCloseSandbags(ArrayList<Sandbag> sandbags) {
        int number = 0;
        for(Sandbag otherS: sandbags) {
            if(!otherS.equals(this)) {
                if(inRangeOfSandbag(otherS,10)) {
                    number++;
                }
            }
        }
        return number;
    }

    public boolean inRangeOfSandbag(Sandbag otherS, int distance) {
        float[] results = new float[3];
        Location.distanceBetween(getLatitude(), getLongitude(), otherS.getLatitude(), otherS.getLongitude(), results);
        float meters = results[0];
        boolean inRange;
        if(meters<distance){
            Log.w(Float.toString(meters),"Mindre enn "+distance);
            inRange = true;
        }
        else{
            Log.w(Float.toString(meters),"Mer enn "+distance);
            inRange = false;
        }
        return inRange;
    }

}
