/*
 * Receives GCM callbacks. A new registration id is sent to the game server's register.php, and the
 * "message" extra of each push message is broadcast to the app through
 * CommonUtilities.displayMessage. The callbacks run on the service's worker thread.
 */
package com.welberel;

import PushNotification.CommonUtilities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		String url = CommonUtilities.SERVER_URL + "?regId=" + registrationId;
		HttpGet getRequest = new HttpGet(url);

		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpResponse getResponse = httpClient.execute(getRequest);
			final int statusCode = 
					getResponse.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) { 
				Log.w(TAG, "Error " + statusCode + " for URL " + url); 
			} else {
				GCMRegistrar.setRegisteredOnServer(context, true);
			}
		} catch (IOException e) {
			getRequest.abort();
			Log.w(TAG, "Error for URL " + url, e); 
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		CommonUtilities.displayMessage(context, message);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}
}
