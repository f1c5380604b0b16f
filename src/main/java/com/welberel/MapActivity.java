/*
 * Runs the game's map screen. On creation it reads the player's lists from the launching Intent,
 * sets up the Google map and fetches the other players' positions, then either resumes the
 * tutorial or asks the server for a session. The session reply feeds startEvaluation, which picks
 * a Quest subclass by the session's current quest number and starts a MyCount timer that pushes
 * the remaining time into that quest's HUD. Location fixes are filtered by distance before being
 * sent through HTTPHandler. Space-separated push messages are routed to handlers that move player
 * markers, add sandbags, update zones or award points. The active quest, the session, the marker
 * list and isInFront are shared by all these callbacks, so the map and data must be set up before
 * any of them run.
 */
package com.welberel;

import PushNotification.CommonUtilities;
import PushNotification.ConnectionDetector;
import PushNotification.WakeLocker;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.LordeNex.PlayerHolder;
import com.LordeNex.PlayerResponse;
import com.LordeNex.SessionHolder;
import com.LordeNex.SessionResponse;
import com.welberel.gameEntities.NPC;
import com.welberel.gameEntities.Session;
import com.welberel.gameEntities.Zone;
import com.welberel.helperClasses.Constants;
import com.welberel.helperClasses.HTTPHandler;
import com.welberel.helperClasses.Helper;
import com.welberel.quests.EvacuateQuest;
import com.welberel.quests.FloodProtectionQuest;
import com.welberel.quests.MonitorQuest;
import com.welberel.quests.Quest;
import com.welberel.quests.SearchQuest;
import com.welberel.quests.Tutorial;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registered as the map's location listener in setUpMapIfNeeded, so onMyLocationChange receives
 * each new fix of the my-location layer.
 */
public class MapActivity extends FragmentActivity implements GoogleMap.OnMyLocationChangeListener {

	ConnectionDetector cd;
	public static final String PREFS_NAME = "MyData";
	/**
	 * Parallel lists read from the Intent's serializable extras in initializeData; the quest start
	 * methods pass them into the quest objects.
	 */
	ArrayList<String> longi;
	ArrayList<String> lati;
	ArrayList<String> iscompleted;
	ArrayList<String> type;
	ArrayList<String> taggedby;
	ArrayList<String> playersFbid;
	ArrayList<String> pointlist;
	ArrayList<String> sandbaglist;
	ArrayList<String> npcfoundlist;
	ArrayList<String> notifiedlist;
	ArrayList<String> questid;
	/**
	 * Parallel lists rebuilt by each player fetch; index i in each of them, and in playerMarkers,
	 * describes the same other player, which removePlayerDot and movePlayerDot rely on.
	 */
	ArrayList<String> otherPlayersLat;
	ArrayList<String> otherPlayersLongi;
	ArrayList<String> otherPlayersStatus;
	ArrayList<String> otherPlayersName;
	ArrayList<String> otherPlayersFbid;
	HTTPHandler httphandler;
	TextView countdown;
	/**
	 * Becomes true after the first camera animation, so the camera snaps to the player on the
	 * first fix rather than on every fix.
	 */
	private boolean firstLocationCheck;
	public Session session;
	public long sessionStartTime;
	/**
	 * Time of the latest getSession call; it is sent to the server and becomes the session's
	 * current time.
	 */
	public long timeNow;
	/**
	 * Counts getSession calls over this activity's life; after 50 calls the activity gives up and
	 * finishes.
	 */
	int timeoutCount;
	private MyCount counter;
	private GoogleMap map;
	private String playerID;
	Editable editable;
	private Drawable satellite;
	private Drawable mapimage;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Current quest; null until startTutorial or startEvaluation assigns it, which is why the push
	 * handlers check for null.
	 */
	private Quest activeQ;
	/**
	 * Last position sent to the server; null until the first fix arrives while the screen is in
	 * front.
	 */
	private Location player;
	private Menu menu;
	public boolean googlePlayAvailable;
	/**
	 * Markers for other players, added in the same order as otherPlayersFbid.
	 */
	private ArrayList<Marker> playerMarkers;
	private BitmapDescriptor playerIcon;
	/**
	 * Starting score taken from the Intent and handed to each new quest through setPoints.
	 */
	private int points;

	/**
	 * True once all players have finished the tutorial; it comes from the Intent, the preferences,
	 * a tutorial status reply or a push message.
	 */
	private boolean allReady = false;

	private long lastUpdate = 0;
	/**
	 * Counts location fixes; on the second fix the camera is centred once more.
	 */
	private int numberOfLocUpdates = 0;
	/**
	 * True between onCreate/onResume and onPause/onStop; it gates toasts and position uploads.
	 */
	public boolean isInFront;
	/**
	 * Set only once the tutorial or the search quest has started; it enables the flood recheck in
	 * onMyLocationChange.
	 */
	private boolean initComplete;
	ArrayList<Polygon> polyZones;
	ArrayList<Zone> zones;
	ArrayList<NPC> npcs;
	public TextView monitorNormalValue; 

	public void setPoints(int points)
	{
		this.points = points;
	}

	/**
	 * The receiver is registered only when a connection is detected, so onDestroy wraps its
	 * unregister call in a try for the case where it never was.
	 */
	public void initPushNotifications()
	{
		cd = new ConnectionDetector(getApplicationContext());

		if (cd.isConnectingToInternet())
		{
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			// Only broadcasters holding this package's C2D_MESSAGE permission can reach
			// mHandleQuestReceiver.
			registerReceiver(mHandleQuestReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION),
					getPackageName() + ".permission.C2D_MESSAGE", null);

			// Register with GCM if no registration id is present yet
			if (GCMRegistrar.getRegistrationId(this).equals(""))
			{
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			} else
			{
				GCMRegistrar.isRegisteredOnServer(this);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Order matters here: the push receiver is set up, the maps library is initialized, the layout
	 * is inflated, and only then is the map built, because setUpMapIfNeeded looks up the R.id.map
	 * fragment in that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPushNotifications();
		isInFront = true;


		try {
			// Must run before initializeIcons uses BitmapDescriptorFactory; if Play services are
			// missing the failure is only logged.
			MapsInitializer.initialize(this);

		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e("GOOGLE PLAY FAILED", "debug");
			e.printStackTrace();
		}

		httphandler = new HTTPHandler();
		playerID = getIntent().getStringExtra("fbid");
		setContentView(R.layout.map);

		allReady = getIntent().getBooleanExtra("allReady", false);

		// The Intent extra is read first and the preferences act as a fallback; startGame writes
		// both, so the restarted activity sees true through either one.
		if (allReady == false) 
		{
			allReady = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("allReady", false);
		}

		initializeMap();

		// Tutorial players go straight into the tutorial; everyone else waits for the session
		// reply, which calls startEvaluation.
		boolean tutorialCompleted = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("tutorialComp", false);
		if (tutorialCompleted) 
		{
			getSession();
		} else 
		{
			startTutorial();
		}
	}

	/**
	 * Without allReady, a fresh Tutorial is created and the tutorial status is polled; that reply
	 * calls back into this method once enough players are ready. A session old enough to be
	 * finished is closed on the server and a new one is requested. Otherwise the current quest
	 * number chooses the quest, and numbers not listed in the switch start nothing.
	 */
	public void startEvaluation(Session session) 
	{
		boolean isSessionOld = session.isSessionOld();
		if(allReady) 
		{ 
			if (isSessionOld) 
			{
				session.setFinished(true);
				// An id of 0 is turned into -1 before finishSession is called.
				if(session.getId() == 0) 
				{
					session.setId(-1);
				}
				httphandler.finishSession(session.getId());
				getSession();
			} else {

				switch (session.getCurrentQuest()) {
				case -1:
					startEvaluation(session);
					break;
				case 1: //FLood protection quest
					startFPQuest();
					break;
				case 2: 
					startSNRQuest();
					break;
				case 4: //Monitor quest
					// In the monitor phase, the evacuate extra on the Intent decides between the
					// monitor quest and the evacuation quest.
					boolean evacuate = getIntent().getBooleanExtra("evacuate", false);
					Log.w(evacuate + " value", "debug");
					if (evacuate == false) 
					{
						startMonitorQuest();
					} else 
					{
						startEvacQuest();
					}
					break;	

				case 5: //Evacuate quest
					startEvacQuest();
					break;

				}

			}
		} else 
		{
			activeQ = new Tutorial(map, this,playerID, getIntent(),null);
			getTutorialStatus();
		}
	}

	/**
	 * Fills every list from the Intent's extras with unchecked casts. The default for
	 * updatedPoints is computed first in all cases, so pointlist must hold at least one numeric
	 * entry: with pointlist ["120"] and no updatedPoints extra, the score becomes 120.
	 */
	private void initializeData()
	{
		firstLocationCheck = false;
		initComplete=false;
		Intent inte = getIntent();
		playerMarkers = new ArrayList<Marker>();
		//Initiating lists
		longi = (ArrayList<String>) inte
				.getSerializableExtra("longitude");
		lati = (ArrayList<String>) inte.getSerializableExtra("latitude");
		iscompleted = (ArrayList<String>) inte.getSerializableExtra("iscomp");
		type = (ArrayList<String>) inte.getSerializableExtra("type");
		taggedby = (ArrayList<String>) inte.getSerializableExtra("taggedby");

		playersFbid = (ArrayList<String>) inte.getSerializableExtra("fbids");
		pointlist = (ArrayList<String>) inte.getSerializableExtra("points");
		sandbaglist = (ArrayList<String>) inte
				.getSerializableExtra("sandbags");
		npcfoundlist = (ArrayList<String>) inte
				.getSerializableExtra("npcfound");
		notifiedlist = (ArrayList<String>) inte
				.getSerializableExtra("notified");
		questid = (ArrayList<String>) inte.getSerializableExtra("questid");

		int pts = getIntent().getIntExtra("updatedPoints", Integer.parseInt(pointlist.get(0)));
		setPoints(pts);
	}

	/**
	 * Data first, because the quests and markers use the lists; then the map, because the player
	 * fetch adds markers using map and playerIcon.
	 */
	private void initializeMap()
	{
		initializeData();
		setUpMapIfNeeded();
		getPlayerPos();	

	}

	/**
	 * Restores the saved tutorial phase, default 0. If the saved phase is already messageSent, the
	 * tutorial is marked complete and a fresh Tutorial waits for the server's ready count.
	 */
	private void startTutorial() 
	{
		activeQ = new Tutorial(map, this,playerID, getIntent(),null);
		activeQ.setPoints(points);
		SharedPreferences settings  = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		activeQ.setPhase(settings.getInt("tutorialPhase", 0));
		activeQ.initQuest();
		activeQ.initQuestSpecific();
		initComplete = true;
		if (activeQ.getPhase() == Tutorial.messageSent)
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("tutorialComp", true);
			editor.commit();
			activeQ = new Tutorial(map, this,playerID, getIntent(), null);
			getTutorialStatus();
		}
	}

	/**
	 * The sandbag and quest lists are loaded before the timer and initQuest start, so the quest
	 * has its data when the timer begins ticking.
	 */
	private void startFPQuest() 
	{
		activeQ = new FloodProtectionQuest(map, this,playerID, session);
		activeQ.initQuestSpecific(sandbaglist, lati, longi, questid, type, iscompleted);
		activeQ.setPoints(points);
		startCountdown(session.getQuestTimeRemaining());
		activeQ.initQuest();

	}

	/**
	 * Needs the notified and found lists at initQuest time. It sets initComplete so later location
	 * fixes can recheck the flood.
	 */
	private void startSNRQuest() 
	{
		activeQ = new SearchQuest(map, this,playerID, session);
		activeQ.setPoints(points);
		startCountdown(session.getQuestTimeRemaining());
		activeQ.initQuest(notifiedlist, npcfoundlist);
		activeQ.initQuestSpecific();
		initComplete = true;
	}

	private void startMonitorQuest() 
	{
		activeQ = new MonitorQuest(map, this,playerID, session);
		activeQ.setPoints(points);
		// The monitor quest takes its lists in a different order from the flood protection quest:
		// questid first, then the coordinates, completion and type.
		activeQ.initQuestSpecific(questid, lati, longi, iscompleted, type);
		startCountdown(session.getQuestTimeRemaining());
		activeQ.initQuest();

	}

	private void startEvacQuest() 
	{
		activeQ = new EvacuateQuest(map, this,playerID, session);
		activeQ.setPoints(points);
		startCountdown(session.getQuestTimeRemaining());
		Log.w("Time: " + session.getQuestTimeRemaining() +" - "
				+ session.getExtraEvacTime(), "debug");
		activeQ.initQuest();

	}

	/**
	 * Request code the tutorial's message screen is expected to return with; onActivityResult
	 * compares against it.
	 */
	static final int GET_MESSAGE_TUTORIAL = 1; 

	/**
	 * activeQ is dereferenced right away, so this relies on a quest already being set. A true
	 * tutorial extra marks the message as sent, reports the finished tutorial, stores completion
	 * and starts polling readiness; false moves the tutorial back to the sandbagPlaced phase.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		boolean tutC;
		if (activeQ.getId()==Quest.tutorialQuest) 
		{
			if (requestCode == GET_MESSAGE_TUTORIAL) 
			{ 
				if(resultCode == RESULT_OK) 
				{ 
					tutC=data.getBooleanExtra("tutorial", false);
					if(tutC==true) 
					{
						activeQ.setPhase(Tutorial.messageSent);
						httphandler.tutorialFinished(this);
						SharedPreferences settings=this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("tutorialComp", true);
						editor.commit();
						activeQ=new Tutorial(map, this,playerID, getIntent(),null);
						getTutorialStatus();
					} else {
						activeQ.setPhase(Tutorial.sandbagPlaced);
					}
				}
			}
		}
	}

	/**
	 * Persists allReady in both the Intent and the preferences, then replaces this activity with a
	 * new one started from the same Intent, so onCreate runs again and takes the session path.
	 */
	private void startGame() 
	{
		if (allReady) 
		{
			Intent intent = getIntent();
			intent.putExtra("allReady", true);
			SharedPreferences settings=this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("allReady", true);
			editor.commit();
			this.finish();
			this.startActivity(intent);
		} 
	}

	/**
	 * Ticks once per second. MyCount's callbacks use activeQ, so the quest must be assigned before
	 * the countdown starts.
	 */
	private void startCountdown(long duration)
	{
		counter = new MyCount(duration,1000);
		counter.start();
	}
	/**
	 * Bounds centre each drawable horizontally and place its bottom on the anchor point: a 40x60
	 * image gets (-20, -60, 20, 0).
	 */
	private void initializeIcons() 
	{
		playerIcon =BitmapDescriptorFactory.fromResource(R.drawable.friend_new);
		satellite = getResources().getDrawable(R.drawable.satellite);
		satellite.setBounds(0 - satellite.getIntrinsicWidth()/2, 0 - satellite.getIntrinsicHeight(),satellite.getIntrinsicWidth()/2,0);
		mapimage = getResources().getDrawable(R.drawable.map);
		mapimage.setBounds(0 - mapimage.getIntrinsicWidth()/2, 0 - mapimage.getIntrinsicHeight(),mapimage.getIntrinsicWidth()/2,0);
	}
	/**
	 * If Play services are unavailable, an error dialog with request code 10 is shown and map
	 * stays as it was. Otherwise the map is fetched only once, but the location layer, the
	 * listener and the icons are set up on every call, including from onResume.
	 */
	private void setUpMapIfNeeded() 
	{

		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		if(status != ConnectionResult.SUCCESS) 
		{ 
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
					this, requestCode);
			dialog.show();

		} else { 
			// Gets to GoogleMap from the MapFragment
			SupportMapFragment fm = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			if(map == null) {
				map = fm.getMap();
			}
			map.setMyLocationEnabled(true);
			map.setOnMyLocationChangeListener(this);
			map.getUiSettings().setRotateGesturesEnabled(false);
			initializeIcons();
		}

	}

	/**
	 * The camera zooms to level 17 on the first and second fixes only.
	 */
	@Override
	public void onMyLocationChange(Location location) 
	{
		//Assigning coordinates to local variables to use in method
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();

		LatLng latLng = new LatLng(latitude,longitude);
		CameraUpdate myLocZoom = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(17).build());
		float newzoom = map.getCameraPosition().zoom;
		if (!firstLocationCheck) 
		{
			map.animateCamera(myLocZoom);
			firstLocationCheck = true;
		} 

		numberOfLocUpdates++;
		if (numberOfLocUpdates == 2) 
		{
			map.animateCamera(myLocZoom);
			Log.w("Number of updates: " +numberOfLocUpdates, "debug");
		}



		// Uploads happen on the first fix and afterwards only when the new fix is more than 10 m
		// from the last uploaded position. A fix 12 m away is sent; one 8 m away is not, and
		// player keeps the old point, so small drifts add up until they pass 10 m. Nothing is sent
		// while the screen is not in front.
		boolean updated = false;
		Location previous = player;
		if (player != null) 
		{
			if (location.distanceTo(player) > 10){ //Update location if it is a different location than current
				if (isInFront) {
					player = new Location(location);
					httphandler.updatePlayerPosition(this, true, player, playerID);

					Log.w("test of location update", "debug");
				}

			} 
		} else {
			if (isInFront) {
				player= new Location(location);
				if (!updated) 
				{
					httphandler.updatePlayerPosition(this, true, player, playerID);
				}
				Log.w("test of location update 2", "debug");
			}

		}


		// previous holds the position from before this fix, so the search quest re-evaluates the
		// flood after any move of more than 5 m from the last uploaded point.
		if (initComplete == true && activeQ.getId()==Quest.snrQuest && previous!=null && location.distanceTo(previous)>5) 
		{
			Log.w("Checking if in flood", "flood");
			Log.w("Location: " + location.getLatitude() + "," + location.getLongitude(), "flood");
			Log.w("Player: " + player.getLatitude() + "," + player.getLongitude(), "flood");
			Log.w("Distance: " + location.distanceTo(player), "flood");
			activeQ.initQuestSpecific();

		}

	}

	public void displayText(String text) 
	{
		if(isInFront) 
		{
			Toast t = Toast.makeText(this, text, Toast.LENGTH_LONG);
			t.show();
		}
	}

	/**
	 * Drops hours by taking minutes modulo 60: 125000 ms gives 125 s, that is 2 min 5 s, shown as
	 * "02 : 05"; 3725000 ms also gives "02 : 05".
	 */
	public String formatTime(long millis)
	{
		long time = millis;
		time /= 1000;

		long seconds = time;
		time /= 60; 
		long minutes = time;

		seconds %= 60;
		minutes %= 60;
		String sec = String.valueOf(seconds);
		String min = String.valueOf(minutes);
		if(seconds<10) 
		{ 
			sec = "0" + seconds; 
		}
		if(minutes<10) 
		{
			min = "0" + minutes;
		}

		return "" + min + " : " + sec;

	}
	
	
	
	/**
	 * Runs the fetch asynchronously; markers appear later, when the result reaches the UI thread.
	 */
	void getPlayerPos() {
		 new PlayerRetrieverAsyncTask().execute();
	}

	/**
	 * doInBackground fetches the player list on a worker thread and parses it with Gson into
	 * response. On a non-200 status or an I/O or parse error, response stays null, so
	 * onPostExecute hits the NullPointerException catch and draws no markers.
	 */
	private class PlayerRetrieverAsyncTask extends
	AsyncTask<Void, Void, Void> 
	{
		PlayerResponse response;
		@Override
		protected Void doInBackground(Void... params) {
			// Create a new HTTP client
			final String url = "http://" + Constants.serverPath + "/restful.php";
			final HttpGet getRequest = new HttpGet(url);
			try 
			{
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse getResponse = httpClient.execute(getRequest);


				final int statusCode = getResponse.getStatusLine()
						.getStatusCode();

				if (statusCode != HttpStatus.SC_OK)
				{
					Log.w(getClass().getSimpleName(),
							"Error " + statusCode
							+ " for URL " + url);

				} else //if successfull, get response
				{
					HttpEntity getResponseEntity = getResponse.getEntity();
					InputStream httpResponseStream = getResponseEntity
							.getContent();

					// Readers can be chained
					Reader inputStreamReader = new InputStreamReader(
							httpResponseStream);
					Gson gson = new Gson();
					response = gson.fromJson(inputStreamReader,
							PlayerResponse.class);
					inputStreamReader.close();
				}
				// Releases the client's connections on the normal path; the error path aborts the
				// request instead.
				httpClient.getConnectionManager().shutdown();
			} catch (IOException | JsonParseException e) {
				getRequest.abort();
				Log.w(getClass().getSimpleName(),
						"Error for URL " + url, e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			String lati = "";
			String longi = "";
			String onlineStatus = "";
			String fbid = "";
			String name = "";

			// The lists are replaced on every run, so their indexes start again at 0.
			otherPlayersLat = new ArrayList<String>();
			otherPlayersLongi = new ArrayList<String>();
			otherPlayersStatus = new ArrayList<String>();
			otherPlayersName = new ArrayList<String>();
			otherPlayersFbid = new ArrayList<String>();
			
			
			try {
				for (PlayerHolder player : response.data) { //Setting up group members
					lati = player.getLat();
					longi = player.getLongi();
					onlineStatus = player.getOnline();
					name = player.getName();
					fbid = player.getFbid();
					
					//ADD VALUES TO ARRAY LISTS
					if (!player.getFbid().equals(playerID)){      //Check that it's not our playerId already
										
						otherPlayersLat.add(lati); 
						otherPlayersLongi.add(longi);
						otherPlayersStatus.add(onlineStatus);
						otherPlayersName.add(name);
						otherPlayersFbid.add(fbid);
					}
					
				}
				//Display group members on map
				for (int i = 0; i < otherPlayersLat.size(); i++) 
				{

					if (!otherPlayersFbid.get(i).equals(playerID) )
					{
						// Coordinates arrive as strings and are parsed into doubles for the marker
						// position.
						Marker pM = map.addMarker(new MarkerOptions()
						.position(new LatLng(Double.parseDouble(otherPlayersLat.get(i)), Double.parseDouble(otherPlayersLongi.get(i))))
						.icon(playerIcon)
						.title(otherPlayersName.get(i)));

						// Players whose status is not 1 still get a marker, but it is hidden;
						// keeping it in the list keeps marker indexes aligned with
						// otherPlayersFbid so a later playermoved message can reveal it.
						if(Integer.parseInt(otherPlayersStatus.get(i)) != 1) 
						{
							pM.setVisible(false);
						} 
						
						playerMarkers.add(pM);
						Log.w(otherPlayersFbid.get(i)+" playerid - " +playerID + "player status: " +Integer.parseInt(otherPlayersStatus.get(i)), "debug");

					}
				} 

			}catch (NullPointerException e) 
			{
				e.printStackTrace();
				Log.w("Failed fetching player locations! No internet connection?", "debug");
			}	
		}
	}

	/**
	 * Every call, including the retries from the session reply, counts toward the limit of 50,
	 * after which a message is shown and the activity finishes.
	 */
	void getSession() 
	{
		Calendar calNow = Calendar.getInstance();
		long time = calNow.getTimeInMillis();
		timeoutCount++;
		timeNow = time;
		// Give up after too many session requests
		if (timeoutCount > 50)
		{
			Helper.displayText("You lost internet connection!", this, true);
			finish();
		} else
		{
			new SessionRetrieverAsyncTask().execute();
		}
	}
	
	void getTutorialStatus() 
	{
		new TutorialStatusAsyncTask().execute();
	}

	/**
	 * Sends timeNow and playerID as query parameters. Errors are swallowed and leave response
	 * null, which onPostExecute treats as a missing session.
	 */
	private class SessionRetrieverAsyncTask extends
	AsyncTask<Void, Void, Void> 
	{
		SessionResponse response;
		@Override
		protected Void doInBackground(Void... params) {
			// Create a new HTTP client
			final String url = "http://" + Constants.serverPath + "/session.php?time=" + Long.toString(timeNow) +"&fbid="+playerID;
			final HttpGet getRequest = new HttpGet(url);
			try 
			{
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse getResponse = httpClient.execute(getRequest);


				final int statusCode = getResponse.getStatusLine()
						.getStatusCode();

				if (statusCode != HttpStatus.SC_OK)
				{
					Log.w(getClass().getSimpleName(),
							"Error " + statusCode
							+ " for URL " + url);

				} else //if successfull, get response
				{
					HttpEntity getResponseEntity = getResponse.getEntity();
					InputStream httpResponseStream = getResponseEntity
							.getContent();

					// Readers can be chained
					Reader inputStreamReader = new InputStreamReader(
							httpResponseStream);
					Gson gson = new Gson();
					response = gson.fromJson(inputStreamReader,
							SessionResponse.class);
					inputStreamReader.close();
				}
				httpClient.getConnectionManager().shutdown();
			} catch (IOException | JsonParseException e) {
				getRequest.abort();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			String sessionId = "";
			String score = "";
			String finished = "";
			String timeStarted = "";
			String extraEvacTime = "";
			String numOfDeaths = "";
			String FBID;
			try 
			{

				FBID = "";
				// Only the values of the last holder in the reply are kept.
				for (SessionHolder session : response.data) {
					sessionId = session.getId();
					score = session.getFloodProtectionScore();
					finished = session.getFinished();
					timeStarted = session.getTimeStarted();
					extraEvacTime = session.getExtraEvacTime();
					numOfDeaths = session.getNumOfDeaths();
					FBID = session.getFbid();
				}
				// Any failure here falls into the catch: a null response, an empty data list
				// leaving the strings empty, or a non-numeric field. A new local session with id 0
				// is then built.
				session  = new Session(Long.parseLong(timeStarted));
				session.setId(Integer.parseInt(sessionId));
				session.setScore(Integer.parseInt(score));
				session.setCurrentTime(timeNow);
				session.setExtraEvacTime(Long.parseLong(extraEvacTime));
				session.setNumOfDeaths(Integer.parseInt(numOfDeaths));
				session.setFbid(Long.parseLong(FBID));
				if (finished.equals("0")) 
				{
					session.setFinished(false);
				} else 
				{
					session.setFinished(true);
				}
				Log.w("Old session!", "debug");
			} catch (Exception e)
			{
				Log.w("New session!", "debug");
				session = new Session(timeNow);
				session.setScore(0);
				session.setFinished(false);
				session.setCurrentTime(timeNow);
				session.setId(0);
				session.setExtraEvacTime(0);
				session.setNumOfDeaths(0);
				session.setFbid(Long.parseLong(playerID));
				e.printStackTrace();
			}

			// Id 0 means no usable server session, so another request is made; any other id goes
			// on to evaluation.
			if(session.getId()==0) 
			{
				getSession();
			}else 
			{
				startEvaluation(session);
			}
		}
	}


	/**
	 * Reuses SessionResponse and reads only the ready field of the last holder. A value of 5 or
	 * more sets allReady and evaluates the session if one is loaded; a lower value asks the player
	 * to wait; any failure shows a connection message.
	 */
	private class TutorialStatusAsyncTask extends
	AsyncTask<Void, Void, Void> 
	{
		SessionResponse response;
		@Override
		protected Void doInBackground(Void... params) {
			// Create a new HTTP client
			final String url = "http://" + Constants.serverPath + "/session.php?tutorialStatus";
			final HttpGet getRequest = new HttpGet(url);
			try 
			{
				HttpClient httpClient = new DefaultHttpClient();
				Log.w("Test", "Test");
				HttpResponse getResponse = httpClient.execute(getRequest);

				final int statusCode = getResponse.getStatusLine()
						.getStatusCode();

				if (statusCode != HttpStatus.SC_OK)
				{
					Log.w(getClass().getSimpleName(),
							"Error " + statusCode
							+ " for URL " + url);

				} else //if successfull, get response
				{
					HttpEntity getResponseEntity = getResponse.getEntity();
					InputStream httpResponseStream = getResponseEntity
							.getContent();

					// Readers can be chained
					Reader inputStreamReader = new InputStreamReader(
							httpResponseStream);
					Gson gson = new Gson();
					response = gson.fromJson(inputStreamReader,
							SessionResponse.class);
					inputStreamReader.close();
				}
				httpClient.getConnectionManager().shutdown();
			} catch (IOException | JsonParseException e) {
				getRequest.abort();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			String ready = "";

			try 
			{
				for (SessionHolder session : response.data) {
					ready   = session.getReady();
				}

				if(Integer.parseInt(ready) >= 5) 
				{
					allReady = true;
					if(session != null) 
					{
						startEvaluation(session);
					}
				} else 
				{
					if (isInFront) 
					{
						Toast.makeText(MapActivity.this, "Not everyone has completed the tutorial yet. Please wait!", Toast.LENGTH_LONG).show();
					}

				}

			} catch (Exception e)
			{
				displayText("Could not get the tutorial status. Check your internet connection!");
			}
		}
	}

	/**
	 * Counts down the quest time. Each tick updates the quest's remaining time and HUD, and the
	 * finish callback ends the quest.
	 */
	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) { 
			super(millisInFuture, countDownInterval); } 
		public void onFinish() 
		{ 
			activeQ.getHud().setTimerText("00 : 00");
			activeQ.finishQuest();			
		} 
		public void onTick(long millisUntilFinished){ 
			activeQ.setTimeRemaining(millisUntilFinished);
			// Below 61000 ms, that is from the 60-second tick on, the timer colour change is
			// applied on every tick.
			if(millisUntilFinished < 61000) 
			{ 
				activeQ.getHud().changeTimerColor();
			} 
			activeQ.getHud().setTimerText(formatTime(millisUntilFinished));
			// Records the first tick and then each tick more than 10 s below the last record:
			// starting at 300000, the next record is the first tick under 290000.
			if (lastUpdate == 0 || lastUpdate - millisUntilFinished > 10000 ) 
			{
				lastUpdate = millisUntilFinished;
			}
			// For a dead player in the search quest, once the revive wait has run out the map's
			// current location is tested against the flood. Outside it the player is revived and
			// the quest re-initialized unless finished; inside it killPlayer is called again.
			if (activeQ.getId() == Quest.snrQuest && !activeQ.isPlayerAlive())
			{

				if (activeQ.getTimeUntilAlive() <= 0) 
				{

					//Check that player is not in flood, if not execute the following

					if (!((SearchQuest)activeQ).flood.playerInsideFlood(map.getMyLocation())) 
					{
						Log.w("revived from activity", "flood");
						activeQ.revivePlayer();
						activeQ.displayReviveMessage();
						if (!activeQ.isFinished()) {
							activeQ.initQuestSpecific();
						}
					} else 
					{
						Log.w("killed from activity", "flood");
						if (!activeQ.isPlayerAlive()) {
							activeQ.killPlayer();

						}
					}

				}
			}
		} 
	}


	/**
	 * Saves the tutorial phase so startTutorial can resume it. A null activeQ raises a
	 * NullPointerException, which is caught and logged.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		isInFront = false;

		try 
		{
			if (activeQ.getId() == Quest.tutorialQuest)
			{

				SharedPreferences settings  = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("tutorialPhase", activeQ.getPhase());
				editor.commit();
				httphandler.updatePlayerStatus(this, playerID);
			}
		} catch (NullPointerException e) 
		{
			Log.w("onStop() failed", "debug");
			e.printStackTrace();
		}

	}

	/**
	 * Stops the registration task and the timer so neither calls back into a destroyed activity,
	 * then unregisters push handling.
	 */
	@Override
	protected void onDestroy() 
	{
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		if (counter != null) {
			counter.cancel();
		}

		try {
			unregisterReceiver(mHandleQuestReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}


		super.onDestroy(); 
	}

	/**
	 * Saves the tutorial phase before isInFront is cleared, mirroring onStop.
	 */
	@Override
	protected void onPause() 
	{



		try {
			if (activeQ.getId() == Quest.tutorialQuest) {
				SharedPreferences settings  = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("tutorialPhase", activeQ.getPhase());
				editor.commit();
			}
		} catch (NullPointerException e) {
			Log.w("onPause() failed", "debug");
			e.printStackTrace();
		}


		isInFront = false;
		super.onPause();
	}

	/**
	 * Reruns map setup, which covers a return from the Play services dialog opened by
	 * setUpMapIfNeeded.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		setUpMapIfNeeded();
		isInFront = true;
	}

	/**
	 * "1" gives true and any other integer gives false; a non-numeric string throws
	 * NumberFormatException.
	 */
	public Boolean getBoolFromString(String s) {
		if (Integer.parseInt(s) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Expects "playeroffline <fbid>". It hides each marker whose index matches that fbid in
	 * otherPlayersFbid, and the size check skips indexes that have no marker.
	 */
	private void removePlayerDot(String[] analyzedMessage) 
	{
		if (analyzedMessage.length == 2) 
		{
			if (playerMarkers.size()>0  && otherPlayersFbid.size() > 0) 
			{
				String id = analyzedMessage[1];

				if (id != playerID) {
					for (int i = 0; i < otherPlayersFbid.size(); i++)
					{
						if (otherPlayersFbid.get(i).equals(id)) 
						{
							if (i < playerMarkers.size()) 
							{
								playerMarkers.get(i).setVisible(false);
							}
						}
					}
				}
			}


		}
	}

	/**
	 * Expects "playermoved <fbid> <lat> <lng>". The coordinates are parsed before any match is
	 * looked for; the matching marker is moved and made visible again if it was hidden.
	 */
	private void movePlayerDot(String[] analyzedMessage) 
	{
		if (analyzedMessage.length == 4) 
		{
			if (playerMarkers.size()>0  && otherPlayersFbid.size() > 0) 
			{
				String id = analyzedMessage[1];
				String lat = analyzedMessage[2];
				String lng = analyzedMessage[3];
				Double latVal = Double.parseDouble(lat);
				Double lngVal = Double.parseDouble(lng);

				if (id != playerID) 
				{
					for (int i = 0; i < otherPlayersFbid.size(); i++)
					{
						if (otherPlayersFbid.get(i).equals(id)) 
						{
							if (i < playerMarkers.size()) 
							{
								playerMarkers.get(i).setPosition(new LatLng(latVal, lngVal));

								if(!playerMarkers.get(i).isVisible()) 
								{
									playerMarkers.get(i).setVisible(true);
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Expects "extrapoints <n>". The value is parsed as a double and truncated, so "12.7" rewards
	 * 12 points.
	 */
	private void giveExtraPoints(String[] analyzedMessage) 
	{
		if (analyzedMessage.length==2 && activeQ!=null) 
		{

			double points = Double.parseDouble(analyzedMessage[1]); 
			activeQ.rewardPlayer((int)points);
			if (isInFront) 
			{
				Toast.makeText(getApplicationContext(), "You gained another " + (int)points +" points for your group's effort!", Toast.LENGTH_LONG).show();
			} 

		}
		
	}

	//Handle incoming messages from push notification service
	private final BroadcastReceiver mHandleQuestReceiver = new BroadcastReceiver() {
		// Holds a wake lock while the message is handled. The first token, compared without case,
		// picks the handler, and unknown keywords are shown raw in a toast. Both zone keywords go
		// to updateZone, which tells them apart by token count.
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String 	newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			WakeLocker.acquire(getApplicationContext());

			if (newMessage != null) 
			{
				// Splits on single spaces, so "playermoved abc 1.5 2.5" yields four tokens, the
				// count movePlayerDot requires.
				String[] analyzedMessage = newMessage.split(" ");

				if (analyzedMessage.length != 0) {

					if (analyzedMessage[0].equalsIgnoreCase("newsandbag")) {
						addSandbag(analyzedMessage);

					} else if (analyzedMessage[0].equalsIgnoreCase("updatequest")) {
						updateQuest(analyzedMessage);

					} else if (analyzedMessage[0].equalsIgnoreCase("evacuatenow")) {
						startEvacuation(analyzedMessage);

					} else if (analyzedMessage[0].equalsIgnoreCase("tutorialstarted")) {
						allReady();
					} else if (analyzedMessage[0].equalsIgnoreCase("extrapoints"))
					{
						giveExtraPoints(analyzedMessage);
					} else if (analyzedMessage[0].equalsIgnoreCase("zonesearched"))
					{
						updateZone(analyzedMessage);
					} else if (analyzedMessage[0].equalsIgnoreCase("zonenotified"))
					{
						updateZone(analyzedMessage);
					} else if (analyzedMessage[0].equalsIgnoreCase("playeroffline"))
					{
						removePlayerDot(analyzedMessage);
					}else if (analyzedMessage[0].equalsIgnoreCase("playermoved"))
					{
						movePlayerDot(analyzedMessage);
					}else {
						Toast.makeText(getApplicationContext(),"New message: " + newMessage, Toast.LENGTH_LONG).show();

					}

				}
			}
			WakeLocker.release();
		}
	};

	/**
	 * Makes the evacuation restart happen at most once per activity instance.
	 */
	boolean evacuated = false;

	/**
	 * Acts only on a two-token message that arrives during the monitor quest.
	 */
	private void startEvacuation(String[] message) {
		if (!evacuated) {
			if (message.length == 2 && activeQ != null)
			{
				if (activeQ.getId() == Quest.monitorQuest) 
				{
					evacuated = true;
					activeQ.restartActivity(true);
				}
			}
		}
	}

	/**
	 * Acts only during the tutorial: it marks all players ready and restarts the activity through
	 * startGame.
	 */
	private void allReady() {
		if (activeQ != null) {
			if (activeQ.getId() == Quest.tutorialQuest) {
				allReady = true;
				startGame();
			}
		}
	}

	/**
	 * Expects "newsandbag <lat> <lng> <type> <distance>"; messages of any other length are
	 * ignored.
	 */
	private void addSandbag(String[] message)
	{
		double lat;
		double lng;
		int questtype;
		int distance;
		if (message.length == 5) 
		{
			lat = Double.parseDouble(message[1]);
			lng = Double.parseDouble(message[2]);
			questtype = Integer.parseInt(message[3]);
			distance = Integer.parseInt(message[4]);
			addSandbagUpdate(lat,lng,questtype,distance);
		}
	}

	/**
	 * The same quest id removes a crate in the flood protection quest or updates a water point in
	 * the monitor quest; other quests ignore it.
	 */
	private void updateQuest(String[] message)
	{
		if (message.length == 2 && activeQ != null)
		{
			if (activeQ.getId() == Quest.floodProtectionQuest)
			{
				int questId = Integer.parseInt(message[1]);
				removeCrateUpdate(questId);
			} else if (activeQ.getId() == Quest.monitorQuest)
			{
				int questId = Integer.parseInt(message[1]);
				((MonitorQuest)activeQ).updateWaterQuest(questId);

			}

		}
	}

	/**
	 * Three tokens carry a notified count; two tokens mean the zone was searched, which
	 * updateFound passes on as notified 0.
	 */
	private void updateZone(String[] message)
	{
		int questId;

		questId = Integer.parseInt(message[1]); //convert String to int
		if (message.length == 3)
		{
			int notified = Integer.parseInt(message[2]);
			updateNotified(questId, notified);
		} else if (message.length == 2){
			updateFound(questId);
		}
	}

	private void updateNotified(int questId, int notified)
	{
		if (activeQ != null)
		{
			if (activeQ.getId() == Quest.snrQuest)
			{
				((SearchQuest)activeQ).updateZone(questId, notified);

			}
		}
	}

	private void updateFound(int questId)
	{
		if (activeQ != null)
		{
			if (activeQ.getId() == Quest.snrQuest)
			{
				((SearchQuest)activeQ).updateZone(questId, 0);

			}
		}
	}

	/**
	 * Forwards the sandbag only while the flood protection quest is active.
	 */
	private void addSandbagUpdate(double lat, double lng, int questtype, int distance) 
	{
		if(activeQ != null) 
		{
			if (activeQ.getId() == Quest.floodProtectionQuest)
			{
				((FloodProtectionQuest)activeQ).addSandbag(lat, lng, questtype, distance);
			}
		}
	}

	/**
	 * Forwards the crate removal only while the flood protection quest is active.
	 */
	private void removeCrateUpdate(int questId)
	{
		if (activeQ != null)
		{
			if (activeQ.getId() == Quest.floodProtectionQuest)
			{
				((FloodProtectionQuest)activeQ).removeCrate(questId);
			}
		}
	} 
	  
}
