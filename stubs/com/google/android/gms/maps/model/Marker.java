/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.Marker), which these
 * machines cannot have. A marker on a GoogleMap; changes are kept on the object, and remove()
 * takes it off the map that holds it.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

	private final Collection<Marker> holder;
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private boolean visible = true;
	private boolean removed;

	/**
	 * Made by GoogleMap.addMarker; holder is the map's marker list, which this marker adds itself to
	 * and remove() takes it out of.
	 */
	public Marker(MarkerOptions options, Collection<Marker> holder) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("no position in MarkerOptions");
		}
		this.position = options.getPosition();
		this.icon = options.getIcon();
		this.title = options.getTitle();
		this.holder = holder;
		holder.add(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("null position");
		}
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	/** Stand-in helper: the icon the marker was added with (null is the default pin). */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Stand-in helper: true once remove() has taken the marker off its map. */
	public boolean isRemoved() {
		return removed;
	}

	@Override
	public String toString() {
		return "Marker{title=" + title + ", position=" + position + ", icon=" + icon + ", visible="
				+ visible + (removed ? ", removed" : "") + "}";
	}
}
