/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.UiLifecycleHelper), which these machines
 * cannot have. Ties the active Session to an activity's lifecycle: onCreate makes sure there is an
 * active session, and the status callback (may be null) hears about it while the activity is
 * resumed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null");
		}
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.addCallback(callback);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.removeCallback(callback);
		}
	}

	/** The stand-in session lives for the whole process, so there is nothing to save. */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
