/*
 * The launcher: opens the Facebook session to learn the player's fbid, loads the player's session
 * data (players, quest items and zones) from the game server, and offers the Map and Friends
 * buttons. Map starts MapActivity with the lists that it reads from its Intent.
 */
package com.welberel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.LordeNex.PlayerHolder;
import com.LordeNex.PlayerResponse;
import com.LordeNex.QuestHolder;
import com.LordeNex.QuestResponse;
import com.LordeNex.ZoneHolder;
import com.LordeNex.ZoneResponse;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.welberel.helperClasses.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {

	/**
	 * Null until the Graph "me" request answers; startMap ignores clicks until then, and the
	 * session data load is only started once it has been set.
	 */
	private String playerID;
	/**
	 * These three start as freshly built responses so the Map button can work before or without a
	 * server answer; SessionDataAsyncTask replaces each one only with a non-null fetch result.
	 */
	private PlayerResponse players = new PlayerResponse();
	private QuestResponse quests = new QuestResponse();
	private ZoneResponse zones = new ZoneResponse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startMap();
			}
		});
		((Button) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FriendsActivity.class));
			}
		});

		// Passing true lets the session open with a login screen, whose result comes back through
		// onActivityResult. The callback can run again as the session state changes, and each time
		// the session is open it issues another "me" request, which starts another session data
		// load.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								playerID = user.getId();
								new SessionDataAsyncTask().execute();
							}
						}
					}).executeAsync();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, a login finished in the Facebook screen would never complete
		// the opening of the active session.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	private void startMap() {
		// Before the fbid is known the Map button does nothing, because the player's own entry
		// below could not be placed.
		if (playerID == null) {
			return;
		}
		ArrayList<String> longitude = new ArrayList<String>();
		ArrayList<String> latitude = new ArrayList<String>();
		ArrayList<String> iscomp = new ArrayList<String>();
		ArrayList<String> type = new ArrayList<String>();
		ArrayList<String> taggedby = new ArrayList<String>();
		ArrayList<String> questid = new ArrayList<String>();
		// The six quest lists are parallel: index i in each one describes the same quest, in the
		// order the server sent them.
		for (QuestHolder quest : quests.data) {
			longitude.add(quest.getLongitude());
			latitude.add(quest.getLatitude());
			iscomp.add(quest.isCompleted());
			type.add(quest.getType());
			taggedby.add(quest.getTaggedby());
			questid.add(quest.getQuestID());
		}
		// MapActivity takes the first entry of "points" as this player's own points.
		ArrayList<String> fbids = new ArrayList<String>();
		ArrayList<String> points = new ArrayList<String>();
		ArrayList<String> sandbags = new ArrayList<String>();
		for (PlayerHolder player : players.data) {
			// The current player is inserted at index 0 and everyone else is appended, so served
			// players A, me, B give fbids [me, A, B]. The points and sandbags lists get the same
			// index, so the three lists stay parallel.
			int at = player.getFbid().equals(playerID) ? 0 : fbids.size();
			fbids.add(at, player.getFbid());
			points.add(at, player.getPoints());
			sandbags.add(at, player.getSandbags());
		}
		// If the player was not among the served players, or none were served, a placeholder with
		// 0 points and 0 sandbags goes in front, so after this block index 0 holds the current
		// player in every case.
		if (points.isEmpty() || !fbids.get(0).equals(playerID)) {
			fbids.add(0, playerID);
			points.add(0, "0");
			sandbags.add(0, "0");
		}
		ArrayList<String> npcfound = new ArrayList<String>();
		ArrayList<String> notified = new ArrayList<String>();
		// The two zone lists are parallel by index in the order the zones were served.
		for (ZoneHolder zone : zones.data) {
			npcfound.add(zone.getNpcfound());
			notified.add(zone.getNotified());
		}

		// Each list travels as an ArrayList, which is Serializable, so the receiver reads it back
		// by the same key name.
		Intent intent = new Intent(this, MapActivity.class);
		intent.putExtra("fbid", playerID);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("iscomp", iscomp);
		intent.putExtra("type", type);
		intent.putExtra("taggedby", taggedby);
		intent.putExtra("questid", questid);
		intent.putExtra("fbids", fbids);
		intent.putExtra("points", points);
		intent.putExtra("sandbags", sandbags);
		intent.putExtra("npcfound", npcfound);
		intent.putExtra("notified", notified);
		startActivity(intent);
	}

	/**
	 * The query must be empty or start with "?", since it is appended directly after restful.php.
	 * The request runs on the calling thread, so this is only called from doInBackground. A 200
	 * answer is parsed by Gson into responseClass; any other status, a null parse or an
	 * IOException gives null.
	 */
	private <T> T fetch(String query, Class<T> responseClass) {
		final String url = "http://" + Constants.serverPath + "/restful.php" + query;
		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse getResponse = new DefaultHttpClient().execute(getRequest);
			if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				T response = new Gson().fromJson(new InputStreamReader(getResponse.getEntity().getContent()), responseClass);
				if (response != null) {
					return response;
				}
			}
			// Reached both for a non-200 status and for a 200 answer that parsed to null, so the
			// logged code can be 200.
			Log.w(getClass().getSimpleName(), "Error " + getResponse.getStatusLine().getStatusCode() + " for URL " + url);
		} catch (IOException e) {
			getRequest.abort();
			Log.w(getClass().getSimpleName(), "Error for URL " + url, e);
		}
		return null;
	}

	/**
	 * The fields are written in doInBackground and read in onPostExecute on the UI thread;
	 * AsyncTask runs onPostExecute only after doInBackground has returned.
	 */
	private class SessionDataAsyncTask extends AsyncTask<Void, Void, Void> {
		PlayerResponse playerResponse;
		QuestResponse questResponse;
		ZoneResponse zoneResponse;

		@Override
		protected Void doInBackground(Void... params) {
			// An empty query returns the whole player list, while quests and zones are asked for
			// this player's fbid.
			playerResponse = fetch("", PlayerResponse.class);
			questResponse = fetch("?action=quests&fbid=" + playerID, QuestResponse.class);
			zoneResponse = fetch("?action=zones&fbid=" + playerID, ZoneResponse.class);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A failed fetch keeps the previous data, so a later load that fails does not wipe out
			// what an earlier one stored.
			if (playerResponse != null) {
				players = playerResponse;
			}
			if (questResponse != null) {
				quests = questResponse;
			}
			if (zoneResponse != null) {
				zones = zoneResponse;
			}
		}
	}
}
