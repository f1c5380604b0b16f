/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.PolygonOptions),
 * which these machines cannot have. Collects what GoogleMap.addPolygon puts on the map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects a polygon's points and styles through chained setters for GoogleMap.addPolygon; add
 * appends, so points build up across calls.
 */
public final class PolygonOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private float strokeWidth = 10;
	private int strokeColor = 0xff000000;
	private int fillColor = 0;
	private float zIndex;

	public PolygonOptions() {
	}

	public PolygonOptions add(LatLng... points) {
		Collections.addAll(this.points, points);
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public PolygonOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getZIndex() {
		return zIndex;
	}
}
