/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.Polygon), which these
 * machines cannot have. A polygon on a GoogleMap; changes are kept on the object, and remove()
 * takes it off the map that holds it.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Polygon {

	private final Collection<Polygon> holder;
	private final List<LatLng> points;
	private float strokeWidth;
	private int strokeColor;
	private int fillColor;
	private float zIndex;
	private boolean visible = true;
	private boolean removed;

	/**
	 * Made by GoogleMap.addPolygon; holder is the map's polygon list, which this polygon adds itself
	 * to and remove() takes it out of.
	 */
	public Polygon(PolygonOptions options, Collection<Polygon> holder) {
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.strokeWidth = options.getStrokeWidth();
		this.strokeColor = options.getStrokeColor();
		this.fillColor = options.getFillColor();
		this.zIndex = options.getZIndex();
		this.holder = holder;
		holder.add(this);
	}

	public List<LatLng> getPoints() {
		return Collections.unmodifiableList(points);
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int color) {
		this.strokeColor = color;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		if (!removed) {
			removed = true;
			holder.remove(this);
		}
	}

	@Override
	public String toString() {
		return "Polygon{points=" + points + ", fill=#" + Integer.toHexString(fillColor) + ", stroke=#"
				+ Integer.toHexString(strokeColor) + ", zIndex=" + zIndex + ", visible=" + visible
				+ (removed ? ", removed" : "") + "}";
	}
}
