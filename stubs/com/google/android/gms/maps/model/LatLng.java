/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.LatLng), which these
 * machines cannot have. An immutable latitude/longitude pair in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Like the real class, latitude is clamped to [-90, 90] and longitude wrapped into [-180, 180).
	 */
	public LatLng(double latitude, double longitude) {
		if (-180 <= longitude && longitude < 180) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180) % 360 + 360) % 360 - 180;
		}
		this.latitude = Math.max(-90, Math.min(90, latitude));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LatLng)) return false;
		LatLng other = (LatLng) o;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
