/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.Circle), which these
 * machines cannot have. The game only names this type (the element type of Flooding.floodedArea,
 * a list that stays empty) and never draws a circle, so nothing here makes one.
 */
package com.google.android.gms.maps.model;

public final class Circle {

	private Circle() {
	}
}
