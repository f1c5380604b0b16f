/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.UiSettings), which these
 * machines cannot have. Keeps the gesture setting the game changes.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		this.rotateGesturesEnabled = enabled;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGesturesEnabled;
	}
}
