/*
 * Stand-in for Google Maps Android API v2
 * (com.google.android.gms.maps.model.BitmapDescriptorFactory), which these machines cannot have.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** The image is not loaded; the descriptor just remembers which drawable it names. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
