/*
 * A game object that a quest places on the map: its position, id, type (0 sandbag, 1 water
 * level, 2 crate) whether it is a crate, and
 * whether it is completed.
 */
package com.welberel.gameEntities;

import java.io.Serializable;

@SuppressWarnings("serial")
public class QuestObject implements Serializable {

	private double latitude;
	private double longitude;
	private int id;
	private int type;
	private boolean crate;
	private boolean completed;

	public QuestObject(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCrate() {
		return crate;
	}

	public void setCrate(boolean crate) {
		this.crate = crate;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
}
