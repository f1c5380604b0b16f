package com.welberel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;

/** What the tests share: waiting for the app's AsyncTasks, its map, and reading the game server. */
final class TestGame {

	private TestGame() {
	}

	/** Runs the main looper for the given time, so that AsyncTasks finish and deliver. */
	static void waitFor(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static GoogleMap mapOf(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** A GET to the game-server stand-in, its JSON answer read as the client reads it. */
	static <T> T fetch(String pathAndQuery, Class<T> type) throws Exception {
		URL url = new URL("http://" + com.welberel.helperClasses.Constants.serverPath + pathAndQuery);
		try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
			return new Gson().fromJson(in, type);
		}
	}
}
