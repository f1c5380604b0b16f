/*
 * Runs a search-and-rescue quest on a Google map: four rectangular zones each hold one randomly
 * placed person, whom players must reach, rescue and then report to the authorities. initQuest
 * creates the flood first, then the zones, their polygons and the person markers, and restores
 * earlier progress from two server-supplied status lists. The lists zones, polyZones, npcs and
 * npcMarkers are parallel, so index i in each refers to the same zone, and every action looks up
 * its entries by that shared index. Zone state moves from unsearched to searched and then to
 * notified, and server updates, the end check and the results dialogs all read these flags and the
 * two death counters.
 */
package com.welberel.quests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.WindowManager;

import com.welberel.R;
import com.welberel.gameEntities.Direction;
import com.welberel.gameEntities.Flooding;
import com.welberel.gameEntities.NPC;
import com.welberel.gameEntities.Session;
import com.welberel.gameEntities.Zone;
import com.welberel.helperClasses.Dialog;
import com.welberel.helperClasses.Helper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class SearchQuest extends Quest {
	
	/**
	 * Alpha 50 of 255 keeps both zone fills translucent so the map stays visible underneath.
	 */
	int clearedZone = Color.argb(50, 0 , 255, 0); //Green
	int unsearchedZone = Color.argb(50, 255 , 0, 0); //Red
	List<Polygon> polyZones;
	List<Zone> zones;
	List<NPC> npcs;
	List<Marker> npcMarkers;
	/**
	 * Set false by the constructor; nothing in this class reads or changes it afterwards.
	 */
	public boolean initComplete;
	public Flooding flood;
	private String countdown;
	/**
	 * The two NPC range checks pass these values to NPC.inRangeOfPoint, so they use that method's
	 * distance units.
	 */
	private static int distanceToDisplayNPC = 50;
	private static int distanceToHelpNPC = 10;
	private AlertDialog SearchStarted;
	
	/**
	 * Parallel per-zone status strings supplied by initQuest, read by position only while
	 * drawZones restores progress.
	 */
	List<String> notifiedlist;
	List<String> npcfoundlist;
	/**
	 * Counts persons who died from a wrong report (status 2) or from missing help (status 3); the
	 * results dialog reads both counts.
	 */
	private int deadBecauseHelpSentWrong = 0;
	private int deadBecauseNoHelp = 0;
	
	/**
	 * The quest lists start empty and are only filled when initQuest runs, so zone and NPC methods
	 * need initQuest to have run first.
	 */
	public SearchQuest(GoogleMap map , Context context, String playerID ,Session session) {
		super(map, context, playerID, session);
		this.setId(snrQuest); 
		this.setStartDialog(createStartDialog(context));
		initComplete = false;
		polyZones = new ArrayList<Polygon>();
		zones = new ArrayList<Zone>();
		npcs = new ArrayList<NPC>();
		npcMarkers = new ArrayList<Marker>();
		countdown = "";
		setDuration(searchDuration);
		setQuestDescription("searchQuest");
	}
	
	private AlertDialog createStartDialog(Context context) {
	
		SearchStarted = new AlertDialog.Builder(context)
			.setTitle("Search and rescue!")
			.setMessage("A group of people have gone missing in the area. You and the other volunteers must try to find them! Each zone contains one missing person (NPC) each. When you rescue an NPC, you must notify the other players. A green zone denotes a cleared zone, while a red zone is yet to be searched!")
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        // Left empty: the dialog button closes the dialog on its own after this runs.
		        public void onClick(DialogInterface dialog, int id) {
		            
		        }
		    }).create();
		
		return SearchStarted;
	}
	
	/**
	 * The status lists must be stored before drawZones, which reads them, and addFlooding must
	 * come before drawZones because addNPCs asks the flood whether each new person is under water.
	 */
	public void initQuest(ArrayList<String> notifiedList, ArrayList<String> npcfoundlist) {
		super.initQuest();
		this.setMenu(R.layout.questmenusnr);
		notifiedlist = notifiedList;
		this.npcfoundlist = npcfoundlist;
		addFlooding();
		drawZones();	
		addMarkerClickListener();
	}
	
	/**
	 * The index is a zone index; it works only because npcMarkers is filled in the same order as
	 * zones.
	 */
	public void displayNPC(int index) {
		npcMarkers.get(index).setVisible(true);
	}
	
	public void hideNPC(int index) {
		npcMarkers.get(index).setVisible(false);
	}
	
	/**
	 * Applies the flood rule to the player's current position, then shows the current zone's
	 * person only within distanceToDisplayNPC. A missing location or a flood not yet created
	 * surfaces as a NullPointerException, which is logged and skipped.
	 */
	@Override
	public void initQuestSpecific () {
		
		//Kills player if he is in a flood when he arrives at the game (or restarts).
		try {
			Log.w("initQuestSpecific called", "flood");
			if(flood.playerInsideFlood(getMap().getMyLocation()) && isPlayerAlive()) {
				Log.w("Kill from initQuestSpec", "flood");	
				killPlayer(); 
			}
		}
		catch(NullPointerException e) {
			Log.w("Check if player is inside flood fails", "debug");
			e.printStackTrace();
		}
		
		try {
			if(isPlayerAlive()) {			
				int zoneIndex = getPlayersCurrentZone();
				if(zoneIndex != -1) {
					// Searched zones are skipped here, so a marker hidden once its zone is cleared
					// is not shown again.
					if(zones.get(zoneIndex).getSearched() == false) {
						if(inRangeOfNPC(npcs.get(zoneIndex), distanceToDisplayNPC)) {
							displayNPC(zoneIndex);
							Log.w("In range of npc", "debug");
						}
						else {						
							hideNPC(zoneIndex);
							Log.w("Not in range of npc", "debug");
						}			
					}
				}		
			}
		}
		catch(NullPointerException e) {
			Log.w("Displaying/Hiding NPC failed", "debug");
			e.printStackTrace();
		}
		
	}
	
	private void drawZones() {
		
		//Making the first zone
		//NorthWest
		LatLng nw = new LatLng(63.423191, 10.395491);
		//NorthEast
		LatLng ne = new LatLng(63.423191, 10.399525);
		//SouthEast
		LatLng se = new LatLng(63.421347, 10.399525);
		//SouthWest
		LatLng sw = new LatLng(63.421347, 10.395491);
		
		// The other three zones are built from this first rectangle with getNewZone, and the add
		// order below fixes each zone's index for the status lists and the server.
		Zone zoneSW = new Zone(nw, ne, se, sw);
		Zone zoneSE = zoneSW.getNewZone(Direction.East);
		Zone zoneNW = zoneSE.getNewZone(Direction.North);
		Zone zoneNE = zoneSW.getNewZone(Direction.North);
		
		zones.add(zoneSW);
		zones.add(zoneSE);
		zones.add(zoneNW);
		zones.add(zoneNE);
		
		//Changing fillcolor for zones when loading the quest
		for(int i = 0; i < npcfoundlist.size(); i++) {
			if(i < zones.size()) {
				int notified = Integer.parseInt(notifiedlist.get(i));		
				if(Integer.parseInt(npcfoundlist.get(i)) == 1) {
					zones.get(i).setSearched(true);
				}
				
				//If the zone has been notified
				if(notified == 1 || notified == 2 || notified == 3) {
					// If NPC died because help was sent the wrong place
					if(notified == 2) {
						deadBecauseHelpSentWrong += 1;
					}
					// If NPC died because it was not given help
					else if(notified == 3) {
						deadBecauseNoHelp += 1;
					}
					
					//Sets zone to notified
					zones.get(i).setNotified(true);				
				}
			}
		}	
		//Set colors to zones
		for(Zone z : zones) {
			int color;
			// The colour depends on the notified flag alone, so a zone that has been searched but
			// not yet reported loads red.
			if(z.getNotified())
				color = clearedZone;
			else
				color = unsearchedZone;
			Polygon polygon = z.drawZone(getMap());
			polygon.setFillColor(color);
			polyZones.add(polygon);
		}
		
		//Draws npcs when loading quest.
		addNPCs();
	}
	
	private void hideZones() {
		for(Polygon polygon : polyZones) {
			polygon.setVisible(false);
		}
	}
	
	/**
	 * Makes one NPC per zone, in zone order, so npcs and npcMarkers line up with zones. Any NPC
	 * whose point the flood covers is set dead before its marker is created.
	 */
	public void addNPCs() {
		
		BitmapDescriptor icon = npcIcon;	
		
		//Add npcs for all zones.
		for(int i = 0; i < zones.size(); i++) {
			LatLng latLng = zones.get(i).generatePoint();
			NPC npc = new NPC(latLng);
			npcs.add(npc);
			
			Log.w("NPC Number: " + i + " - State is: " + npc.getStateAsInt() + " ", "debug river");	
			
			if(flood.NPCinsideFlood(latLng, i)) {
				npc.setDead();
				Log.w("Npc number: " + i + " set dead ", "debug river");
			}			
			
			// These two titles are how the marker click listener recognises NPC markers, so the
			// strings must match there.
			String title;
			if(npc.isDead()) {
				title = "A dead person";
				icon = deadNPCIcon;
			}
			else {
				icon = npcIcon;
				title = "A person in need";
			}	
					
			// The next lines read npcMarkers.get(i), which relies on this call appending exactly
			// one marker per NPC to npcMarkers.
			addNewMarker(npc.getLatitude(), npc.getLongitude(), title, icon, npcMarkers, true);
			
			//Make npcs at already cleared zone invisible
			if(zones.get(i).getSearched()) {
				npcMarkers.get(i).setVisible(false);
			}
		}
		
	}
	
	/**
	 * Returns false rather than failing when the position or the NPC is null, so a missing fix
	 * counts as out of range.
	 */
	private boolean inRangeOfNPC(NPC npc, int distance) {
		boolean temp = false;
		
		try {
			if(npc.inRangeOfPoint(getMap().getMyLocation(), distance)) {
				temp = true;
			}
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Returns the index of the first zone containing the player's position, or -1 when no zone
	 * does. Setting i to the size ends the loop at that first match.
	 */
	private int getPlayersCurrentZone() {
		
		int zoneIndex = -1;
		for(int i = 0; i < zones.size(); i++) {
			if(zones.get(i).containsPoint(getMap().getMyLocation())){
				zoneIndex = i;
				i = zones.size(); //Breaks loop
			}
		}
		return zoneIndex;
	}
	
	/**
	 * Builds the flood with the session score as input and generates it. A player standing in the
	 * flood is killed at once, and a missing location is only logged.
	 */
	public void addFlooding() {

		flood = new Flooding(getMap(), getSession().getScore());
		Log.w(flood.getFloodMagnitude() + " ", "debug");	
		flood.generateFlood();
		//Kills player if he is in a flood when he arrives at the game (or restarts).
		try {
			if(flood.playerInsideFlood(getMap().getMyLocation()) && isPlayerAlive()) {
				Log.w("Killed from addFlooding","debug");
				killPlayer();
			}
			
		}
		catch(NullPointerException e) {
			Log.w("Check if player is inside flood fails", "debug");
			e.printStackTrace();
		}
	}

	/**
	 * Handles rescue in the zone the player is standing in. A dead person can be reached from
	 * within 25, a living one only within distanceToHelpNPC. On success the zone is marked
	 * searched, the player is rewarded and the server is told the 0-based zone index.
	 */
	public void helpNPCAction() { //Helps the NPC in the zone the player is in
		//Check where the player is
		int zoneindex = getPlayersCurrentZone();

		if(zoneindex != -1) { //Makes sure player is inside a zone
			if(! zones.get(zoneindex).getSearched()) { //Checks that the zone has not been helped
				NPC npc = npcs.get(zoneindex); //Gets the NPC from the specific zone
				
				if(npc.isDead()) { //checks if the NPC inside the zone is dead
					if(inRangeOfNPC(npc, 25)) {
						// Only the living-person branch below recolours the polygon, so here the
						// fill stays red until the zone is notified.
						zones.get(zoneindex).setSearched(true); //Sets the specific zone to cleared
						Dialog.displayRescueDialog(getContext(), npc.getStateAsInt()); //Displays dialog box for player to read
						rewardPlayer(pointsPerNpcFound); //Gives player the reward of a NPC being found
						getHttphandler().updateZone(getContext(), Integer.toString(zoneindex)); //updating the teamserver of the zone has been cleared
						
						// isNPCQuestFinished counts notified zones, not searched ones, so this
						// finishes only once every zone has also been reported.
						if(isNPCQuestFinished()) {
							finishQuest(); //Checks if all zones are cleared
						}
					} else { //Player is 25 or more meters away from an NPC
						Helper.displayText("You are too far away to interact with the person.", getContext(), false);
					}
				} else { //NPC inside zone is alive
					if(inRangeOfNPC(npc, distanceToHelpNPC)) {
						Dialog.displayRescueDialog(getContext(), npc.getStateAsInt());
						polyZones.get(zoneindex).setFillColor(clearedZone);//Colors the zone green as it has been conquered
						zones.get(zoneindex).setSearched(true);	
						getHttphandler().updateZone(getContext(), Integer.toString(zoneindex));
						rewardPlayer(pointsPerNpcFound);
						if(isNPCQuestFinished()) {
							finishQuest();
						}
					} else { //Player is 10 or more meters away from an NPC
						Helper.displayText("You are too far away to interact with the person.", getContext(), false);
					}
				}
			} else { //The zone has already been searched and cleared
				Helper.displayText("This zone has already been cleared!", getContext(), false);				
			}
		} else {
			Helper.displayText("You are not in a search zone!", getContext(), false);
		}	
	}
	
	/**
	 * Same rules as the location-based version, but the zone is given by the clicked marker, so
	 * being inside that zone is not checked. zoneindex must be a valid index, or get throws
	 * IndexOutOfBoundsException.
	 */
	public void helpNPCAction(int zoneindex) { //METHOD THAT IS USED WHEN CLICKING ON THE MAP
		
		if(! zones.get(zoneindex).getSearched()) {
			NPC npc = npcs.get(zoneindex);
			if(npc.isDead()) {
				if(inRangeOfNPC(npc, 25)) {
					zones.get(zoneindex).setSearched(true);
					Dialog.displayRescueDialog(getContext(), npc.getStateAsInt());
					rewardPlayer(pointsPerNpcFound);
					getHttphandler().updateZone(getContext(), Integer.toString(zoneindex));
					if(isNPCQuestFinished()) {
						finishQuest();
					}
				} else {
					Helper.displayText("You are too far to interact with the person.", getContext(), false);
				}
			} else {
				if(inRangeOfNPC(npc, distanceToHelpNPC)) {
					Dialog.displayRescueDialog(getContext(), npc.getStateAsInt());
					polyZones.get(zoneindex).setFillColor(clearedZone);//Colors the zone green as it has been conquered
					zones.get(zoneindex).setSearched(true);	
					getHttphandler().updateZone(getContext(), Integer.toString(zoneindex));
					rewardPlayer(pointsPerNpcFound);
					if(isNPCQuestFinished()) {
						finishQuest();
					}
				} else {
					Helper.displayText("You are too far to interact with the person.", getContext(), false);
				}
			}
		} else {
			Helper.displayText("This zone has already been cleared!", getContext(), false);
		}
	}
	
	/**
	 * Applies a server update. Example: zoneIndex 3 affects list element 2, while 0, negative
	 * values or values above the zone count are ignored. The zone is always marked searched,
	 * recoloured and its marker hidden, but the counters change only the first time it becomes
	 * notified, so repeated updates are not counted twice.
	 */
	public void updateZone(int zoneIndex, int notifiedVal) { //zoneIndex is 1-based
		
		if(zoneIndex > 0) { //If the zone index is the right one
			if(zoneIndex <= zones.size()) { //if the zone is inside the list of zones
				polyZones.get(zoneIndex-1).setFillColor(clearedZone);//Colors the zone green as it has been conquered
				zones.get(zoneIndex-1).setSearched(true);			
				npcMarkers.get(zoneIndex-1).setVisible(false);
				if(!(zones.get(zoneIndex-1).getNotified())) { //If zone hasnt already been notified
					// Status codes: 1 means reported correctly, 2 means died because help went to
					// the wrong place, 3 means died without help; any other value leaves the zone
					// not notified.
					if(notifiedVal == 1 || notifiedVal == 2 || notifiedVal == 3) { //If zone has been notified or died or didnt get help
						if(notifiedVal == 2) {
							deadBecauseHelpSentWrong += 1;
							Log.w(deadBecauseHelpSentWrong + " deadBecauseHelpSentWrong updated", "debug");
						}
						else if(notifiedVal == 3) {
							deadBecauseNoHelp += 1;
							Log.w(deadBecauseNoHelp + " deadBecauseNoHelp updated", "debug");
						}
						else
							Log.w("aliveAndWell updated", "debug");
						
						zones.get(zoneIndex-1).setNotified(true);			
					}
				}
			}
		}
	}
	
	/**
	 * The type uses the same 1, 2 and 3 codes that updateZone receives back.
	 */
	public void notifyRescueAction(int zoneid, int type) {
		getHttphandler().notifyZone(getContext(), Integer.toString(zoneid), type);
	}

	/**
	 * True only when every zone is notified; with an empty zone list it is true at once (0 == 0).
	 */
	public boolean isNPCQuestFinished()
	{
		int temp = 0;
		for(Zone z : zones) {
			if(z.getNotified()) {
				temp += 1;
			}
		}
		
		return (temp == zones.size());
	}
	
	/**
	 * Does nothing and returns false once isFinished reports true. Otherwise it hides the zone
	 * polygons and shows the results, and a BadTokenException, thrown when the dialog's window is
	 * no longer valid, is caught so the call still returns true.
	 */
	@Override
	public boolean finishQuest() {
		boolean finished = false;
		if(!isFinished()) {
			hideZones();
			try {
				showSNRQuestFinishedDialog(calculateNumRescued(),getNumZones(),this);
			} catch(WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
			finished = true;
		}
		return finished;
	}
	
	public String getCountdownText() {
		return countdown;
	}
	
	/**
	 * Counts only persons who are dead and whose zone has been reported; it indexes zones with the
	 * NPC index, so both lists must be the same length.
	 */
	public int getNumberOfDeadNpcs() {
		int temp = 0;
		
		for(int i = 0; i < npcs.size(); i++) {
			if(npcs.get(i).isDead() && zones.get(i).getNotified()) {
				temp += 1;
			}
		}
		return temp;
	}
	
	/**
	 * Builds the summary from the counts. Example: numfound 3, numzones 4 and one dead NPC give
	 * aliveRescued 2 and neverFound 1, so the text reads "You found 3 of 4 missing persons! 2 of
	 * them were alive when found." followed by "One person was never found."
	 */
	public void showSNRQuestFinishedDialog(int numfound, int numzones, Quest q) {
		
		int aliveRescued =  numfound - getNumberOfDeadNpcs();
		int neverFound = numzones - numfound;
		String result = "The search and rescue-quest is complete! ";
		String finds = "";
		String aliveFinds = "";
		String diedBecauseHelpSentWrong = "";
		String diedNoHelp = "";
		String notFinds = "";
		
		if(numfound > 0){
			if(numfound < numzones)
				finds += "You found " + numfound + " of " + numzones + " missing persons! ";
			else
				finds += "You found all the missing persons! ";
			
			if(aliveRescued == numfound) {
				if(aliveRescued > 1)
					aliveFinds += "All of them were alive when found. ";
				else
					aliveFinds += "He was alive when found. ";
			}		
			else if(aliveRescued == 0) {
				if(numfound == 1)
					aliveFinds += "He was dead when found. ";
				else
					aliveFinds += "All of them were dead when found. ";
			}
			else {
				if(aliveRescued == 1) {
					aliveFinds += "He was alive when found. ";
				}
				else {
					aliveFinds += aliveRescued + " of them were alive when found. ";
				}
			}
			
			// A death count is reported only when it is positive and no larger than aliveRescued;
			// with aliveRescued 2, a count of 1 prints "1 died because help was sent the wrong
			// place."
			if(deadBecauseHelpSentWrong > 0 && deadBecauseHelpSentWrong <= aliveRescued) {
				if(deadBecauseHelpSentWrong == aliveRescued) {
					if(deadBecauseHelpSentWrong > 1) {
						diedBecauseHelpSentWrong += "All of them died because help was sent the wrong place. ";
					}
					else {
						diedBecauseHelpSentWrong += "He died because help was sent the wrong place. ";
					}
				}
				else {
					diedBecauseHelpSentWrong += deadBecauseHelpSentWrong +" died because help was sent the wrong place. ";
				}
			}
			
			if(deadBecauseNoHelp > 0 && deadBecauseNoHelp <= aliveRescued) {
				if(deadBecauseNoHelp == aliveRescued) {
					if(deadBecauseNoHelp > 1) {
						diedNoHelp += "All of them died because they were presumed dead. ";
					}
					else {
						diedNoHelp += "He died because he was presumed dead. ";
					}
				}
				else {
					if(deadBecauseNoHelp > 1) {
						diedNoHelp += deadBecauseNoHelp + " died because they were presumed dead. ";
					}
					else {
						diedNoHelp += deadBecauseNoHelp + " died because he was presumed dead ";
					}
				}
			}
			
		}
		else 
			finds += "You found none of the missing persons! ";
		
		if(neverFound > 0) {
			if(neverFound > 1)
				notFinds = neverFound + " persons were never found.";
			else
				notFinds = "One person was never found.";
		}
		
		// The line breaks put the found summary and the never-found count on separate lines.
		result = result + "\n" + finds + aliveFinds + diedBecauseHelpSentWrong + diedNoHelp + "\n" + notFinds;
		
		new AlertDialog.Builder(getContext())
		.setTitle("Quest finished!")
		.setMessage(result)
		.setCancelable(false)
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	// The summary is not cancelable, so this OK button is the path to the final game
	        	// results.
	        	showFinalDialog(getContext());
	        }
	    })
        .show();
	}
	
	public int calculateNumRescued() {
		int npcsFound = 0;
		for(Zone z : zones) {
			if(z.getNotified()) {
				npcsFound +=1;
			}
		}
		return npcsFound;
	}
	
	public int getNumZones() {
		return zones.size();
	}
	
	/**
	 * Asks the player to report the state of the person in a zone. Each button marks the zone
	 * notified, sends the result code, and rewards a correct report or counts a death.
	 */
	public void showNotifyDialog(final int zone) {
		
		final NPC npc = npcs.get(zone); //Gets the npc from the zone
		
		new AlertDialog.Builder(getContext())
		.setTitle("Notify the authorities")
	    .setPositiveButton("Person is dead!", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	int type = 0; //1 --> person aliveAndwell, 2 --> deadBecauseHelpSentWrong, 3 --> diedNoHelp
	        	// State 2 is the only state for which "dead" is the correct report; reporting any
	        	// other state as dead gives code 2.
	        	if(npc.getStateAsInt() == 2) {
	        		type = 1;
	        		rewardPlayer(pointsForCorrectNotification);
	        	} else { //The person was not dead
	        		type = 2;
	        		deadBecauseHelpSentWrong += 1;
	        	}
	        	zones.get(zone).setNotified(true);
	        	// Only the "dead" answer hides the marker here; the two other answers leave it as
	        	// it is.
	        	npcMarkers.get(zone).setVisible(false);
	        	notifyRescueAction(zone, type);
	        }
	    })
	    .setNegativeButton("Person needs water!", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	int type = 0; //1 --> person aliveAndwell, 2 --> deadBecauseHelpSentWrong, 3 --> diedNoHelp
	        	// States 0 and 1 count as correct for both the water and the injured answers; any
	        	// other state gives code 3.
	        	if(npc.getStateAsInt() == 1 || npc.getStateAsInt() == 0) {
	        		type = 1;
	        		rewardPlayer(pointsForCorrectNotification);
	        	} else {
	        		type = 3;
	        		deadBecauseNoHelp += 1;
	        	}
	        	zones.get(zone).setNotified(true);
	        	notifyRescueAction(zone, type);
	        }
	    })
	    .setNeutralButton("Person is injured!", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	int type = 0; //1 --> person aliveAndwell, 2 --> deadBecauseHelpSentWrong, 3 --> diedNoHelp
	        	if(npc.getStateAsInt() == 0 || npc.getStateAsInt() == 1) {
	        		type = 1;
	        		rewardPlayer(pointsForCorrectNotification);
	        	} else {
	        		type = 3;
	        		deadBecauseNoHelp += 1;
	        	}
	        	zones.get(zone).setNotified(true);
	        	notifyRescueAction(zone, type);
	        }
	    }).show();
	}
	
	/**
	 * Combines the session's other results with this quest's count of reported zones. Closing it
	 * finishes the activity and asks the server for the player list.
	 */
	public void showFinalDialog(Context context)
	{
			
		int numOfDeaths = getSession().getNumOfDeaths();
		String evacStr;
		
		if(numOfDeaths == 0) {
			evacStr = "Evacuaton: None of you died.\n";
		} else if(numOfDeaths == 5) {
			evacStr = "Evacuaton: All of you died.\n";
		} else {
			evacStr = "Evacuaton: " + numOfDeaths + " of you died.\n";
		}
		
		
		String snrStr;
		
		if(calculateNumRescued() == 0) {
			snrStr = "Search and Rescue: No persons were found.";
		} else if(calculateNumRescued() == 1) {
			snrStr = "Search and Rescue: One person was found.";
		} else {
			snrStr = "Search and Rescue: " + calculateNumRescued()  +" of " + zones.size() + " people were found.";
		}
		
		new AlertDialog.Builder(context)
		  	.setTitle("Game finished! Here are the results:")
		  	.setCancelable(false)
		  	.setMessage("Flood protection: " + getSession().getScore() + "%.\n" + "Monitor territory: " + (getSession().getExtraEvacTime() / 1000L) + " seconds extra time gained.\n" +
		  			evacStr + snrStr)
		  	.setCancelable(false)
		  	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		            finishActivity(); //Finishes activity to go back to menu
		            getHttphandler().retrievePlayers(getContext());
		        }
		    })
		  	.show();	
	}
	
	/**
	 * Sends clicks on NPC markers to helpNPCAction by marker index. Returning false keeps the
	 * map's default marker behaviour, such as showing the info window.
	 */
	private void addMarkerClickListener() { //Adds marker listener whenever clicking on a marker
		getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker m) {			
			// Matching by title keeps other markers on the map from starting a rescue.
			if(m.getTitle().equals("A dead person") || m.getTitle().equals("A person in need")) {
				int index = getIndexOfNpc(m);			
				helpNPCAction(index);
			}
			return false;
			}
	    });
	}
	
	/**
	 * Returns the last matching position, or 0 when the marker is not in npcMarkers.
	 */
	private int getIndexOfNpc(Marker npcMarker) { //Finds the index of the npc that was interacted with
		int index = 0;
		for(int i = 0; i < npcMarkers.size(); i++){
			if(npcMarkers.get(i).equals(npcMarker)) {
				index = i;
			}
		}
		Log.w("Index of water level is " + index, "debug");
		return index;
	}
	
	/**
	 * The report dialog is offered only to a living player, before the quest ends, inside a zone
	 * that has been searched but not yet reported. A dead player is told how long remains until
	 * revival.
	 */
	@Override
	public void interact() { //Lets the player notify the authorities about the NPC in the current zone
		
		if(isPlayerAlive()) { 
			if(!isFinished()) {
				int zoneid = getPlayersCurrentZone(); //Gets current position of player
				if(zoneid != -1) { //Checks if the player is in a search zone
					if(zones.get(zoneid).getSearched() && !zones.get(zoneid).getNotified()) { 
						showNotifyDialog(zoneid); //Notify dialog
					} else if(!zones.get(zoneid).getSearched()){
						Helper.displayText("Zone is yet to be searched!", getContext(), true);
					}
					else {
						Helper.displayText("Zone has already been searched!", getContext(), true);
					}
				} else {
					Helper.displayText("You are not in a search zone!", getContext(), false);
				}
			}
		} else {
			if(!isFinished()) {
				Helper.displayText("You will revive in " + getTimeUntilAlive() + " seconds if you stay out of the flood!", getContext(), true);
			}
		}
	}
}
