/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.CameraUpdateFactory), which
 * these machines cannot have.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		if (cameraPosition == null) {
			throw new NullPointerException("null camera position");
		}
		return new CameraUpdate(cameraPosition);
	}
}
