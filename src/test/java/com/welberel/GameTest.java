package com.welberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@BeforeClass
	public static void startServer() throws Exception {
		GameServer.start(GameServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		GameServer.stop();
	}

	static void waitFor(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static GoogleMap mapOf(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void mapButtonOpensTheMapWithTheServedSession() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(1500);
		main.findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("100001", intent.getStringExtra("fbid"));
		assertEquals("120", ((ArrayList<?>) intent.getSerializableExtra("points")).get(0));
		assertEquals(6, ((ArrayList<?>) intent.getSerializableExtra("questid")).size());

		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		waitFor(1500);
		int shown = 0;
		for (Marker marker : mapOf(map).getMarkers()) {
			System.out.println(marker.getTitle() + " " + marker.getPosition() + " " + marker.isVisible());
		}
	}
}
