/*
 * Stand-in for the Google Cloud Messaging client library
 * (com.google.android.gcm.GCMBroadcastReceiver), which these machines cannot have. The manifest
 * declares it for the RECEIVE and REGISTRATION actions; it passes each such intent on to the app's
 * push service, <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!GCMRegistrar.ACTION_RECEIVE.equals(action)
				&& !GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			return;
		}
		GCMRegistrar.sendToService(context, new Intent(intent));
	}
}
