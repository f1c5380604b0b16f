/*
 * Runs a tutorial quest through numbered phases: 0 before the crate is opened, 1 after sandbags
 * are picked up, 2 after a sandbag wall is placed, and 3 once a message has been sent. initQuest
 * reads the current phase and shows the matching instruction dialog. Tapping a crate marker runs
 * pickUpAction and interact runs placeSandbagAction, and each moves the phase forward only from
 * its own preceding phase. Crate markers and the placed sandbag marker share one markers list.
 * finishQuest stores the final phase in shared preferences.
 */
package com.welberel.quests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.welberel.gameEntities.Session;
import com.welberel.helperClasses.Helper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class Tutorial extends Quest{	
	private Intent intent;
	AlertDialog sandbagMessage,crateMessage,welcomeMessage, sendMessage;
	/**
	 * Phase values compared against getPhase(); phase 0 means the crate has not been opened yet.
	 */
	public static int sandbagPickedUp=1;
	public static int sandbagPlaced=2;
	public static int messageSent=3;
	
	/**
	 * Keeps crate markers from being added twice, whichever init path runs first.
	 */
	public boolean cratePlaced=false;
	Context c;
	protected static LatLng NTNU = new LatLng(63.417125, 10.40202);
	protected static LatLng Home = new LatLng(63.430208, 10.387959);
	LatLng crateLocation;
	private List<Marker> markers;

	
	public Tutorial(GoogleMap map, Context context, String playerID, Intent intent, Session session) {
		super(map, context, playerID,session);
		setId(tutorialQuest);
		crateLocation=Home;
		setQuestDescription("tutorial");	
		setSandbags(0);
		markers = new ArrayList<Marker>();
	}


	public LatLng getCrateLocation() {
		return crateLocation;
	}


	public void setCrateLocation(LatLng crateLocation) {
		// After the first call the list holds two crate markers, the given location first and Home
		// second; pickUpAction takes whichever of them is tapped.
		this.crateLocation =  new LatLng(crateLocation.latitude, crateLocation.longitude);
		if(!cratePlaced){
			addNewMarker(crateLocation.latitude, crateLocation.longitude, qCrateText, crateIcon, markers, true);
			addNewMarker(Home.latitude, Home.longitude, qCrateText, crateIcon, markers, true);
			cratePlaced=true;
		}
	}


	@Override
	public void initQuestSpecific() {
		// Supplies a default crate position, only in phase 0 and only before any crate marker
		// exists.
		if(getPhase()==0 && cratePlaced==false)setCrateLocation(new LatLng(63.422563, 10.396199));
		
	}

	/**
	 * Adds a single crate marker at the given point, which becomes the crateLocation.
	 */
	public void initQuestSpecific(LatLng latLng) {
		if(getPhase()==0 && cratePlaced==false){
			crateLocation = latLng;
			addNewMarker(latLng.latitude, latLng.longitude, qCrateText, crateIcon, markers, true);
			cratePlaced=true;
		}
		
	}

	
	@Override
	public void initQuest() {
		super.initQuest();		
		addMarkerClickListener();
		// Phase 1 sets the count back to 5 sandbags, the amount a pick-up grants. Phase 3 goes
		// straight to finishQuest without showing a dialog.
		if(getPhase()==0){			
			setStartDialog(showTutorialDialog());
			setSandbags(0);
	
		}else{
			if(getPhase()==sandbagPickedUp){
				setSandbags(5);
				updateHUD();
				setStartDialog(showSandbagDialog());
			}else if(getPhase()==sandbagPlaced){
				setStartDialog(showSendMessageDialog());
			}else if(getPhase()==messageSent){
				finishQuest();
			}
		}
		
	}


	public Intent getIntent() {
		return intent;
	}


	@Override
	public boolean finishQuest() {
		boolean finishedQuest=false;
		// In any other phase nothing is written and false is returned. commit writes
		// synchronously.
		if(getPhase()==messageSent){
		Context c = getContext();
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("tutorialPhase",messageSent);
	    editor.commit();
	    finishedQuest=true;
		}
	    return finishedQuest;
	}
	private void pickUpAction(Marker crate){
		if(getPhase()==0){
			Location crateLoc = new Location("");
			crateLoc.setLatitude(getCrateLocation().latitude);
			crateLoc.setLongitude(getCrateLocation().longitude);
			// The player must be within distanceToCrate of either the crate location or Home to
			// open it.
			if(!inRangeOfLocation(getMap().getMyLocation(), crateLoc, distanceToCrate) && !inRangeOfLocation(getMap().getMyLocation(), Home, distanceToCrate)){
				Helper.displayText("You are not close enough to open the crate!", getContext(),false);
			}else{					
					// The size check avoids taking a crate once every marker is gone. The tapped
					// crate marker is dropped, and the count grows by 5, for example from 0 to 5.
					if(markers.size()>0){
					crate.setVisible(false);
					markers.remove(crate);
					setSandbags(getSandbags() + 5);
					updateHUD();
					setPhase(sandbagPickedUp);
					showSandbagDialog();
					} 

			}
		}
	}
	private void placeSandbagAction(Location location){
		if(getPhase()==sandbagPickedUp){
			// Placing a wall uses up every sandbag held, because the count is set to 0 rather than
			// reduced by 5.
			if(getSandbags()>0){	
				// getMyLocation can return null before a fix exists. The catch then logs the error
				// and leaves the phase and sandbag count unchanged.
				try {
					double lat = location.getLatitude(); 
					double lng = location.getLongitude();
					addNewMarker(lat, lng, sandbagText, sandbagIcon, markers,true);
					setSandbags(0);	
					setPhase(sandbagPlaced);
					showSendMessageDialog();
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e("Location not available","error");
				}
			}else{
				Helper.displayText("You have no sandbags left", getContext(),false);
			}
		}else{
			// Shown in every phase except 1, including after a wall has already been placed.
			Helper.displayText("You do not have any sandbags!", getContext(),false);
		}
	}

	@Override
	public void interact() {
		// Each interaction is a sandbag placement attempt, and the HUD is refreshed whatever the
		// outcome.
		Location location = getMap().getMyLocation();
		placeSandbagAction(location);
		updateHUD();

	}
	/**
	 * show() displays the dialog at once, and pressing OK chains on to the crate instructions.
	 */
	public AlertDialog showTutorialDialog(){
		 welcomeMessage = new AlertDialog.Builder(getContext())
	        .setTitle("Welcome")
	        .setMessage("Welcome, new volunteer! To get started, you will be given a few simple tasks. By completing them you may rise in the ranks, and be given more difficult challenges!")
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id){
	            	 showCrateDialog(); 	 
	            }
	        })
	        .show();
		 return welcomeMessage;

	}
	
	public AlertDialog showCrateDialog(){
		crateMessage = new AlertDialog.Builder(getContext())
        .setTitle("Pick up a sandbag")
        .setMessage("Crates contain sandbags that you can pick up! "
        		+ "Walk to the crate icon on the map. When you reach the destination, pick up the sandbags within by using the 'Pick up'-button in the action menu.")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) {
            }
        })
        .show();
		return crateMessage;

	}
	public AlertDialog showSandbagDialog(){
		sandbagMessage = new AlertDialog.Builder(getContext())
        .setTitle("Place a wall of sandbags")
        .setMessage("Sandbags are used to protect areas against floods. By placing sandbags, the impact of the flood can be reduced. "
        		+ " Try placing a wall of sandbags on the map by using the 'Place sandbags'-button. Each wall requires 5 sandbags.")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) {
            }
        })
        .show();
		return sandbagMessage;

	}
	public AlertDialog showSendMessageDialog(){
		sendMessage = new AlertDialog.Builder(getContext())
        .setTitle("Send a message")
        .setMessage("Collaboration with others is essential to complete your challenges. Other players can be seen as a green dot on the map. You can send private messages to your Facebook-friends. "
        		+"You can also broadcast messages to everyone. Click the 'Messages'-button and send a message to a friend to complete the task. ")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int id) {
      
            }
        })
        .show();
		return sendMessage;

	}
	
	private void addMarkerClickListener(){
		getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only markers titled with the crate text trigger a pick-up. Returning false lets
				// the map run its default marker handling as well.
				if(marker.getTitle().equals(qCrateText)){
					pickUpAction(marker);	
				}
				return false;
			}
			
		});
	}

	
}
