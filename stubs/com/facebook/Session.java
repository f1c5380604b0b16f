/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Session), which these machines cannot
 * have. There is no Facebook login: opening a session always succeeds, with a made-up access
 * token, though, as after a real login screen, only once the calling thread's Looper runs. Who the user is, and the user's friends, come from the data file that Request
 * reads (see FacebookData). Status callbacks are posted to the calling thread's Looper, or run
 * at once on a thread without one.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public Session(Context context) {
		if (context == null) {
			throw new NullPointerException("null context");
		}
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	/** Also lets a run start over with no session (setActiveSession(null)). */
	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens the active session, making one if there is none, and reports OPENED to callback (may
	 * be null) and to the session's added callbacks. A session not yet open is returned still
	 * CREATED and opens when the caller's Looper runs, as a login screen would. Without
	 * allowLoginUI only an already open session is given back, as there is no stored login to
	 * open silently; otherwise null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		Session session = getActiveSession();
		if (session == null) {
			session = new Session(activity);
			setActiveSession(session);
		}
		if (!session.isOpened()) {
			if (!allowLoginUI) {
				return null;
			}
			final Session login = session;
			runOnCallerLooper(new Runnable() {
				@Override
				public void run() {
					login.open();
					login.notifyState(callback);
				}
			});
			return session;
		}
		session.notifyState(callback);
		return session;
	}

	/** No login activity is ever started, so no result is this session's to handle. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final synchronized boolean isOpened() {
		return state.isOpened();
	}

	public final synchronized SessionState getState() {
		return state;
	}

	/** Null until the session is opened. */
	public final synchronized String getAccessToken() {
		return accessToken;
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	private synchronized void open() {
		accessToken = UUID.randomUUID().toString();
		state = SessionState.OPENED;
	}

	private void notifyState(StatusCallback extra) {
		final List<StatusCallback> targets;
		synchronized (callbacks) {
			targets = new ArrayList<StatusCallback>(callbacks);
		}
		if (extra != null && !targets.contains(extra)) {
			targets.add(extra);
		}
		final SessionState current = getState();
		runOnCallerLooper(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback target : targets) {
					target.call(Session.this, current, null);
				}
			}
		});
	}

	static void runOnCallerLooper(Runnable task) {
		Looper looper = Looper.myLooper();
		if (looper != null) {
			new Handler(looper).post(task);
		} else {
			task.run();
		}
	}

	@Override
	public String toString() {
		return "Session{state=" + getState() + "}";
	}
}
