/*
 * Stand-in for the Google Cloud Messaging client library (com.google.android.gcm.GCMRegistrar),
 * which these machines cannot have. There is no GCM server: register() makes a registration id on
 * the device, keeps it in SharedPreferences and hands it to the app's push service
 * (<package>.GCMIntentService) with the same REGISTRATION intent GCM would send.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The stand-in runs anywhere, so every device can use it. */
	public static void checkDevice(Context context) {
		if (context == null) {
			throw new NullPointerException("null context");
		}
	}

	/** Nothing of the manifest is inspected; the stand-in needs no declared component. */
	public static void checkManifest(Context context) {
		if (context == null) {
			throw new NullPointerException("null context");
		}
	}

	/**
	 * Makes a fresh registration id, stores it (getRegistrationId returns it from now on), and
	 * starts the app's GCMIntentService with a REGISTRATION intent carrying it, which reaches its
	 * onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String regId = UUID.randomUUID().toString();
		setRegistrationId(context, regId);
		Log.v(TAG, "Registered with id " + regId);
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		sendToService(context, intent);
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	/** The stand-in holds no receivers or services for the caller, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}

	static String setRegistrationId(Context context, String regId) {
		String old = getRegistrationId(context);
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		return old;
	}

	/** The app's push service: <package>.GCMIntentService. */
	static String getServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	static void sendToService(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), getServiceClassName(context)));
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
