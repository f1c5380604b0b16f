/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.SessionState), which these machines
 * cannot have. The states a stand-in Session goes through.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
