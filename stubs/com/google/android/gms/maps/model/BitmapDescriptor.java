/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.BitmapDescriptor),
 * which these machines cannot have. Names the image a marker is drawn with; here only the drawable
 * resource id is kept.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in helper: the drawable resource id given to BitmapDescriptorFactory.fromResource. */
	public int getResourceId() {
		return resourceId;
	}

	@Override
	public String toString() {
		return "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}";
	}
}
