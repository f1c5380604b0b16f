/*
 * Sends the game's updates to the game server. Every call is one GET to
 * http://<Constants.serverPath>/restful.php?action=<method name>&<values>, made off the UI thread
 * by an AsyncTask. retrievePlayers also reads the answer and opens the leaderboard, and placeSandbag
 * gives the sandbag the id of the row that the server made for it.
 */
package com.welberel.helperClasses;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.LordeNex.PlayerHolder;
import com.LordeNex.PlayerResponse;
import com.LordeNex.QuestResponse;
import com.welberel.LeaderboardActivity;
import com.welberel.gameEntities.Sandbag;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPHandler {

	/**
	 * Every action string is appended after "restful.php?", so callers pass the query without a
	 * leading "?".
	 */
	private String url(String query) {
		return "http://" + Constants.serverPath + "/restful.php?" + query;
	}

	/**
	 * Only free message text goes through here; ids and numbers in the other queries are
	 * concatenated as they are. UTF-8 is a charset every Java platform must support, so the
	 * fallback to raw text is not expected to run.
	 */
	private String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Fire and forget: the call returns before the request is sent, and the answer is only looked
	 * at to log a non-200 status.
	 */
	private void send(String query) {
		new RequestAsyncTask().execute(url(query));
	}

	public void finishSession(int sessionId) {
		send("action=finishSession&sessionid=" + sessionId);
	}

	public void tutorialFinished(Context context) {
		send("action=tutorialFinished");
	}

	/**
	 * The online flag goes as 1 or 0 and the coordinates as Java's default double text, e.g. 63.5
	 * and 10.25.
	 */
	public void updatePlayerPosition(Context context, boolean online, Location location, String fbid) {
		send("action=updatePlayerPosition&fbid=" + fbid + "&lat=" + location.getLatitude()
				+ "&longi=" + location.getLongitude() + "&online=" + (online ? 1 : 0));
	}

	/**
	 * Marks the player offline without sending any position.
	 */
	public void updatePlayerStatus(Context context, String fbid) {
		send("action=updatePlayerStatus&fbid=" + fbid + "&online=0");
	}

	public void sendMessage(String from, String to, String text) {
		send("action=sendMessage&from=" + from + "&to=" + to + "&text=" + encode(text));
	}

	public void sendMessageToAll(String from, String text) {
		send("action=sendMessageToAll&from=" + from + "&text=" + encode(text));
	}

	public void addPoints(String fbid, String points) {
		send("action=addPoints&fbid=" + fbid + "&points=" + points);
	}

	public void updateQuest(Context context, int questId) {
		send("action=updateQuest&questid=" + questId);
	}

	/** The server's answer names the row it made, which becomes the sandbag's id. */
	public void placeSandbag(Context context, double longitude, double latitude, int type, int score, Sandbag sandbag) {
		// The id arrives later, set on the UI thread in SandbagAsyncTask.onPostExecute; until then
		// the sandbag keeps the id it had, so code reading it right after this call does not see
		// the server's id.
		new SandbagAsyncTask(sandbag).execute(url("action=placeSandbag&longitude=" + longitude + "&latitude=" + latitude
				+ "&type=" + type + "&score=" + score));
	}

	public void updateSandbagScore(Context context, int questId, int finalScore) {
		send("action=updateSandbagScore&questid=" + questId + "&score=" + finalScore);
	}

	public void incrementSandbags(Context context, String fbid) {
		send("action=incrementSandbags&fbid=" + fbid);
	}

	public void decrementSandbags(Context context, String fbid) {
		send("action=decrementSandbags&fbid=" + fbid);
	}

	/**
	 * The type value is sent as the zone's "notified" field.
	 */
	public void notifyZone(Context context, String zoneId, int type) {
		send("action=notifyZone&zoneid=" + zoneId + "&notified=" + type);
	}

	public void updateZone(Context context, String zoneId) {
		send("action=updateZone&zoneid=" + zoneId);
	}

	public void updateDeaths(Context context, int sessionId) {
		send("action=updateDeaths&sessionid=" + sessionId);
	}

	public void updateEvacTime(Context context, long time, int sessionId) {
		send("action=updateEvacTime&sessionid=" + sessionId + "&time=" + time);
	}

	public void updateFloodScore(Context context, int score, int sessionId) {
		send("action=updateFloodScore&sessionid=" + sessionId + "&score=" + score);
	}

	/**
	 * Unlike send, this reads the answer and opens LeaderboardActivity from the given context once
	 * it arrives.
	 */
	public void retrievePlayers(Context context) {
		new PlayerRetrieverAsyncTask(context).execute(url("action=leaderboard"));
	}

	private class RequestAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			HttpGet getRequest = new HttpGet(url);

			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpResponse getResponse = httpClient.execute(getRequest);
				final int statusCode = 
						getResponse.getStatusLine().getStatusCode();

				// A non-200 answer is only logged; its body is not read and the request is not
				// retried.
				if (statusCode != HttpStatus.SC_OK) { 
					Log.w(getClass().getSimpleName(), 
							"Error " + statusCode + " for URL " + url); 
				}
				httpClient.getConnectionManager().shutdown();
			} catch (IOException e) {
				// abort releases the connection of a request that failed with an IOException.
				getRequest.abort();
				Log.w(getClass().getSimpleName(), "Error for URL " + url, e); 
			}    
			return null;
		}
	}

	/** A GET whose JSON answer is read as type; null when the request or its answer fails. */
	private static <T> T fetch(String url, Class<T> type) {
		HttpGet getRequest = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse getResponse = httpClient.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			// A non-200 status returns null before the body is read; the finally block below still
			// shuts the client down.
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(HTTPHandler.class.getSimpleName(), "Error " + statusCode + " for URL " + url);
				return null;
			}
			HttpEntity getResponseEntity = getResponse.getEntity();
			// try-with-resources closes the body stream after parsing. Gson returns null for an
			// empty body, which the callers treat the same way as a failure.
			try (Reader inputStreamReader = new InputStreamReader(getResponseEntity.getContent())) {
				return new Gson().fromJson(inputStreamReader, type);
			}
		} catch (IOException | JsonParseException e) {
			getRequest.abort();
			Log.w(HTTPHandler.class.getSimpleName(), "Error for URL " + url, e);
			return null;
		} finally {
			// Runs on every path, including the early non-200 return and the caught exceptions.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private class SandbagAsyncTask extends AsyncTask<String, Void, QuestResponse> {

		Sandbag sandbag;

		SandbagAsyncTask(Sandbag sandbag) {
			this.sandbag = sandbag;
		}

		@Override
		protected QuestResponse doInBackground(String... params) {
			return fetch(params[0], QuestResponse.class);
		}

		@Override
		protected void onPostExecute(QuestResponse response) {
			// The answer is read as a quest list whose first row names the new row, e.g. data
			// [{questid "7"}] gives the sandbag id 7; an empty or missing list leaves the id as it
			// was.
			if (response != null && response.data != null && !response.data.isEmpty()) {
				sandbag.setId(Integer.parseInt(response.data.get(0).getQuestID()));
			}
		}
	}

	/**
	 * The Context is kept so that onPostExecute can show the leaderboard or a message on the UI
	 * thread.
	 */
	private class PlayerRetrieverAsyncTask extends AsyncTask<String, Void, Void> {

		Context context;
		PlayerResponse response;

		PlayerRetrieverAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(String... params) {
			response = fetch(params[0], PlayerResponse.class);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ArrayList<String> players = new ArrayList<String>();
			ArrayList<String> points = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			try {
				// A failed fetch leaves response null, so response.data throws
				// NullPointerException; the catch below shows the no-connection text and no
				// leaderboard is opened.
				for (PlayerHolder player : response.data) {
					players.add(player.getFbid());
					points.add(player.getPoints());
					names.add(player.getName());
				}
				Intent intent = new Intent(context, LeaderboardActivity.class);
				// The three lists are parallel by index; the names go under the key "name",
				// singular.
				intent.putExtra("players", players);
				intent.putExtra("points", points);
				intent.putExtra("name", names);
				context.startActivity(intent);
			} catch (NullPointerException e) {
				Helper.displayText("No internet connection!", context, true);
				e.printStackTrace();
			}
		}
	}
}
