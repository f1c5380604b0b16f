/*
 * Each test runs against a GameServer started on the default port before it and stopped after it.
 * launcherMapIntent builds MainActivity, waits for its Facebook and session loads, clicks Map and
 * takes the intent the launcher would have started, and most tests build MapActivity from that
 * intent. The checks cover the extras the intent carries, which player markers the map shows, a
 * location fix reaching the server, and a push going from registration through GCMIntentService
 * into the map.
 */
package com.welberel;

import static com.welberel.TestGame.fetch;
import static com.welberel.TestGame.mapOf;
import static com.welberel.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.LordeNex.PlayerHolder;
import com.LordeNex.PlayerResponse;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import PushNotification.CommonUtilities;
import server.GameServer;

/** The launcher, the map that it opens, and the push paths. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Before
	public void startServer() throws Exception {
		GameServer.start(GameServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	private static Intent launcherMapIntent() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the "me" request and the session fetches, so the Map click finds the fbid and
		// the served lists.
		waitFor(1500);
		main.findViewById(R.id.button1).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Titles are the keys, so only the last marker with a given title is kept.
	 */
	private static Map<String, Marker> markersByTitle(MapActivity activity) {
		Map<String, Marker> markers = new HashMap<String, Marker>();
		for (Marker marker : mapOf(activity).getMarkers()) {
			markers.put(marker.getTitle(), marker);
		}
		return markers;
	}

	@Test
	public void mapButtonOpensTheMapWithTheServedSessionAndPlayers() throws Exception {
		Intent intent = launcherMapIntent();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("100001", intent.getStringExtra("fbid"));
		// Index 0 holds this player's served points, since startMap moves the own entry to the
		// front.
		assertEquals("120", ((ArrayList<?>) intent.getSerializableExtra("points")).get(0));
		// The served session has six quests and four zones, and every quest and zone list in the
		// intent has one entry per item.
		assertEquals(6, ((ArrayList<?>) intent.getSerializableExtra("questid")).size());
		assertEquals(4, ((ArrayList<?>) intent.getSerializableExtra("npcfound")).size());

		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		waitFor(1500);
		Map<String, Marker> markers = markersByTitle(map);
		// Matching markers by player name shows which served players appear on the map and which
		// are hidden.
		assertFalse(markers.containsKey("Kari Nordmann"));
		assertTrue(markers.get("Ola Hansen").isVisible());
		assertFalse(markers.get("Ingrid Berg").isVisible());
	}

	@Test
	public void friendsButtonOpensTheFriendsScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		assertEquals(FriendsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launcherWithNothingServedStillOpensTheMap() throws Exception {
		// With the server down every fetch fails, so the launcher falls back to the placeholder
		// own entry with 0 points, and the map still has to start from that intent.
		GameServer.stop();
		Intent intent = launcherMapIntent();
		assertEquals("0", ((ArrayList<?>) intent.getSerializableExtra("points")).get(0));
		Robolectric.buildActivity(MapActivity.class, intent).setup();
		waitFor(500);
	}

	@Test
	public void aQuestPushBeforeTheSessionHasLoadedIsPassedOver() throws Exception {
		// The tutorial flag is stored and nothing is served; the test passes if the updatequest
		// push below is handled without an exception.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyData", 0).edit()
				.putBoolean("tutorialComp", true).commit();
		GameServer.stop();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, launcherMapIntent()).setup().get();
		CommonUtilities.displayMessage(map, "updatequest 5");
		waitFor(500);
	}

	@Test
	public void aLocationFixReachesTheServer() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class, launcherMapIntent()).setup().get();
		waitFor(1000);
		Location fix = new Location("gps");
		fix.setLatitude(63.5);
		fix.setLongitude(10.25);
		// deliverMyLocation has to report that the fix was taken; after the wait, the server's
		// record for this player shows the position and online "1".
		assertTrue(mapOf(map).deliverMyLocation(fix));
		waitFor(1000);
		for (PlayerHolder player : fetch("/restful.php", PlayerResponse.class).data) {
			if (player.getFbid().equals("100001")) {
				assertEquals(63.5, Double.parseDouble(player.getLat()), 1e-9);
				assertEquals(10.25, Double.parseDouble(player.getLongi()), 1e-9);
				assertEquals("1", player.getOnline());
			}
		}
		// After the fix the camera has been moved to zoom level 17.
		assertEquals(17f, mapOf(map).getCameraPosition().zoom, 0f);
	}

	/** Registration on the map's start, then a push that the push service hands on to the map. */
	@Test
	public void pushRegistrationAndMessagesReachTheMap() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class, launcherMapIntent()).setup().get();
		waitFor(1500);
		Application app = RuntimeEnvironment.getApplication();
		// The map's start queues a registration service intent; handling it in GCMIntentService
		// runs onRegistered, which calls the local server and marks the app as registered there.
		Intent registration = shadowOf(app).getNextStartedService();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
		service.onHandleIntent(registration);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());

		Intent push = new Intent(GCMRegistrar.ACTION_RECEIVE).putExtra("message", "playermoved 100003 63.43 10.4");
		// The broadcast reaches the GCM receiver, which queues another service start; handling
		// that intent runs onMessage, which passes the text on to the map through displayMessage.
		app.sendBroadcast(push);
		waitFor(100);
		Intent received = shadowOf(app).getNextStartedService();
		service.onHandleIntent(received);
		waitFor(100);
		Marker ingrid = markersByTitle(map).get("Ingrid Berg");
		assertTrue(ingrid.isVisible());
		assertEquals(63.43, ingrid.getPosition().latitude, 1e-9);

		// Handing the receive intent straight to the service skips the receiver; playeroffline
		// hides the very marker that the previous push had shown.
		service.onHandleIntent(new Intent(GCMRegistrar.ACTION_RECEIVE).putExtra("message", "playeroffline 100003"));
		waitFor(100);
		assertFalse(ingrid.isVisible());
	}
}
