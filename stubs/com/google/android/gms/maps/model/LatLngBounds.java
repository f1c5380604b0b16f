/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.LatLngBounds), which
 * these machines cannot have. A latitude/longitude rectangle given by its south-west and north-east
 * corners.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * As in the real library, a south-west corner north of the north-east corner is refused with an
	 * IllegalArgumentException.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (southwest == null || northeast == null) {
			throw new NullPointerException("null southwest or northeast");
		}
		if (northeast.latitude < southwest.latitude) {
			throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
					+ southwest.latitude + " > " + northeast.latitude + ")");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/**
	 * Inclusive on all edges; a box whose west edge is east of its east edge crosses the 180th
	 * meridian.
	 */
	public boolean contains(LatLng point) {
		if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
			return false;
		}
		if (southwest.longitude <= northeast.longitude) {
			return southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
		}
		return southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}
}
