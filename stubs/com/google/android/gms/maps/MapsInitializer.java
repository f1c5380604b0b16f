/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.MapsInitializer), which
 * these machines cannot have. Nothing needs loading here, so initialising always succeeds.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
		if (context == null) {
			throw new NullPointerException("null context");
		}
	}
}
