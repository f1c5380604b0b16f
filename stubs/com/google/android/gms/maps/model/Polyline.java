/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.Polyline), which these
 * machines cannot have. The game only names this type (a field in River.RiverLine that is never
 * set) and never draws a line, so nothing here makes one.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

	private Polyline() {
	}
}
