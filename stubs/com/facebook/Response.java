/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Response), which these machines cannot
 * have. The outcome of a Request: getError() is null on success.
 */
package com.facebook;

public final class Response {

	private final Request request;
	private final FacebookRequestError error;

	Response(Request request, FacebookRequestError error) {
		this.request = request;
		this.error = error;
	}

	public Request getRequest() {
		return request;
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{" + (error == null ? "success" : error) + "}";
	}
}
