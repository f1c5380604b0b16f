/*
 * Runs the game's quest phases end to end under Robolectric, against a GameServer that is started
 * before every test and stopped after it. Each scenario asks the server for a session begun a
 * chosen time ago (5, 10 or 16 minutes) and opens MapActivity from the launcher's intent. It then
 * drives the map with location fixes, marker clicks, dialog buttons and push messages. Assertions
 * read the screen (HUD texts, markers, filled polygons, the latest dialog) and also the server's
 * own state through TestGame.fetch. The last two tests call Zone and Session directly, without any
 * activity.
 */
package com.welberel;

import static com.welberel.TestGame.fetch;
import static com.welberel.TestGame.mapOf;
import static com.welberel.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.LordeNex.PlayerResponse;
import com.LordeNex.QuestResponse;
import com.LordeNex.SessionResponse;
import com.LordeNex.ZoneResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.welberel.gameEntities.Session;
import com.welberel.gameEntities.Zone;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import PushNotification.CommonUtilities;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class QuestsTest {

	/**
	 * One minute in milliseconds, the unit that now() and the session times use, so 16 * MIN is
	 * 960000 ms.
	 */
	static final long MIN = 60000;
	/**
	 * Both fills have alpha 50 of 255. filled() compares the whole ARGB int, so a fill that
	 * differs in any channel is not counted.
	 */
	static final int RED_ZONE = Color.argb(50, 255, 0, 0), GREEN_ZONE = Color.argb(50, 0, 255, 0);

	@Before
	public void startServer() throws Exception {
		// Started before and stopped after every test, so the port is free again for the next one.
		GameServer.start(GameServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	/** Lets the server start a new session the given time ago, then opens the map as the launcher does. */
	static MapActivity openMap(long ago) throws Exception {
		return start(launch(ago));
	}

	/** The launcher's Map intent for a session started the given time ago. */
	static Intent launch(long ago) throws Exception {
		// Finishes session 1 before asking for a new session whose time parameter is now minus
		// ago. For ago = 16 * MIN the start lies 960000 ms in the past.
		fetch("/restful.php?action=finishSession&sessionid=1", SessionResponse.class);
		fetch("/session.php?fbid=100001&time=" + (now() - ago), SessionResponse.class);
		// Committed before MainActivity is built, so the preferences already hold these flags when
		// setup() runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyData", 0).edit()
				.putBoolean("tutorialComp", true).putBoolean("allReady", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles the main looper in 50 ms steps for 1.5 s, so the launcher's background work can
		// deliver before the button is clicked.
		waitFor(1500);
		main.findViewById(R.id.button1).performClick();
		// Robolectric records the started activity rather than starting it, so the intent is
		// handed back. start() builds it, and one test builds it itself so it can keep the
		// controller.
		return shadowOf(main).getNextStartedActivity();
	}

	static MapActivity start(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, and the wait that follows
		// lets its server requests answer.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		waitFor(1500);
		return map;
	}

	static long now() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Keeps only visible markers whose title is one of titles, in the map's own order; with no
	 * titles the list is empty.
	 */
	static List<Marker> shown(GoogleMap map, String... titles) {
		List<Marker> found = new ArrayList<Marker>();
		for (Marker m : map.getMarkers()) {
			if (m.isVisible() && Arrays.asList(titles).contains(m.getTitle())) found.add(m);
		}
		return found;
	}

	static List<Polygon> filled(GoogleMap map, int color) {
		List<Polygon> found = new ArrayList<Polygon>();
		for (Polygon p : map.getPolygons()) {
			if (p.getFillColor() == color) found.add(p);
		}
		return found;
	}

	/**
	 * Only latitude and longitude are set on the fix.
	 */
	static Location at(double lat, double lng) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	/**
	 * The cast throws ClassCastException if the view with this id is not a TextView.
	 */
	static String text(MapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/**
	 * Points of the first player in the server's list, kept as a String, so checks compare text
	 * such as "220".
	 */
	static String points() throws Exception {
		return fetch("/restful.php", PlayerResponse.class).data.get(0).getPoints();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling after the click runs whatever the button posted to the main looper before the next
	 * assertion.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Walks to the station, taps it and submits the current level that its dialog shows. */
	static void measure(GoogleMap g, Marker station) {
		// The fix comes before the click, which places the player on the station.
		g.deliverMyLocation(at(station.getPosition().latitude, station.getPosition().longitude));
		g.clickMarker(station);
		AlertDialog measure = dialog();
		String level = ((TextView) measure.findViewById(R.id.currentNum)).getText().toString();
		((EditText) measure.findViewById(R.id.submittedVal)).setText(level.replace("m", ""));
		press(measure, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void searchRescuesAndReportsThePersonOfAZone() throws Exception {
		// At 16 minutes in, the search phase has a little under two minutes left, which shows as
		// "01 : 5x"; the Session table below gives 3 minutes left at 15 minutes.
		MapActivity map = openMap(16 * MIN);
		GoogleMap g = mapOf(map);
		List<Marker> persons = shown(g, "A person in need", "A dead person");
		assertEquals(4, persons.size());
		assertEquals(4, filled(g, RED_ZONE).size());
		assertTrue(text(map, R.id.timer), text(map, R.id.timer).startsWith("01 : 5"));
		assertEquals("Notify", text(map, R.id.interactButton));

		Marker person = persons.get(0);
		g.deliverMyLocation(at(person.getPosition().latitude, person.getPosition().longitude));
		g.clickMarker(person);
		assertEquals("Person needs help!", shadowOf(dialog()).getTitle());
		map.findViewById(R.id.interactButton).performClick();
		// The marker's title decides the answer: positive for a dead person, negative for one
		// still in need.
		boolean dead = person.getTitle().equals("A dead person");
		press(dialog(), dead ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
		waitFor(1000);

		// The server's first zone must show one person found and notified, and the score of 220
		// must match on the server and the HUD.
		ZoneResponse zones = fetch("/restful.php?action=zones", ZoneResponse.class);
		assertEquals("1", zones.data.get(0).getNpcfound());
		assertEquals("1", zones.data.get(0).getNotified());
		assertEquals("220", points());
		assertEquals("220", text(map, R.id.pointsCount));
	}

	@Test
	public void searchKillsAPlayerWhoWalksInTheFloodAndTakesAZoneReportFromAPush() throws Exception {
		MapActivity map = openMap(16 * MIN);
		GoogleMap g = mapOf(map);
		// Two fixes at the same longitude, the second slightly further north. After them the
		// server score is -30 and the button reads "You are dead!".
		g.deliverMyLocation(at(63.423228, 10.391896));
		g.deliverMyLocation(at(63.423288, 10.391896));
		waitFor(1000);
		assertEquals("You are dead!", text(map, R.id.interactButton));
		assertEquals("-30", points());

		// Taken before the push, because the push hides it. The message goes to displayMessage
		// directly, and the looper is idled so its handler runs.
		Marker second = shown(g, "A person in need", "A dead person").get(1);
		CommonUtilities.displayMessage(map, "zonenotified 2 1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!second.isVisible());
		assertEquals(1, filled(g, GREEN_ZONE).size());
	}

	@Test
	public void searchKillsAPlayerWhoRunsIntoTheFlood() throws Exception {
		MapActivity map = openMap(16 * MIN);
		GoogleMap g = mapOf(map);
		g.deliverMyLocation(at(63.4238, 10.391896));
		g.deliverMyLocation(at(63.4235, 10.391896));
		waitFor(1000);
		assertEquals("You are dead!", text(map, R.id.interactButton));
	}

	@Test
	public void searchStartsAliveOnceAStoredDeathHasRunOut() throws Exception {
		// A stored death whose timer began 2 minutes ago, written before the launch so the map
		// reads it on start.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyData", 0).edit()
				.putBoolean("playerLives", false).putLong("deadTimer", now() - 2 * MIN).commit();
		MapActivity map = openMap(16 * MIN);
		assertEquals("Notify", text(map, R.id.interactButton));
	}

	@Test
	public void zoneTellsPointsInsideFromPointsBesideIt() {
		// Both misses share the hit's latitude and lie one on each side of it in longitude.
		Zone zone = new Zone(new LatLng(10, 20), 2, 1);
		assertTrue(zone.isPointInPolygon(new LatLng(9.5, 21)));
		assertFalse(zone.isPointInPolygon(new LatLng(9.5, 19)));
		assertFalse(zone.isPointInPolygon(new LatLng(9.5, 23)));
	}

	@Test
	public void monitorMeasuresTheStationsThenStartsTheEvacuationEarly() throws Exception {
		// Five minutes in is the monitor phase, with two stations to measure.
		MapActivity map = openMap(5 * MIN);
		GoogleMap g = mapOf(map);
		List<Marker> stations = shown(g, "Measure the water level here!");
		assertEquals(2, stations.size());
		assertEquals("Start Evacuation", text(map, R.id.interactButton));

		// measure() submits the level each station shows; once both are done, no station marker
		// stays visible.
		for (Marker station : stations) {
			measure(g, station);
		}
		assertEquals(0, shown(g, "Measure the water level here!").size());
		map.findViewById(R.id.interactButton).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(1000);

		// Positions 3 and 4 of the server's quest list are the quests completed here.
		QuestResponse quests = fetch("/restful.php?action=quests", QuestResponse.class);
		assertEquals("1", quests.data.get(3).isCompleted());
		assertEquals("1", quests.data.get(4).isCompleted());
		assertEquals("270", points());
		assertEquals("270", text(map, R.id.pointsCount));
		// The early start must have banked more than one and at most two minutes of extra
		// evacuation time.
		long extra = Long.parseLong(fetch("/session.php?tutorialStatus", SessionResponse.class).data.get(0).getExtraEvacTime());
		assertTrue("" + extra, extra > MIN && extra <= 2 * MIN);
	}

	@Test
	public void monitorMeasuresAnOpenStationWhenTheLastServedIsDone() throws Exception {
		// Quest 5 is marked done on the server before the map opens, so one measured station is
		// enough to finish quest index 3.
		fetch("/restful.php?action=updateQuest&questid=5", QuestResponse.class);
		MapActivity map = openMap(5 * MIN);
		GoogleMap g = mapOf(map);
		measure(g, shown(g, "Measure the water level here!").get(0));
		waitFor(1000);
		assertEquals("1", fetch("/restful.php?action=quests", QuestResponse.class).data.get(3).isCompleted());
		assertEquals(0, shown(g, "Measure the water level here!").size());
	}

	@Test
	public void monitorTakesMeasuredStationsAndTheEvacuationFromPushes() throws Exception {
		MapActivity map = openMap(5 * MIN);
		// The push "updatequest 5" leaves one station. "evacuatenow 1" then finishes this map and
		// starts a new MapActivity with a cyan zone and the "Evacuate!" dialog.
		CommonUtilities.displayMessage(map, "updatequest 5");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown(mapOf(map), "Measure the water level here!").size());

		CommonUtilities.displayMessage(map, "evacuatenow 1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isFinishing());
		MapActivity evac = start(shadowOf(map).getNextStartedActivity());
		assertEquals(1, filled(mapOf(evac), Color.argb(50, 0, 255, 255)).size());
		assertEquals("Evacuate!", shadowOf(dialog()).getTitle());
	}

	@Test
	public void evacuationRewardsAPlayerInTheZoneWhenTimeRunsOut() throws Exception {
		// Ten minutes in is the evacuation, with a little under four minutes left.
		MapActivity map = openMap(10 * MIN);
		assertEquals(1, filled(mapOf(map), Color.argb(50, 0, 255, 255)).size());
		assertEquals("Evacuate!", shadowOf(dialog()).getTitle());
		assertTrue(text(map, R.id.timer), text(map, R.id.timer).startsWith("03 : 5"));
		mapOf(map).deliverMyLocation(at(63.420844, 10.400894));
		// idleFor moves Robolectric's looper clock five minutes ahead, past the timer's end,
		// without real waiting; waitFor then lets the server calls answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(1000);
		assertEquals("00 : 00", text(map, R.id.timer));
		assertEquals("Evacuation finished!", shadowOf(dialog()).getTitle());
		assertEquals("195", points());
		assertEquals("0", fetch("/session.php?tutorialStatus", SessionResponse.class).data.get(0).getNumOfDeaths());
	}

	@Test
	public void evacuationTimeStopsWithItsScreen() throws Exception {
		// The controller is kept so the screen can be paused, stopped and destroyed before the
		// timer would run out.
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, launch(10 * MIN)).setup();
		waitFor(1500);
		mapOf(screen.get()).deliverMyLocation(at(63.420844, 10.400894));
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(1000);
		// With the screen gone, the timer's end does not fire: the score stays at 120 and no later
		// dialog replaces "Evacuate!".
		assertEquals("120", points());
		assertEquals("Evacuate!", shadowOf(dialog()).getTitle());
	}

	@Test
	public void evacuationCountsADeathForAPlayerOutsideTheZone() throws Exception {
		MapActivity map = openMap(10 * MIN);
		// A fix outside the evacuation zone makes the timer's end count a death and take away 30
		// points.
		mapOf(map).deliverMyLocation(at(63.4237, 10.3920));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(1000);
		assertEquals("You were killed by the flood!", shadowOf(dialog()).getTitle());
		assertEquals("-30", points());
		assertEquals("1", fetch("/session.php?tutorialStatus", SessionResponse.class).data.get(0).getNumOfDeaths());
	}

	@Test
	public void sessionShiftsTheEvacuationStartByTheExtraTimeGained() {
		// Each row is minutes since start, extra evacuation minutes, expected quest and expected
		// minutes left. {5, 3, 5, 9} means 3 extra minutes at 5 minutes in give quest 5 with 9
		// minutes left, while {5, 0, 4, 2} gives quest 4 with 2. {19, 0, -1, -1} lies past every
		// quest: quest -1 and -1 * MIN = -60000 ms.
		long[][] cases = { // minutes since start, extra evacuation minutes, quest, minutes left
				{2, 0, 1, 1}, {5, 0, 4, 2}, {5, 3, 5, 9}, {8, 3, 5, 6}, {15, 0, 2, 3}, {19, 0, -1, -1}};
		for (long[] c : cases) {
			long start = now() - c[0] * MIN;
			Session s = new Session(start);
			s.setExtraEvacTime(c[1] * MIN);
			// The current time is set to exactly start plus the offset, so the result does not
			// depend on the clock moving during the test.
			s.setCurrentTime(start + c[0] * MIN);
			assertEquals(Arrays.toString(c), c[2], s.getCurrentQuest());
			assertEquals(Arrays.toString(c), c[3] * MIN, s.getQuestTimeRemaining());
		}
	}
}
