/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Request), which these machines cannot
 * have. Answers the two Graph requests the app makes, /me and /me/friends, from the data file
 * (see FacebookData) instead of the network. A request needs a Session that is open when it is
 * handed over, as an async one is sent at once though answered later; a missing or bad data file,
 * or a file without "me", gives the callback an error Response and a null user/list.
 * Async requests run on the calling thread's Looper (posted), or at once on a thread without one.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final GraphUserCallback userCallback;
	private final GraphUserListCallback userListCallback;
	private boolean sentUnopened;

	private Request(Session session, String graphPath, GraphUserCallback userCallback,
			GraphUserListCallback userListCallback) {
		this.session = session;
		this.graphPath = graphPath;
		this.userCallback = userCallback;
		this.userListCallback = userListCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, "me", callback, null);
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, callback);
	}

	public final Session getSession() {
		return session;
	}

	public final String getGraphPath() {
		return graphPath;
	}

	/** Runs the request on this thread, calls its callback, and returns the response. */
	public final Response executeAndWait() {
		Response response;
		GraphUser user = null;
		List<GraphUser> users = null;
		try {
			if (session == null || !session.isOpened() || sentUnopened) {
				throw new FacebookData.DataException("Session provided to a Request in un-opened state.");
			}
			FacebookData data = FacebookData.load();
			if (userCallback != null) {
				if (data.me == null || data.me.id == null) {
					throw new FacebookData.DataException("Facebook data has no signed-in user (\"me\")");
				}
				user = data.me;
			} else {
				users = new ArrayList<GraphUser>();
				if (data.friends != null) {
					for (GraphUser friend : data.friends) {
						if (friend != null) {
							users.add(friend);
						}
					}
				}
				users = Collections.unmodifiableList(users);
			}
			response = new Response(this, null);
		} catch (FacebookData.DataException e) {
			user = null;
			users = null;
			response = new Response(this, new FacebookRequestError(e.getMessage()));
		}
		if (userCallback != null) {
			userCallback.onCompleted(user, response);
		} else if (userListCallback != null) {
			userListCallback.onCompleted(users, response);
		}
		return response;
	}

	public final void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(Request... requests) {
		final List<Request> batch = new ArrayList<Request>(Arrays.asList(requests));
		for (Request request : batch) {
			request.sentUnopened = request.session == null || !request.session.isOpened();
		}
		Session.runOnCallerLooper(new Runnable() {
			@Override
			public void run() {
				for (Request request : batch) {
					request.executeAndWait();
				}
			}
		});
	}

	@Override
	public String toString() {
		return "Request{graphPath=" + graphPath + "}";
	}
}
