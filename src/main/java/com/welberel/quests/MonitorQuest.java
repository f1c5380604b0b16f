/*
 * Runs a river-monitoring quest on a Google map. Server rows of type 1 become WaterLevel stations,
 * and each station is paired by index with a map marker. The player goes within 25 metres of a
 * station and opens a dialog showing its normal, current and difference values. Typing the current
 * level, rounded to two decimals, marks the station completed, swaps its marker icon, reports the
 * station id through HTTPHandler, awards points and reruns setCritical. Once enough stations are
 * done, every station is flagged critical. A persisted readyToEvac flag, or all stations being
 * completed, lets the player start an evacuation that sends the remaining time to the session.
 */
package com.welberel.quests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welberel.R;
import com.welberel.gameEntities.Session;
import com.welberel.gameEntities.WaterLevel;
import com.welberel.helperClasses.Dialog;
import com.welberel.helperClasses.HTTPHandler;
import com.welberel.helperClasses.Helper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * waterLevels.get(i) and waterLevelMarkers.get(i) always describe the same station, so every index
 * lookup here depends on the two lists staying aligned; icons, point values and saved-flag helpers
 * come from Quest.
 */
public class MonitorQuest extends Quest {

	List<WaterLevel> waterLevels; 
	private HTTPHandler httphandler = new HTTPHandler();
	/**
	 * Distance in metres, compared with strict less-than against Location.distanceBetween results;
	 * it is static, so every instance shares it.
	 */
	protected static int distanceToMeasureWater = 25;
	
	List<Marker> waterLevelMarkers = new ArrayList<Marker>();
	
	private boolean readyToEvac;
	private boolean evacInitiated;
	/**
	 * The title of an open station; submitWaterLevel and the marker click listener compare marker
	 * titles against it.
	 */
	private static String questText = "Measure the water level here!";
	
	private AlertDialog MonitorStarted;

	/**
	 * Last measuring dialog shown; updateTextViews needs it set by a monitorWaterLevel call first.
	 */
	private AlertDialog dialog;
	
	private AlertDialog createStartDialog(Context context) {		
		MonitorStarted = new AlertDialog.Builder(context)
				.setTitle("Measure the water!")
				.setMessage("Along the river there is a few measuring points. You need to go to each point"
							+ " and measure the water level there. Submit the current water level. If"
							+ " the difference number is red, the water level has increased critically,"
							+ " and you need to start an evacuation!")
				.setPositiveButton("OK",
                		new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
				})
                .create();
		
		return MonitorStarted;
	}
	
	public MonitorQuest(GoogleMap map, Context context, String playerID, Session session) {
		super(map, context, playerID, session);
		setId(monitorQuest);
		// readyToEvac is later reloaded from saved storage by setCritical, so this starting value
		// lasts only until then.
		readyToEvac = false;
		evacInitiated = false;
		setStartDialog(createStartDialog(context));
		setDuration(monitorQuestDuration);
		setQuestDescription("monitorQuest");
	}

	@Override
	public void initQuest() {
		super.initQuest();
		setMenu(R.layout.questmenusnr);
		// Installs this quest's marker listener on the map, replacing any listener set before.
		addMarkerClickListener();
	}
	
	private void addNewWaterLevel(Double lat, Double lng, int id, String complete){
		WaterLevel wL = new WaterLevel(lat, lng);
		wL.setId(id);
		Log.w("Waterlevel id: " + id, "debug");
		
		BitmapDescriptor marker;
		String title;
		// A completion string of "0" means open, any other integer counts as completed, and a
		// non-numeric string throws NumberFormatException.
		if(Integer.parseInt(complete) == 0){
			wL.setCompleted(false);
			marker = waterIcon;
			title = questText;
		}else{
			wL.setCompleted(true);
			title = "Water has been measured here!";
			marker = waterComplete;
		}
		waterLevels.add(wL);
		// waterLevels has just grown by one and waterLevelMarkers is passed in, so the new marker
		// belongs at the same index as this station.
		addNewMarker(lat, lng,  title , marker, waterLevelMarkers, true);
	}
	
	@Override
	public void initQuestSpecific(ArrayList<String> id, ArrayList<String> lati, ArrayList<String> longi, ArrayList<String> iscompleted, ArrayList<String> type){
		waterLevels = new ArrayList<WaterLevel>();
		
		for(int i=0; i<longi.size(); i++){
			if(Integer.parseInt(type.get(i)) == 1){
				addNewWaterLevel(Double.parseDouble(lati.get(i)), Double.parseDouble(longi.get(i)), Integer.parseInt(id.get(i)), iscompleted.get(i));
			}
		}
		// Runs once after loading so the critical state reflects stations already completed.
		setCritical();
	}
	
	
	
	//Start the monitoring with player currently in range of a waterstation
	public void monitorWaterLevel(){
		// getMyLocation gives the player position; the result is the first station in list order
		// within range, not necessarily the nearest.
		int indexOfWaterStation = inRangeOfWaterStation(getMap().getMyLocation(), distanceToMeasureWater);
		if(indexOfWaterStation != -1){
			if(!waterLevels.get(indexOfWaterStation).isCompleted()){
				dialog = onCreateDialog(indexOfWaterStation);
				dialog.show();
			} else {
				Helper.displayText("The water has already been measured at this location.", getContext(), false);
			}
		}
		else{
			Helper.displayText("Not in range of any measuring locations.", getContext(), false);
		}
	}
	
	//Start the monitoring a specified waterstation
		public void monitorWaterLevel(int indexOfWaterStation){
			Location player = getMap().getMyLocation();
			if(player == null){
				Helper.displayText("Can't pinpoint your position. Fix GPS/Internet.", getContext(), true);
				return;
			}
			float[] results = new float[3];
			// results[0] receives the straight-line distance in metres; the other slots hold
			// bearings and are ignored.
			Location.distanceBetween(player.getLatitude(), player.getLongitude(), waterLevels.get(indexOfWaterStation).getLatitude(), waterLevels.get(indexOfWaterStation).getLongitude(), results);
			float meters = results[0];
			
			if(!waterLevels.get(indexOfWaterStation).isCompleted()){
				if(meters<distanceToMeasureWater){
						dialog = onCreateDialog(indexOfWaterStation);
						dialog.show();
				}
				else {
					Helper.displayText("Not in range of this measuring location.", getContext(), false);
				}
			} else{
				Helper.displayText("The water has already been measured at this location.", getContext(), false);
			}
		}
	
	public void submitWaterLevel(int indexOfWaterStation, double submittedLevel){
    	// The pattern keeps at most two decimals and drops trailing zeros, so 1.237 becomes
    	// "1.24m" and 1.5 becomes "1.5m".
    	DecimalFormat df = new DecimalFormat("#.##");
    	String formattedWaterLevel = (df.format(submittedLevel)) + "m";
    	
    	Marker m = waterLevelMarkers.get(indexOfWaterStation);
    	// Only a marker still titled questText is finished and reported to the server, while
    	// setCritical runs either way.
    	if(m.getTitle().equals(questText)){ 
    		setQuestFinished(m, formattedWaterLevel, indexOfWaterStation); 
    		httphandler.updateQuest(getContext(), waterLevels.get(indexOfWaterStation).getId());
		 
    	}Log.w("Quest id: " + waterLevels.get(indexOfWaterStation).getId() + " updated" , "debug");
		setCritical();
	}
	
	//Check if player's current location is within range of a measuring location. 
	//Returns the index of the water, if -1 it is not in range.
	public int inRangeOfWaterStation(Location player, int distance){
		if(player == null) return -1;
		float[] results; 
		for(int i=0; i<waterLevels.size(); i++){
			results = new float[3];
			Location.distanceBetween(player.getLatitude(), player.getLongitude(), waterLevels.get(i).getLatitude(), waterLevels.get(i).getLongitude(), results);
			float meters = results[0];
			// Strict less-than, so a player exactly at the distance is out of range.
			if(meters<distance){
				Log.w(Float.toString(meters), "Mindre enn "+ distance);
				return i;
			}
		}
		return -1;
	}
	
	//Check if the area is critical
	public void setCritical(){
		int count = 0; 
		// The saved flag overwrites the field on every call, so readyToEvac follows whatever
		// setQuestFinished last persisted.
		readyToEvac = getBool("readyToEvac");
		for(WaterLevel waterlevel : waterLevels){
			if(waterlevel.isCompleted()){
				count++;
			}
		}
		
		// Integer division sets the threshold. With 5 stations, 5/2 + 1 = 3, so 4 completed
		// stations are needed. With 2 stations the threshold is 2, which a count of at most 2
		// never exceeds.
		if(count > ( (waterLevels.size()/2) + 1) ){
			// Every station is flagged critical, but completed ones get the critical icon only
			// when readyToEvac was saved.
			for(int i=waterLevels.size() -1 ;  i>-1 ; i--){
				waterLevels.get(i).setCritical();
				if(readyToEvac){
					if(waterLevels.get(i).isCompleted()){
						changeMarkerIcon(waterLevelMarkers.get(i), waterCritical, i);
					}
					readyToEvac = true;
				}
				
			}
		}
	}
	
	//Start the evacuation of location
	public void evacuate(){
		if(!evacInitiated){
			//Check if evacuation can be made, only if the water level is drastically higher
			//than normal in the area
			int count = 0;
			for(WaterLevel waterLevel : waterLevels){
				 if(waterLevel.isCompleted()){
					 count++;
				 }
			}
			// With no stations, count and size are both zero, so the evacuation dialog still
			// appears.
			if(readyToEvac || count == waterLevels.size()){
				showEvacStartedDialog(getContext());
			} else {
				Helper.displayText("There is no reason to evacuate.", getContext(), true);
			}
		} else{
			Helper.displayText("Evacuation already started.", getContext(), true);
		}
	}
	
	
	@Override
	public boolean finishQuest(){
		try {
			// Catching BadTokenException lets the saved flag be cleared and the base finish run
			// even when the window can no longer show a dialog.
			Dialog.showMonitorFinishedDialog(getContext(), this);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		// Clears the persisted flag so a later monitor quest does not start ready to evacuate.
		deleteBool("readyToEvac");
		
		return super.finishQuest();
		
	}
	
	public void setQuestFinished(Marker m, String title, int indexOfWaterStation){
		BitmapDescriptor icon;
		// A station already critical gets the critical icon and title and persists readyToEvac,
		// which setCritical and evacuate then read.
		if(waterLevels.get(indexOfWaterStation).isCritical()){
			icon = waterCritical;
			readyToEvac = true;
			saveBool("readyToEvac", readyToEvac);
			title="Critical water level";
		}else{ 
			icon = waterComplete; 
		}
		
		waterLevels.get(indexOfWaterStation).setCompleted(true);
		
		m.setTitle(title);
		
		changeMarkerIcon(m, icon, indexOfWaterStation);
		
	}
	
	protected Marker changeMarkerIcon(Marker m, BitmapDescriptor icon, int location){
		// An icon is changed by hiding the old marker and adding a new one with the same position
		// and title. The new marker takes over the station's slot, so later lookups by index or by
		// equals find it.
		m.setVisible(false);
		
		Marker newMarker = getMap().addMarker(new MarkerOptions()
	                .position(new LatLng(m.getPosition().latitude, m.getPosition().longitude))
	                .icon(icon)
	                .title(m.getTitle())
	            );
		newMarker.setVisible(true);
		waterLevelMarkers.set(location, newMarker);
		return newMarker;
	}
	 
	 public AlertDialog onCreateDialog(final int currentWaterStation) {
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		 // Get the layout inflater
	     LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
	     View view = inflater.inflate(R.layout.monitor_questdialog, null);
	     builder.setView(view);
		 // Add the buttons
		 final EditText submittedValue = (EditText) view.findViewById(R.id.submittedVal); 
	     builder.setPositiveButton("Submit value", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                 	String valueTyped = submittedValue.getText().toString();
                 	if(valueTyped.matches("")){
                 		Helper.displayText("You didn't enter any value. Try again!", getContext(), true);
                 	} else {
                 		// The typed value must equal the true level rounded to two decimals: a
                 		// level of 1.237 rounds to 1.24, so "1.24" passes and "1.237" fails. Text
                 		// that is no number, such as a lone sign or point, counts as wrong.
                 		try {
                 			if(formatDouble(waterLevels.get(currentWaterStation).getWaterLevel()) != Double.parseDouble(valueTyped)){
                 	    		Helper.displayText("You submitted the wrong value. Try again!", getContext(), true);
                 	    	} else {
                 	    		submitWaterLevel(currentWaterStation, Double.parseDouble(valueTyped));
                 	    		rewardPlayer(pointsPerWaterValue);
                 	    		Helper.displayText("You successfully submitted the water level!"
                 	    				+ " You gained " + pointsPerWaterValue + " points!", getContext(), true);
                 	    	}
                 		} catch (NumberFormatException e) {
                 			Helper.displayText("You submitted the wrong value. Try again!", getContext(), true);
                 		}
                 	}
                 }
         });
	     builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int id) {

	             }
	         });
	     TextView normalVal = (TextView) view.findViewById(R.id.normalNum);
	     TextView currentVal = (TextView) view.findViewById(R.id.currentNum);
	     TextView difference = (TextView) view.findViewById(R.id.diffNum);
	     // All three values are rounded to two decimals with an "m" suffix, and the difference
	     // turns red for a critical station.
	     normalVal.setText(formatDoubleToString(waterLevels.get(currentWaterStation).getNormalWaterLevel()));
	     currentVal.setText(formatDoubleToString(waterLevels.get(currentWaterStation).getWaterLevel()));
	     difference.setText(formatDoubleToString(waterLevels.get(currentWaterStation).getDifference()));
	     if(waterLevels.get(currentWaterStation).isCritical()){
	    	 difference.setTextColor(Color.RED);
	     }
	     AlertDialog dialog = builder.create();
	     // Sets the same view again with zero spacing around it.
	     dialog.setView(view, 0, 0, 0, 0);
		 return dialog;
	 }
	 
	 public void updateTextViews(){
		 // Replaces the last dialog's content with a freshly inflated layout whose views have not
		 // been filled with values.
		 dialog.setContentView(R.layout.monitor_questdialog);
	 }

	 public Double formatDouble(double waterLevel){
		// Rounds half up to two decimals: 2.006 gives 2.01 and 2.004 gives 2.0. The boxed result
		// is unboxed when the submit handler compares it.
		double val = Math.round(waterLevel * 100.0) / 100.0;
		return val;
	}	
	
	public String formatDoubleToString(double waterLevel){
		double val = Math.round(waterLevel * 100.0) / 100.0;
		// Double.toString drops trailing zeros, so 1.50 shows as "1.5m" rather than "1.50m".
		String formattedWaterLevel = Double.toString(val) + "m";
		return formattedWaterLevel;
	}
	
	public void setEvacInitiated(boolean evacInitiated){
		this.evacInitiated = evacInitiated;
	}
	
	public boolean isEvacInitiated(){
		return evacInitiated;
	}
	
	//Display a dialog to notify player when evacuation has started, and notify players
	public void showEvacStartedDialog(Context context){
		 new AlertDialog.Builder(context)
			.setTitle("Start evacuation!")
			.setMessage("The water level is rising fast! You need to evacuate the area immediately. Notify the other players by clicking 'Start evacuation'.")
			.setPositiveButton("Start evacuation", new DialogInterface.OnClickListener() 
					{
				public void onClick(DialogInterface dialog, int id) {
					// The remaining quest time is sent to the server for this session and also
					// stored on the session as extra evacuation time.
					long timeLeft = getTimeRemaining();
					Log.w("Time remaining: " + timeLeft, "debug");
					getHttphandler().updateEvacTime(getContext(), timeLeft, getSession().getId());
					getSession().setExtraEvacTime(timeLeft);
				}
					}
					)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
					{
				public void onClick(DialogInterface dialog, int id) {
		   
					}
					}
					)
			.show();
	}

	public void updateWaterQuest(int questID) {
		int number = -1;
		// Finds a not-yet-completed station by its server id. If several match, the last one wins.
		// With no match, or only completed matches, number stays -1 and nothing changes.
		for(int i=0; i<waterLevels.size(); i++){
			if(waterLevels.get(i).getId() == questID){
				if(!waterLevels.get(i).isCompleted()){
					number = i;
				}
			}
		}
		if(number != -1){
			waterLevels.get(number).setCompleted(true);
			// The title is set before changeMarkerIcon because the replacement marker copies the
			// old marker's title.
			waterLevelMarkers.get(number).setTitle("Water has been measured here!");
			changeMarkerIcon(waterLevelMarkers.get(number), waterComplete, number);				
		}
		Log.w(questID + " - and number  + " + number, "debug");
	}
	
	private void addMarkerClickListener(){

    	getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
            @Override
            public boolean onMarkerClick(Marker marker) {
            	// Only markers titled questText or with the measured title open the dialog;
            	// markers titled "Critical water level" and all others get just the default
            	// behaviour.
            	if(marker.getTitle().equals(questText) || marker.getTitle().equals("Water has been measured here!")){
            		int indexOfWaterStation = getIndexOfWaterStation(marker);
					monitorWaterLevel(indexOfWaterStation);
            	}
                // Return false to indicate that we have not consumed the event and that we wish
                // for the default behavior to occur (which is for the camera to move such that the
                // marker is centered and for the marker's info window to open, if it has one).
                return false;
            }

    	});
    }
	
	private int getIndexOfWaterStation(Marker water){
		// Returns the last matching position, or 0 when the marker is not in the list, so an
		// unknown marker maps to the first station.
		int index = 0;
		for (int i=0; i<waterLevelMarkers.size(); i++){
			if(waterLevelMarkers.get(i).equals(water)){
				index = i;
			}
		}
		Log.w("Index of water level is " + index, "debug");
		return index;
	}

	@Override
	public void interact() {
		// Interacting with this quest means attempting an evacuation.
		evacuate();
	}
}
