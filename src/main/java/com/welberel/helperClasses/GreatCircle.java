/*
 * Great-circle distance between two map points by the haversine formula.
 */
package com.welberel.helperClasses;

import com.google.android.gms.maps.model.LatLng;

public class GreatCircle {

	// Mean Earth radius in metres
	private static final double R = 6371000;

	// Distance in metres between from and to
	public static double computeDistance(LatLng from, LatLng to) {
		double dLat = Math.toRadians(to.latitude - from.latitude);
		double dLon = Math.toRadians(to.longitude - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return R * c;
	}
}
