/*
 * Robolectric tests of the tutorial and the flood protection play on MapActivity, each run against
 * a local GameServer started before it and stopped after it. Each test opens the map as the
 * launcher would, with the tutorial flags stored first, then drives the map returned by mapOf by
 * delivering location fixes and clicking markers. The assertions cover both the on-screen counters
 * and the state the server ends up with, which is read back through TestGame.fetch. The waitFor
 * pauses give the app's background requests time to reach the server before anything is checked.
 */
package com.welberel;

import static com.welberel.TestGame.fetch;
import static com.welberel.TestGame.mapOf;
import static com.welberel.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.LordeNex.PlayerHolder;
import com.LordeNex.PlayerResponse;
import com.LordeNex.QuestHolder;
import com.LordeNex.QuestResponse;
import com.LordeNex.SessionResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welberel.quests.Tutorial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import PushNotification.CommonUtilities;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FloodProtectionTest {

	@Before
	public void startServer() throws Exception {
		// A fresh server per test means every test starts from the same served players, quests and
		// zones.
		GameServer.start(GameServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	/** The player state the app stores, the launcher's Map intent, then MapActivity started with it. */
	private MapActivity openMap(boolean tutorialDone) throws Exception {
		// commit writes synchronously, so both flags are stored before either activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyData", Context.MODE_PRIVATE).edit()
				.putBoolean("tutorialComp", tutorialDone).putBoolean("allReady", tutorialDone).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the "me" request and the session data load time to finish; clicking Map earlier
		// would either do nothing, with no fbid yet, or pass empty lists.
		waitFor(1500);
		main.findViewById(R.id.button1).performClick();
		// The launcher's intent is captured rather than run, then used to build MapActivity the
		// way a real start would.
		Intent intent = shadowOf(main).getNextStartedActivity();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		waitFor(1500);
		return map;
	}

	private static Location at(double lat, double lng) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the nth marker titled "Supply crate" in marker order, counting from 0, hidden ones
	 * included; n-- compares before it decrements, so n = 1 skips the first match. Gives null when
	 * there are fewer than n + 1 such markers.
	 */
	private static Marker crate(GoogleMap gm, int n) {
		for (Marker m : gm.getMarkers())
			if (m.getTitle().equals("Supply crate") && n-- == 0) return m;
		return null;
	}

	/** The interact button, then Yes in the confirmation dialog. */
	private static void placeWall(MapActivity map) throws Exception {
		map.findViewById(R.id.interactButton).performClick();
		// Confirms the dialog that the interact button opened, then waits briefly for the
		// placement to take effect.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(100);
	}

	@Test
	public void tutorialCrateWallAndMessageFinishIt() throws Exception {
		MapActivity map = openMap(false);
		GoogleMap gm = mapOf(map);
		Marker crate = crate(gm, 0);
		// The fix is put exactly on the crate so that the crate is within reach when it is
		// clicked.
		gm.deliverMyLocation(at(crate.getPosition().latitude, crate.getPosition().longitude));
		gm.clickMarker(crate);
		assertFalse(crate.isVisible());
		assertEquals("5", text(map, R.id.sandbagCount));
		// A single click, with no dialog answered, already spends all five sandbags from the crate
		// and leaves the button saying that none are left.
		map.findViewById(R.id.interactButton).performClick();
		assertEquals("0", text(map, R.id.sandbagCount));
		assertEquals("No more sandbags!", text(map, R.id.interactButton));
		Marker wall = gm.getMarkers().get(gm.getMarkers().size() - 1);
		assertEquals("A sandbag wall", wall.getTitle());
		assertEquals(crate.getPosition().latitude, wall.getPosition().latitude, 1e-9);

		map.findViewById(R.id.messageButton).performClick();
		Intent friends = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(GameFriendsActivity.class.getName(), friends.getComponent().getClassName());
		assertTrue(friends.getBooleanExtra("tutorial", false));
		// Feeds back the friends screen's result as if the tutorial message had been sent; the map
		// then finishes the tutorial, and the server side is checked after the wait.
		shadowOf(map).receiveResult(friends, Activity.RESULT_OK, new Intent().putExtra("tutorial", true));
		waitFor(1000);
		assertEquals("5", fetch("/session.php?tutorialStatus", SessionResponse.class).data.get(0).getReady());
		assertTrue(map.getSharedPreferences("MyData", 0).getBoolean("tutorialComp", false));
		// The server's stored latitude string has to match the crate position that went out with
		// the fix.
		assertEquals(String.valueOf(crate.getPosition().latitude), player("100001").getLat());
	}

	@Test
	public void tutorialCrateAtAGivenPointOpensThere() throws Exception {
		MapActivity map = openMap(false);
		GoogleMap gm = mapOf(map);
		// A separate Tutorial is driven directly from phase 0 so that its crate can be put at a
		// chosen point.
		Tutorial tutorial = new Tutorial(gm, map, "100001", map.getIntent(), null);
		tutorial.setPhase(0);
		tutorial.initQuest();
		tutorial.initQuestSpecific(new LatLng(63.4200, 10.4000));
		gm.deliverMyLocation(at(63.4200, 10.4000));
		// The newest marker is the crate just placed at that point; clicking it from there moves
		// the tutorial to the picked-up phase.
		gm.clickMarker(gm.getMarkers().get(gm.getMarkers().size() - 1));
		assertEquals(Tutorial.sandbagPickedUp, tutorial.getPhase());
	}

	private static PlayerHolder player(String fbid) throws Exception {
		for (PlayerHolder p : fetch("/restful.php", PlayerResponse.class).data)
			if (p.getFbid().equals(fbid)) return p;
		return null;
	}

	@Test
	public void floodProtectionShowsServedItemsAndSendsPickUpAndWall() throws Exception {
		MapActivity map = openMap(true);
		GoogleMap gm = mapOf(map);
		// the served crates still open (1, 2; 3 is completed) and the placed sandbag 6
		assertEquals(63.4238, crate(gm, 0).getPosition().latitude, 1e-9);
		assertEquals(63.4233, crate(gm, 1).getPosition().latitude, 1e-9);
		// Only two open crates are shown, so a third lookup finds nothing.
		assertNull(crate(gm, 2));
		assertEquals("10", text(map, R.id.sandbagCount));

		// a river point about 11 m from crate 1: in reach of the crate, and distance score 55
		gm.deliverMyLocation(at(63.423721, 10.391331));
		gm.clickMarker(crate(gm, 0));
		// Picking up the crate adds 5 to the 10 sandbags the player was served.
		assertEquals("15", text(map, R.id.sandbagCount));
		placeWall(map);
		waitFor(1000);
		// Placing a wall costs 5, back to 10, and adds the distance score to the served 120
		// points: 120 + 55 = 175.
		assertEquals("10", text(map, R.id.sandbagCount));
		assertEquals("175", text(map, R.id.pointsCount));

		PlayerHolder me = player("100001");
		assertEquals("10", me.getSandbags());
		assertEquals("175", me.getPoints());
		// Quest 0, which is crate 1, is now completed on the server, and the new wall is the last
		// quest, of type 0, at the fix's position.
		List<QuestHolder> quests = fetch("/restful.php?action=quests", QuestResponse.class).data;
		assertEquals("1", quests.get(0).isCompleted());
		QuestHolder wall = quests.get(quests.size() - 1);
		assertEquals("0", wall.getType());
		assertEquals(63.423721, Double.parseDouble(wall.getLatitude()), 1e-9);
		assertEquals(10.391331, Double.parseDouble(wall.getLongitude()), 1e-9);
		assertEquals("55", wall.getDistanceScore());

		// Four minutes on the main looper lets the map's timer run out, after which final scores
		// are sent; this wall's final score equals its distance score of 55, so no neighbour bonus
		// is counted for it.
		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		waitFor(1000);
		quests = fetch("/restful.php?action=quests", QuestResponse.class).data;
		assertEquals("55", quests.get(quests.size() - 1).getFinalscore());
	}

	@Test
	public void lastWallEmptiesTheBarAndNoMoreCanBePlaced() throws Exception {
		// Served with 10 sandbags, two walls of 5 each empty the bar.
		MapActivity map = openMap(true);
		mapOf(map).deliverMyLocation(at(63.4230, 10.3950));
		placeWall(map);
		placeWall(map);
		assertEquals("0", text(map, R.id.sandbagCount));
		assertEquals("No more sandbags!", text(map, R.id.interactButton));
		// The interact button also switches to the dead bar background once nothing is left.
		assertEquals(R.drawable.bottom_bar_dead, shadowOf(map.findViewById(R.id.interactButton).getBackground()).getCreatedFromResId());
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		map.findViewById(R.id.interactButton).performClick();
		// A click with nothing left opens no new dialog, so the latest dialog is still the one
		// saved before the click.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushedWallsShowAndCountInTheScoresSentWhenTimeRunsOut() throws Exception {
		MapActivity map = openMap(true);
		GoogleMap gm = mapOf(map);
		Marker crate2 = crate(gm, 1);
		int before = gm.getMarkers().size();
		// two teammates' walls about 4 m north and south of the served sandbag 6
		CommonUtilities.displayMessage(map, "newsandbag 63.42372 10.39165 0 30");
		CommonUtilities.displayMessage(map, "newsandbag 63.42365 10.39165 0 30");
		// Quest 2 is the second crate: the push hides that marker and leaves the first crate
		// visible.
		CommonUtilities.displayMessage(map, "updatequest 2");
		waitFor(200);
		// Pushed walls are appended after the existing markers in the order the pushes came, so
		// the first one sits at index before.
		assertEquals(before + 2, gm.getMarkers().size());
		assertEquals(63.42372, gm.getMarkers().get(before).getPosition().latitude, 1e-9);
		assertEquals(10.39165, gm.getMarkers().get(before).getPosition().longitude, 1e-9);
		assertFalse(crate2.isVisible());
		assertTrue(crate(gm, 0).isVisible());

		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		waitFor(1000);
		// The timer shows zero once the four minutes have passed.
		assertEquals("00 : 00", text(map, R.id.timer));
		// sandbag 6: under 5 m from the river (50) + 2 neighbours within 10 m (2 x 5)
		assertEquals("60", fetch("/restful.php?action=quests", QuestResponse.class).data.get(5).getFinalscore());
		// 3 x 60 of 1800, zone one 3 of 6 bags (50 of 400): 0.1 x 0.125 x 100
		assertEquals("1", fetch("/session.php?tutorialStatus", SessionResponse.class).data.get(0).getFloodProtectionScore());
		// The dialog shows the group score that the server stored, as a percentage.
		assertEquals("The total flood score of your group was 1%!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
