/*
 * A water level reading (type 1, not a crate) that starts from a random normal level between 5 and
 * 20 plus a non-critical rise of 0.1–2.99. setCritical replaces the rise with one of 3–7.
 * isCritical checks whether the rise exceeds 2.99. Because nextDouble is below 1, a non-critical
 * rise stays under 2.99, so a new reading is never critical until setCritical is called.
 */
package com.welberel.gameEntities;

import java.util.Random;

@SuppressWarnings("serial")
public class WaterLevel extends QuestObject {

    private double currentWaterLevel;
    private double normalWaterLevel;

    public double getWaterLevel() {
        return currentWaterLevel;
    }

    public void setWaterLevel(double waterLevel) {
        this.currentWaterLevel = waterLevel;
    }

    public double getRandomWaterLevel() {
        double min = 5.0;
        double max = 20.0;

        Random r = new Random();
        return min + (max - min) * r.nextDouble();
    }

    /**
     * Picks a uniform value in [min, max), using a fresh Random on each call.
     */
    public double getRandomWaterIncrease(boolean critical) {
        double min;
        double max;

        if(critical) {
            min = 3.0;
            max = 7.00;
        } else {
            min = 0.1;
            max = 2.99;
        }


        Random r = new Random();
        return min + (max - min) * r.nextDouble();
    }

    public double getNormalWaterLevel() {
        return normalWaterLevel;
    }

    public double getDifference() {
        return getWaterLevel()-getNormalWaterLevel();
    }

    public WaterLevel(double latitude, double longitude) {
        super(latitude, longitude);
        this.normalWaterLevel = getRandomWaterLevel();
        setWaterLevel(getNormalWaterLevel() + getRandomWaterIncrease(false));
        setCrate(false);
        setType(1);
    }

    public void setCritical() {
        setWaterLevel(getNormalWaterLevel() + getRandomWaterIncrease(true));
    }

    public boolean isCritical() {
        if((getWaterLevel()-getNormalWaterLevel()) > 2.99) {
            return true;
        } else {
            return false;
        }
    }

}
