/*
 * Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), which these
 * machines cannot have. Only the status code the game compares against.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
