/*
 * Base game quest on a Google map. It holds per-quest state (id, sandbags, points with their Rank,
 * phase, timing), keeps the HUD in step with that state, and stores the player's death and revival
 * in the "MyData" SharedPreferences. The constructor starts every quest as noActiveQuest.
 * initQuest then refreshes the HUD, shows the start dialog, resumes a pending death countdown for
 * snrQuest, draws the play-area boundary for floodProtectionQuest, and enables that quest's HUD
 * buttons. killPlayer applies the penalty, stores the death time and starts a MyCount timer that
 * drives the death bar; getTimeUntilAlive later revives the player once deathDuration has passed.
 * rewardPlayer sends point changes through HTTPHandler, then updates local points, rank and HUD.
 */
package com.welberel.quests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.WindowManager;

import com.welberel.R;
import com.welberel.gameEntities.HUD;
import com.welberel.gameEntities.Rank;
import com.welberel.gameEntities.Session;
import com.welberel.helperClasses.HTTPHandler;
import com.welberel.helperClasses.Helper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Quest {

	protected static String sandbagText = "A sandbag wall";

	protected static int distanceToCrate = 25;

	
	//basic quest durations:
	public static long deathDuration = getMillisFromMinutes(1);
	/**
	 * Durations are milliseconds, so 3 minutes becomes 180000.
	 */
	public static long floodProtectionQuestDuration = getMillisFromMinutes(3);
	public static long monitorQuestDuration = getMillisFromMinutes(4);
	public static long evacDuration = getMillisFromMinutes(7);
	public static long searchDuration = getMillisFromMinutes(4);
	
	
	//total game duration:
	public static long totalGameDuration = monitorQuestDuration + floodProtectionQuestDuration + evacDuration + searchDuration;
	

	/**
	 * numOfStartSandbags is the count every new Quest starts with, set in the constructor.
	 */
	public static int numOfStartSandbags = 25, totalSandbags = 24;


	// rewards
	protected static int penaltyForDieing = -150, 
	pointsPerWaterValue = 75, 
	pointsPerNpcFound = 50, 
	pointsForCorrectNotification = 50,
	pointsEvacuateSuccesfully = 75, 
	pointsForFloodProtectGood = 100,
	pointsForFloodProtectMedium = 50,
	pointsForFloodProtectBad = 0;

	protected static LatLng Temp = new LatLng(63.431208, 10.387959);

	/**
	 * The descriptors are built when Quest is first loaded, so the Maps library must already be
	 * initialised at that point.
	 */
	public static BitmapDescriptor crateIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.crate_marker);
	public static BitmapDescriptor sandbagIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.sandbag_marker_wall);
	public static BitmapDescriptor playerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.friend);
	public static BitmapDescriptor npcIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.person_marker);
	public static BitmapDescriptor deadNPCIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.dead_person_marker);
	public static BitmapDescriptor waterIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.new_blue_marker);
	public static BitmapDescriptor waterComplete = BitmapDescriptorFactory
			.fromResource(R.drawable.new_green_marker);
	public static BitmapDescriptor waterCritical = BitmapDescriptorFactory
			.fromResource(R.drawable.new_red_marker);
	public static BitmapDescriptor questIncomplete = BitmapDescriptorFactory
			.fromResource(R.drawable.dam);

	/**
	 * Values compared against getId() to branch HUD and dialog behaviour; the constructor sets
	 * noActiveQuest (3).
	 */
	public static int evacuationQuest = 5, monitorQuest = 4, noActiveQuest = 3, snrQuest = 2, floodProtectionQuest = 1,
			tutorialQuest = 0;

	protected static String qCrateText = "Supply crate";

	private GoogleMap map;
	private Context context;
	private int questid;
	private int sandbags;
	private HTTPHandler httphandler;
	private String playerid, questDescription;
	private boolean active, finished, playerLives;
	/**
	 * Layout resource id, defaulting to R.layout.menu and changed through setMenu.
	 */
	public int menu;
	private int phase;
	private AlertDialog startDialog, endDialog;
	private Session session;
	private Rank rank;
	private HUD hud;

	/**
	 * In this class duration and timeRemaining are only stored and returned through their setters
	 * and getters.
	 */
	private long duration, timeRemaining;
	public long timeStarted;

	private int points;
	
	/**
	 * Preference file holding the "playerLives" and "deadTimer" keys. It is looked up by this
	 * name, so every Quest instance reads the same death state.
	 */
	public static final String PREFS_NAME = "MyData";

	
	public HUD getHud() {
		return hud;
	}
	
	/**
	 * Points are always shown. The sandbag counter appears only for flood-protection and tutorial
	 * quests, and its image switches on whether any bags remain. The tutorial quest also blanks
	 * the timer text.
	 */
	public void updateHUD() {
		hud.showPointsImage();
		int pts = getPoints();
		hud.setPointsText(Integer.toString(pts));
		
		if(getId() == floodProtectionQuest || getId() == tutorialQuest) {
			hud.showSandbagImage();
			hud.setSandbagText(Integer.toString(getSandbags()));

			if(getSandbags()>0) 
				hud.gotMoreSandbags(); 
			else 
				hud.noMoreSandbags();

		} else {
			hud.setSandbagText("");
			hud.hideSandbagImage();
		}
		
		if(getId() == tutorialQuest)
			hud.setTimerText("");
	}

	
	/**
	 * The product is computed in int before widening to long, so it is exact only up to 35791
	 * minutes; 4 gives 240000.
	 */
	private static long getMillisFromMinutes(int minutes) {
		return minutes * 60000;
	}
	
	/**
	 * A fresh Rank is built from each new total, so the rank always reflects the latest points.
	 */
	public void setPoints(int points) {
		this.rank = new Rank(points);
		this.points = points;
	}

	public int getPoints() {
		return points;
	}

	/*
	 * Description
	 */
	public void setQuestDescription(String questDescription) {
		this.questDescription = questDescription;
	}

	public String getQuestDescription() {
		return this.questDescription;
	}

	/*
	 * Duration
	 */

	public long getDuration() {
		return this.duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getTimeRemaining() {
		return this.timeRemaining;
	}
	
	public long getTimeStarted() {
		return this.timeStarted;
	}
	
	public void setTimeStarted(long timeStarted) {
		this.timeStarted = timeStarted;
	}

	public void setTimeRemaining(long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
	
	/**
	 * Get session object
	 * 
	 * @return Session
	 */
	public Session getSession() {
		return session;
	}

	/*
	 * helper functions
	 */
	public boolean isActive() {
		return active;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public int getPhase() {
		return phase;
	}

	/*
	 * Sandbag manipulation
	 */
	public void setSandbags(int sandbags) {
		this.sandbags = sandbags;
	}

	public int getSandbags() {
		return sandbags;
	}

	// Quest constructor
	public Quest(GoogleMap map, Context context, String playerID, Session session) {
		// points still holds its default 0 here, so the initial Rank is built from 0. The HUD is
		// created last because it receives this fully set-up quest.
		this.map = map;
		this.context = context;
		this.questid = noActiveQuest;
		this.sandbags = numOfStartSandbags;
		this.httphandler = new HTTPHandler();
		this.active = true;
		this.finished = false;
		this.menu = R.layout.menu;
		this.phase = -1;
		this.playerid = playerID;
		this.questDescription = "noQuest";
		this.playerLives = true;
		this.session = session;
		this.rank = new Rank(this.points);
		this.hud = new HUD(context, this);
	}

	public String getPlayerid() {
		return playerid;
	}

	public Context getContext() {
		return context;
	}

	public GoogleMap getMap() {
		return this.map;
	}

	public HTTPHandler getHttphandler() {
		return httphandler;
	}

	/**
	 * The HUD is refreshed first so points and sandbags are correct before the start dialog
	 * appears.
	 */
	public void initQuest() {
		updateHUD();
		
		showStartDialog();
		if (getId() == snrQuest) {

			// This handles a death carried over from an earlier run: getTimeUntilAlive returns
			// seconds, and they are converted to milliseconds for the countdown.
			if (!isPlayerAlive())
			{
				startDeadCountdown(getTimeUntilAlive()*1000);
				// getTimeUntilAlive revives a player whose death has run out.
				if (!isPlayerAlive()) {
					hud.setDeathDisplay();
				}
			} else {
				hud.setAliveDisplay();
			}
			
		}
		if (getId() == floodProtectionQuest) {
			drawBoundaries();
		}
		
		// finally turn on any relevant HUD elements
		hud.initButtons(getId());
		
		Log.w(this.getId() + " !", "drage");
	}

	public void setStartDialog(AlertDialog dialog) {
		this.startDialog = dialog;
	}

	/**
	 * Shows nothing unless a dialog was supplied through setStartDialog.
	 */
	public void showStartDialog() {
		if (this.startDialog != null) {
			this.startDialog.show();
		}
	}

	public void interact() {
	};

	/**
	 * The check on the stored flag means repeated calls while dead apply the penalty only once.
	 */
	public void killPlayer() {
		if(isPlayerAlive()) {
			
			rewardPlayer(penaltyForDieing);
		
			playerLives = false;
			saveBool("playerLives", playerLives);
			// This must run before youDied, because youDied reads getTimeUntilAlive, which depends
			// on the "deadTimer" value stored here.
			initDeadCountdown();
			if(getId() == snrQuest)
				hud.setDeathDisplay();
			
			// BadTokenException occurs when the context's window can no longer host a dialog; the
			// death state is already saved by then.
			try {
				this.youDied(this.getContext());
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
				Log.w("You died-message failed", "debug");
			}
		}
	}

	/**
	 * commit writes synchronously before returning.
	 */
	public void saveBool(String key, boolean value) {
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void deleteBool(String key) {
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}
	/**
	 * A key that is missing reads as false.
	 */
	public boolean getBool(String key) {		
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean boolReturn = settings.getBoolean(key, false);
		return boolReturn;
	}
	
	/**
	 * The timer ticks every 250 ms to update the death bar and hides the bar when it finishes;
	 * each call stores a new timer in counter.
	 */
	private void startCountdown(long duration) {
		counter = new MyCount(duration,250);
		counter.start();
	}
	
	/**
	 * The countdown runs for every quest, but the bar is shown only in snrQuest.
	 */
	public void startDeadCountdown(long duration) {
		hud.setDeathBar(duration);
		
		if(getId() == snrQuest)
			hud.showDeathBar();
		
		startCountdown(duration);
		
	}
	
	public void initDeadCountdown() {

		startDeadCountdown(deathDuration);
		
		// Stores wall-clock milliseconds at the moment of death; getTimeUntilAlive measures
		// elapsed time from this value.
		Calendar calNow = Calendar.getInstance();
		long timeNow = calNow.getTimeInMillis();
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("deadTimer", timeNow);
		editor.commit();
	}

	/**
	 * A single commit sets the flag and removes "deadTimer". After that, getTimeUntilAlive reads
	 * 0, treats the death as long expired, and returns 0.
	 */
	public void revivePlayer() {
		playerLives = true;
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("playerLives", playerLives);
		editor.remove("deadTimer");
		editor.commit();
		
		// Turn off death indicators
		hud.setAliveDisplay();
		
	}
	
	public void displayReviveMessage() {
		if(getId() == snrQuest)
			Helper.displayText("You were revived! Try not to drown again.",
				getContext(), true);
		
	}

	/**
	 * Defaults to true, so a player with no stored value counts as alive.
	 */
	public boolean isPlayerAlive() {
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean playerLives = settings.getBoolean("playerLives", true);
		
		return playerLives;
	}

	public void setMenu(int menuid) {
		this.menu = menuid;
	}

	public void showSimpleDialog(String header, String message) {
		new AlertDialog.Builder(this.context).setTitle(header)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).show();
	}

	public int getId() {
		return this.questid;
	}

	public void setId(int id) {
		this.questid = id;
	}

	/**
	 * The snippet argument controls marker visibility, not a snippet. The marker is appended to
	 * the caller's list and also returned.
	 */
	protected Marker addNewMarker(double lat, double lng, String description,
			BitmapDescriptor markerIcon, List<Marker> markerList, boolean snippet) {
		Marker temp = map.addMarker(new MarkerOptions()
		.position(new LatLng(lat, lng)).icon(markerIcon)
		.title(description));
		temp.setVisible(snippet);
		markerList.add(temp);

		return temp;
	}

	public void initQuestSpecific() {
	} // Dummy
	
	public void initQuestSpecific(ArrayList<String> id, ArrayList<String> latlist, ArrayList<String> longlist, ArrayList<String> risklist, ArrayList<String> utilised) { } // Superclass Dummy
	
	public void initQuestSpecific(ArrayList<String> id, ArrayList<String> latlist, ArrayList<String> longlist, ArrayList<String> risklist, ArrayList<String> utilised, ArrayList<String> delivered) { } // Superclass Dummy

	/**
	 * Six-vertex outline with fill colour 0 (fully transparent) and zIndex 1000, so the border
	 * draws above shapes with a lower z.
	 */
	public void drawBoundaries() {

		map.addPolygon(new PolygonOptions()
				.add(new LatLng(63.423968, 10.390835),
						new LatLng(63.423968, 10.399826),
						new LatLng(63.425523, 10.401263),
						new LatLng(63.425523, 10.404181),
						new LatLng(63.421794, 10.404181),
						new LatLng(63.421794, 10.390835)).strokeWidth(1)
				.zIndex(1000).strokeColor(Color.BLACK).fillColor(0));

	}
	
	/**
	 * distanceBetween writes metres into results[0]. The comparison is strict, so a distance
	 * exactly equal to range counts as out of range.
	 */
	public boolean inRangeOfLocation(Location loc1, Location loc2, int range) {

		boolean b = false;
		
		try {

			float[] results = new float[3];
			Location.distanceBetween(loc1.getLatitude(),
					loc1.getLongitude(), loc2.getLatitude(),
					loc2.getLongitude(), results);
			float distance = results[0];

			if (distance < range) {
				b = true;
				Log.w(Float.toString(distance), "Mindre enn " + range);
			} else {
				Log.w(Float.toString(distance), "Mer enn " + range);
			}

		} catch (NullPointerException e) {
			Helper.displayText(
					"Can't pinpoint your position. Fix GPS/Internet.", context,
					true);
			e.printStackTrace();

		}

		return b;
	}

	/**
	 * This overload has no null handling, so a null location throws to the caller.
	 */
	public boolean inRangeOfLocation(Location loc1, LatLng loc2, int range) {

		boolean b = false;

		float[] results = new float[3];
		Location.distanceBetween(loc1.getLatitude(),
				loc1.getLongitude(), loc2.latitude,
				loc2.longitude, results);
		float distance = results[0];

		if (distance < range) {
			b = true;
			Log.w(Float.toString(distance), "Mindre enn " + range);
		} else {
			Log.w(Float.toString(distance), "Mer enn " + range);
		}

		return b;
	}

	/**
	 * The signed delta is sent to the server first, then applied locally. A negative value such as
	 * penaltyForDieing works too: 100 + (-150) gives -50.
	 */
	public void rewardPlayer(int points) {
			httphandler.addPoints(playerid, Integer.toString(points));
			Log.w(playerid + " gets " + points + " points", "debug");
			
			
			// get old player data
			int oldPts = getPoints();
			int newPts = oldPts + points;
		    String oldTitle = rank.getCurrentTitle();
			// An empty string means the title did not change. Otherwise, whether the points rose
			// or fell picks the gain or loss message.
			String newTitle = rank.levelUp(newPts);
			this.setPoints(newPts);

			// if player level-up :)
			if(!newTitle.equals("")) {
				if(oldPts < newPts) {

					Helper.displayText("Congratulations, you have gained the rank of " + newTitle + "!", context, true);	
				} else {
					Helper.displayText("Unfortunately, you lost your rank of " + oldTitle + "!", context, true);
				}
				
			}

			updateHUD();
	}


	/**
	 * Returns whole seconds, rounded down. Example: 45500 ms after death, (60000 - 45500) / 1000 =
	 * 14. Once elapsed time exceeds deathDuration it revives the player, which writes preferences,
	 * and returns 0. A missing "deadTimer" reads as 0 and so also revives.
	 */
	public long getTimeUntilAlive() {
		
		long timeUntilAlive = 0;
		
		long timeDied = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("deadTimer", 0);
		
		Calendar calNow = Calendar.getInstance();
		long timeNow = calNow.getTimeInMillis();

		if ((timeNow - timeDied) > deathDuration) {
			this.revivePlayer();
			
		} else {
			timeUntilAlive = (deathDuration - (timeNow - timeDied)) / 1000;
		}
		
		
		return timeUntilAlive;

	}


	/**
	 * Each getTimeUntilAlive call here may revive the player as a side effect. The dialog cannot
	 * be cancelled, and OK checks again.
	 */
	public void youAreDeadDialog(Context context) {

		if (this.getTimeUntilAlive() < 1) {
			this.revivePlayer();
		} else {

		String header = "You are dead!";
		String message = "You need to wait for " + getTimeUntilAlive() + " seconds, and stay of flooded areas to revive!";
		new AlertDialog.Builder(context).setTitle(header)
		.setMessage(message)
		.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if not enough time has passed after dying, player cannot stay in game
							if (getTimeUntilAlive() < 1) {
								revivePlayer();
							} else {
								// In the evacuation quest a player who is still dead cannot stay,
								// so the hosting Activity is finished.
								if(getId() == evacuationQuest) {

									((Activity) getContext()).finish();
								}
							}
							return;
						}
					}).show();
		}
	}
	
	/**
	 * The countdown shown is read from the "deadTimer" that killPlayer stored just before calling
	 * this.
	 */
	public void youDied(Context context) {
		String header = "You were killed by the flood!";
		String message = "Be more careful next time. You lost 150 points. You will revive in " + getTimeUntilAlive() + " seconds as long as you stay out of flooded areas!";
		new AlertDialog.Builder(context).setTitle(header)
		.setMessage(message)
		.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The activity is restarted only when the evacuation quest has already
							// been marked finished.
							if(getId() == evacuationQuest && isFinished()) {
								restartActivity();
							}
							return;
						}
					}).show();
		}
	
	public void initQuest(ArrayList<String> npcid, ArrayList<String> founds) {
	}

	public void setEndDialog(AlertDialog dialog) {
		this.endDialog = dialog;
	}
	
	/**
	 * As a CountDownTimer, its callbacks run on the looper of the thread that created it, so HUD
	 * updates happen there.
	 */
	public class MyCount extends CountDownTimer {
	       public MyCount(long millisInFuture, long countDownInterval) {
	           super(millisInFuture, countDownInterval);
	       }
	       @Override
	       public void onFinish() {
				hud.hideDeathBar();
	       }
	       @Override
	       public void onTick(long millisUntilFinished) {
			hud.setDeathBar(millisUntilFinished);
	       }
	    }
	
	/**
	 * Holds the latest timer from startCountdown.
	 */
	MyCount counter;

	/**
	 * Only sets the finished flag, which youDied checks; it always returns true.
	 */
	public boolean finishQuest() {
		this.finished = true;
		
		return true;
	}
	
	/**
	 * Reuses the current Intent with the points total added as "updatedPoints", finishes the
	 * Activity and starts it again. A context that is not an Activity fails the cast, and the
	 * exception is printed.
	 */
	public void restartActivity() {
		try {
			
			Intent newIntent = ((Activity) getContext()).getIntent();
			newIntent.putExtra("updatedPoints", getPoints());
			((Activity)getContext()).finish();
			((Activity)getContext()).startActivity(newIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same restart, but points are not carried over; "evacuate" is added only when evac is true.
	 */
	public void restartActivity(boolean evac) {
		try {
			
			Intent newIntent = ((Activity) getContext()).getIntent();
			if(evac) newIntent.putExtra("evacuate", true);
			((Activity)getContext()).finish();
			((Activity)getContext()).startActivity(newIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the hosting Activity; a cast failure is printed, not thrown.
	 */
	public void finishActivity() {
		try {
			((Activity) getContext()).finish();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
