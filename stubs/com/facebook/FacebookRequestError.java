/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.FacebookRequestError), which these
 * machines cannot have. Why a Request failed.
 */
package com.facebook;

public final class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError{" + errorMessage + "}";
	}
}
