/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.GoogleMap), which these
 * machines cannot have. Nothing is drawn: the map keeps what the game adds (markers, polygons),
 * the camera, the my-location state and the listeners, and a run reads them back and drives the
 * listeners through the "stand-in helper" methods below.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private boolean myLocationEnabled;
	private Location myLocation;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMarkerClickListener markerClickListener;

	/** SupportMapFragment makes one per fragment; a test may also make a map of its own. */
	public GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, markers);
	}

	public Polygon addPolygon(PolygonOptions options) {
		return new Polygon(options, polygons);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Nothing is animated: the camera is at the new position as soon as this returns. */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The last fix handed in with deliverMyLocation, or null before the first one. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		this.myLocationChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	/** Stand-in helper: the markers now on the map, hidden ones included, oldest first. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** Stand-in helper: the polygons now on the map, hidden ones included, oldest first. */
	public List<Polygon> getPolygons() {
		return Collections.unmodifiableList(new ArrayList<Polygon>(polygons));
	}

	/**
	 * Stand-in helper: a new location fix from the device. As with the real my-location layer, a fix
	 * is taken only while my-location is enabled: then getMyLocation() returns it and the
	 * OnMyLocationChangeListener (if any) gets it. Call on the main thread. Returns false, changing
	 * nothing, when my-location is disabled.
	 */
	public boolean deliverMyLocation(Location location) {
		if (!myLocationEnabled) {
			return false;
		}
		myLocation = new Location(location);
		if (myLocationChangeListener != null) {
			myLocationChangeListener.onMyLocationChange(myLocation);
		}
		return true;
	}

	/**
	 * Stand-in helper: the user taps a marker. Only a visible marker on this map can be tapped
	 * (otherwise IllegalArgumentException). The OnMarkerClickListener (if any) gets it; unless the
	 * listener returns true the map does its default, centring the camera on the marker. Returns
	 * what the listener returned (false when there is none).
	 */
	public boolean clickMarker(Marker marker) {
		if (!markers.contains(marker) || !marker.isVisible()) {
			throw new IllegalArgumentException("marker is not shown on this map: " + marker);
		}
		boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!consumed) {
			cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom,
					cameraPosition.tilt, cameraPosition.bearing);
		}
		return consumed;
	}
}
