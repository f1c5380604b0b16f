/*
 * Holds a non-player character's fixed map position and one of three states. A new NPC starts in a
 * random state. States map to ints (0 Injured, 1 Dehydrated, anything else Dead), and
 * getStateAsInt and setStateFromInt round-trip through that mapping. The two inRangeOfPoint
 * overloads measure distance with Location.distanceBetween and differ only in how the target is
 * given.
 */
package com.welberel.gameEntities;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.Random;

/*
 * Class for the non playable characters
 * Holds information about its state and its location 
 */

public class NPC {
	private State state;
	LatLng location;

	public NPC(LatLng loc) {
		location = loc;
		setRandomState();
	}

	public void setState(State state) {
		this.state = state;
	}

	public State getState() {
		return state;
	}
	/**
	 * Returns state as an int
	 */
	public int getStateAsInt() {

		// Dead maps to 2, and so would a null state, since anything other than Injured or
		// Dehydrated falls to the last branch.
		return (state == State.Injured) ? 0 : (state == State.Dehydrated) ? 1
				: 2;
	}

	public void setStateFromInt(int number) {
		
		// Any number other than 0 or 1, such as 2, 5 or -1, sets Dead.
		if (number == 0)
			this.setState(NPC.State.Injured);
		else if (number == 1)
			this.setState(NPC.State.Dehydrated);
		else
			this.setState(NPC.State.Dead);
	}

	/**
	 * Possible states of an NPC
	 */

	public enum State {
		Dead, Injured, Dehydrated
	}

	/**
	 * Generates a random state for the NPC
	 */
	public void setRandomState() {

		// nextInt(3) yields 0, 1 or 2, so each state is equally likely.
		int number = (new Random()).nextInt(3);
		this.setStateFromInt(number);
	}

	public boolean isInjured() {
		return state == State.Injured;
	}

	public boolean isDead() {
		return getState() == State.Dead; 
	}

	public void setDead() {
		setState(State.Dead);
	}
	
	/**
	 * Checks if the NPC is in range of a given point in the map
	 * @param point
	 * @param distance
	 * @return boolean
	 */
	public boolean inRangeOfPoint(LatLng point, int distance) {
		float[] results = new float[3];
		// distanceBetween writes metres into results[0] and may also fill bearings, hence the
		// length of 3. The test is strict, so a point exactly at the given distance is out of
		// range.
		Location.distanceBetween(location.latitude, location.longitude,
				point.latitude, point.longitude, results);
		float meters = results[0];
		return (meters < distance);
	}
	
	/**
	 * Overloaded function
	 * @param loc
	 * @param distance
	 * @return
	 */
	public boolean inRangeOfPoint(Location loc, int distance) {
		float[] results = new float[3];
		Location.distanceBetween(location.latitude, location.longitude,
				loc.getLatitude(), loc.getLongitude(), results);
		float meters = results[0];
		// Logs the distance on every call.
		Log.w("Avstand i meter til NPC " + meters, "Debug "+meters);
		return (meters < distance);
	}
	
	public double getLongitude() {
		return location.longitude;
	}

	/**
	 * Gets latitude of the NPC
	 * @return latitude
	 */
	public double getLatitude() {
		return location.latitude;
	}
	
	
}
