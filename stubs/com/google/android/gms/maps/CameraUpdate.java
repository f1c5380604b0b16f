/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.CameraUpdate), which these
 * machines cannot have. A camera move made by CameraUpdateFactory and applied by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "CameraUpdate{" + position + "}";
	}
}
