/*
 * Tests the social screens under Robolectric: friends lists, gifts and messages, the inbox, the
 * leaderboard, and how unreachable or non-JSON servers are reported. The Facebook sign-in reads
 * its user and friends from a JSON file. signIn writes one to a temporary folder and points system
 * property "flood.facebook" at it, and the property's earlier value is put back after each test. A
 * GameServer runs on the default port for every test, and the waiting helpers poll the main looper
 * until a condition holds.
 */
package com.welberel;

import static com.welberel.TestGame.fetch;
import static com.welberel.TestGame.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LordeNex.PlayerHolder;
import com.LordeNex.PlayerResponse;
import com.facebook.Session;
import com.welberel.helperClasses.HTTPHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Written with single quotes for readability; signIn turns them into double quotes before
	 * saving.
	 */
	static final String KARI = "{'id':'100001','name':'Kari Nordmann'}", OLA = "{'id':'100002','name':'Ola Hansen'}",
			INGRID = "{'id':'100003','name':'Ingrid Berg'}", STRANGER = "{'id':'109999','name':'Not Playing'}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Read when JUnit creates the instance for a test, so stopServer can restore whatever value
	 * was set before it, or clear the property if there was none.
	 */
	private final String facebook = System.getProperty("flood.facebook");

	@Before
	public void startServer() throws Exception {
		GameServer.start(GameServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		GameServer.stop();
		if (facebook == null) System.clearProperty("flood.facebook");
		else System.setProperty("flood.facebook", facebook);
	}

	/** Points the Facebook sign-in at a data file with this user and friends. */
	void signIn(String me, String... friends) throws Exception {
		// With no friends the array is empty: {"me":...,"friends":[]}.
		String json = "{'me':" + me + ",'friends':[" + String.join(",", friends) + "]}";
		// Files.writeString returns the path it wrote, so the property names the new temporary
		// file.
		System.setProperty("flood.facebook",
				Files.writeString(tmp.newFile().toPath(), json.replace('\'', '"')).toString());
	}

	/** Idles the main looper until done holds (an exception counts as not yet), for at most 10 s. */
	static void until(Callable<Boolean> done) throws Exception {
		// Makes 200 tries 50 ms apart. On timeout it simply returns, so callers that need the
		// condition assert it themselves afterwards.
		for (int t = 0; t < 10000; t += 50) {
			try {
				// A RuntimeException, such as a NullPointerException on a view not yet built,
				// counts as not done; checked exceptions escape.
				if (done.call()) return;
			} catch (RuntimeException e) {
			}
			waitFor(50);
		}
	}

	/** Waits up to 10 s for the actual value to become the expected one. */
	static <T> void eventually(T expected, Callable<T> actual) throws Exception {
		until(() -> expected.equals(actual.call()));
		// Called once more so that a timeout fails with the last value seen in the message.
		assertEquals(expected, actual.call());
	}

	/**
	 * Walks depth first, each view before its children, so a row's texts come in layout order;
	 * TextView subclasses such as Button count too.
	 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) out.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// Waits for the start, checks that the intent names the expected class, then builds that
		// activity with setup().
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static AlertDialog press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		// The click may open another dialog; the latest one is returned so presses can be chained.
		waitFor(100);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The launcher's Map button, with the tutorial at its message step or (done) a quest under way. */
	static MapActivity map(boolean tutorialDone) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Written after the launcher is set up but before its button is clicked. tutorialPhase 2
		// with the tutorial not done leads to the message step.
		main.getSharedPreferences("MyData", 0).edit().putInt("tutorialPhase", 2)
				.putBoolean("tutorialComp", tutorialDone).putBoolean("allReady", tutorialDone).commit();
		waitFor(1500);
		main.findViewById(R.id.button1).performClick();
		MapActivity map = next(main, MapActivity.class);
		// Returns once the message button has a click listener, so callers can click it straight
		// away.
		until(() -> map.findViewById(R.id.messageButton).hasOnClickListeners());
		return map;
	}

	/** The HUD's message button, then Message all / Friends / Inbox. */
	static <T extends Activity> T hudMenu(MapActivity map, int button, Class<T> type) throws Exception {
		// Going by the callers, the neutral button leads to GameFriendsActivity and the negative
		// one to InboxActivity.
		map.findViewById(R.id.messageButton).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
		return next(map, type);
	}

	static PlayerHolder player(String fbid) throws Exception {
		// Linear search of the server's player list; returns null when no player has this fbid.
		for (PlayerHolder p : fetch("/restful.php", PlayerResponse.class).data)
			if (p.getFbid().equals(fbid)) return p;
		return null;
	}

	/** The width of the picture a list row shows, or 0 without one. */
	static int icon(ListView list, int row) {
		// The row must exist and its icon must hold a BitmapDrawable, or the casts and calls
		// throw.
		Bitmap b = ((BitmapDrawable) ((ImageView) list.getChildAt(row).findViewById(R.id.icon)).getDrawable()).getBitmap();
		return b == null ? 0 : b.getWidth();
	}

	@Test
	public void friendsScreenShowsEveryFriendWithPicture() throws Exception {
		signIn(KARI, OLA, STRANGER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		Session.setActiveSession(null); // no sign-in kept: the screen's own one is still under way
		FriendsActivity friends = next(main, FriendsActivity.class);
		ListView list = friends.findViewById(R.id.friends_list);
		// Every Facebook friend shows, including one the server does not know; each row is a name
		// and an empty text.
		eventually(asList("Ola Hansen", "", "Not Playing", ""), () -> texts(list));
		// Both pictures must load at 50 px wide.
		eventually(asList(50, 50), () -> asList(icon(list, 0), icon(list, 1)));
		shadowOf(friends).clickMenuItem(R.id.menutext6);
		assertTrue(friends.isFinishing());
	}

	@Test
	public void tutorialFriendsScreenGivesGiftAndMessageReachesFriendsInbox() throws Exception {
		signIn(KARI, OLA, STRANGER, INGRID);
		MapActivity map = map(false);
		map.findViewById(R.id.messageButton).performClick();
		GameFriendsActivity friends = next(map, GameFriendsActivity.class);
		ListView list = friends.findViewById(R.id.friends_list);
		// Only the friends the server knows as players appear: two rows, each with a name and an
		// online status.
		until(() -> list.getChildCount() == 2);
		assertEquals(asList("Ola Hansen", "Online", "Ingrid Berg", "Offline"), texts(list));

		list.getChildAt(0).performClick();
		// A row click, then neutral, then positive gives the gift, and the friend's sandbags
		// become "10".
		press(press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL), AlertDialog.BUTTON_POSITIVE);
		eventually("10", () -> player("100002").getSandbags());

		list.getChildAt(0).performClick();
		// The positive button opens a dialog whose view is the message field.
		AlertDialog message = press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		((EditText) shadowOf(message).getView()).setText("Sandbags at the bridge");
		// Two more positive presses send the message. The screen's result then marks the tutorial
		// step, and the sender's score becomes "220".
		press(press(message, AlertDialog.BUTTON_POSITIVE), AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(friends).getResultIntent().getBooleanExtra("tutorial", false));
		eventually("220", () -> player("100001").getPoints());

		// Signs in as the receiver and opens the inbox with the tutorial done.
		signIn(OLA, KARI);
		InboxActivity inbox = hudMenu(map(true), AlertDialog.BUTTON_NEGATIVE, InboxActivity.class);
		eventually(asList("Message", "From", "Sandbags at the bridge", "Kari Nordmann"),
				() -> texts(inbox.findViewById(R.id.inbox)));
	}

	@Test
	public void leaderboardListsPlayersByServerPoints() throws Exception {
		// A bare Activity serves as the starting context for retrievePlayers.
		Activity end = Robolectric.buildActivity(Activity.class).setup().get();
		HTTPHandler http = new HTTPHandler();
		http.addPoints("100003", "300");
		http.retrievePlayers(end);
		LeaderboardActivity board = next(end, LeaderboardActivity.class);
		// Rows follow a header and are ordered by points, highest first, with the player given 300
		// expected at 380.
		assertEquals(asList("Position", "Name", "Points", "1", "Ingrid Berg", "380", "2", "Lars Dahl", "310",
				"3", "Ola Hansen", "250", "4", "Kari Nordmann", "120"), texts(board.findViewById(R.id.leaders)));
	}

	@Test
	public void emptyFriendListGivesEmptyScreenAndPlaceholderPlayer() throws Exception {
		signIn(KARI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		ListView all = next(main, FriendsActivity.class).findViewById(R.id.friends_list);
		// Returns -1 while no adapter is set, so the wait ends only on an adapter with zero rows.
		eventually(0, () -> all.getAdapter() == null ? -1 : all.getAdapter().getCount());

		MapActivity map = map(false);
		map.findViewById(R.id.messageButton).performClick();
		ListView players = next(map, GameFriendsActivity.class).findViewById(R.id.friends_list);
		// With no friends, the in-game list holds a single placeholder player, shown as offline.
		eventually(asList("Test Player", "Offline"), () -> texts(players));
	}

	@Test
	public void unreachableServerIsToldNotCrashed() throws Exception {
		signIn(KARI, OLA);
		MapActivity map = map(true);
		// Stopped after the map is open, so each request fails and must end in the toast without
		// starting an activity.
		GameServer.stop();
		hudMenu(map, AlertDialog.BUTTON_NEUTRAL, GameFriendsActivity.class);
		eventually("No internet connection!", ShadowToast::getTextOfLatestToast);
		hudMenu(map, AlertDialog.BUTTON_NEGATIVE, InboxActivity.class);
		eventually("No internet connection!", ShadowToast::getTextOfLatestToast);
		new HTTPHandler().retrievePlayers(map);
		eventually("No internet connection!", ShadowToast::getTextOfLatestToast);
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void answersThatAreNoJsonAreToldNotCrashed() throws Exception {
		signIn(KARI, OLA);
		MapActivity map = map(true);
		GameServer.stop();
		// Bound to the same loopback address and port once GameServer has released it. Every path
		// answers 200 with HTML, so requests succeed but their answers are not JSON.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", GameServer.DEFAULT_PORT), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		try {
			hudMenu(map, AlertDialog.BUTTON_NEGATIVE, InboxActivity.class);
			eventually("No internet connection!", ShadowToast::getTextOfLatestToast);
			// Clears the first toast, so the second wait can only pass on a new one.
			ShadowToast.reset();
			hudMenu(map, AlertDialog.BUTTON_NEUTRAL, GameFriendsActivity.class);
			eventually("No internet connection!", ShadowToast::getTextOfLatestToast);
		} finally {
			// Stopped in finally, so the port is free even when an assertion fails.
			page.stop(0);
		}
	}
}
