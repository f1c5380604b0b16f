/*
 * Runs the flood-protection quest, in which players collect sandbags from crates and place walls
 * of them near the river. initQuestSpecific builds the river lines and four scoring zones, loads
 * stored sandbags and open crates from parallel string lists, and then places their markers.
 * Tapping a crate marker picks up sandbags when the player is in range, and interact places a wall
 * at the current GPS position after the player confirms. On finish, each sandbag gets a final
 * score, and these combine with zone scores into a session flood score that is sent to the server
 * and shown in a dialog.
 */
package com.welberel.quests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.welberel.gameEntities.Crate;
import com.welberel.gameEntities.Direction;
import com.welberel.gameEntities.River;
import com.welberel.gameEntities.RiverZone;
import com.welberel.gameEntities.Sandbag;
import com.welberel.gameEntities.Session;
import com.welberel.helperClasses.Dialog;
import com.welberel.helperClasses.Helper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class FloodProtectionQuest extends Quest
{

	private ArrayList<Sandbag> sandbags;
	private ArrayList<Marker> sandbagMarkers;
	/**
	 * Kept in the same order as crates, because removeCrate and getIndexOfCrate match a crate to
	 * its marker by position.
	 */
	private ArrayList<Marker> crateMarkers;
	private ArrayList<Crate> crates;
    private River river;
    private ArrayList<RiverZone> riverZones;
    /**
     * Percentage-style result set by computeFloodScore; it stays 0 until the quest finishes.
     */
    private int floodScore;

		public void setFloodScore(int floodScore) {
			this.floodScore = floodScore;
		}

		public int getFloodScore(){
			return floodScore;
		}

    public FloodProtectionQuest(GoogleMap map, Context context, String playerID, Session session) {
        super(map, context, playerID, session);
		this.setId(Quest.floodProtectionQuest);
        this.setQuestDescription("floodQuest");
		this.setDuration(Quest.floodProtectionQuestDuration);
		sandbagMarkers = new ArrayList<>();
		crateMarkers = new ArrayList<>();
		crates = new ArrayList<>();
		sandbags = new ArrayList<>();
		riverZones = new ArrayList<>();
    }

	@Override
	public void initQuest() {
		super.initQuest();
	try {
		this.setStartDialog(Dialog.showFPStartedDialog(getContext()));
		}
		catch(WindowManager.BadTokenException e){
			e.printStackTrace();
			Log.w("Couldn't show FP Started", "dialog");
		}
		addMarkerClickListener();
	}

	@Override
	public void interact(){
		placeSandbagAction();
	}

	@Override
	public boolean finishQuest(){
		try {
			computeFinalSandbagScore();
		}
		catch(WindowManager.BadTokenException e){
			e.printStackTrace();
		}
		return super.finishQuest();
	}

		/**
		 * Adds boundaries for zones along the river.
		 */
		private void addRiverZones()
		{
        	// The order of the zones added to riverZones matters, because computeZoneScore
        	// receives each zone's index and the total count.
        	RiverZone zoneOne = new RiverZone(new LatLng(63.423968,10.390835),
        									new LatLng(63.423968,10.393624),
        									new LatLng(63.422394,10.393624),
        									new LatLng(63.422394,10.390835));
        	// Zones two and three are each derived eastward from the previous zone, forming a
        	// chain of three adjacent zones.
        	RiverZone zoneTwo = zoneOne.getNewZone(Direction.East);
        	RiverZone zoneThree = zoneTwo.getNewZone(Direction.East);
        	double lng = zoneThree.getNorthEast().longitude;
        	double lat = zoneThree.getSouthEast().latitude;

        	// Zone four starts at zone three's east edge, runs to a fixed longitude, and reaches
        	// from a fixed northern latitude down to zone three's southern edge.
        	RiverZone zoneFour = new RiverZone(new LatLng(63.425725,lng),
        									   new LatLng(63.425725,10.404181),
        									   new LatLng(lat,10.404181),
        									   new LatLng(lat,lng));

        	riverZones.add(zoneOne);
        	riverZones.add(zoneTwo);
        	riverZones.add(zoneThree);
        	riverZones.add(zoneFour);

		}

		@Override
		public void initQuestSpecific(ArrayList<String> sandbaglist, ArrayList<String> lats, ArrayList<String> longs, ArrayList<String> ids, ArrayList<String> types, ArrayList<String> completed) 
		{
			// The first element of sandbaglist is the player's sandbag count, and the other lists
			// are read in parallel by index.
			setSandbags(Integer.parseInt(sandbaglist.get(0)));
			// The river must exist before the loop, because distance scoring for loaded sandbags
			// calls river.getDistanceToRivers.
			addRiverLines();
        	addRiverZones();


			for (int i=0; i<longs.size(); i++)
			{
				// Type 0 rows become sandbags with a distance score. Type 2 rows become crates,
				// but only when completed is 0, so crates already emptied are skipped.
				if (Integer.parseInt(types.get(i)) == 0)
				{
					Sandbag sbag = new Sandbag(Double.parseDouble(lats.get(i)), Double.parseDouble(longs.get(i)), Integer.parseInt(ids.get(i)));
					double d = river.getDistanceToRivers(new LatLng(Double.parseDouble(lats.get(i)), Double.parseDouble(longs.get(i))));
					sbag.computeDistanceScore(d);
					Log.w(sbag.getDistanceScore() + " " + sbag.getId() + " test " + d, "sandbags");
					sandbags.add(sbag);

				} else if (Integer.parseInt(types.get(i)) == 2)
				{
					if (Integer.parseInt(completed.get(i)) == 0)
					{
						Crate cr = new Crate(Double.parseDouble(lats.get(i)), Double.parseDouble(longs.get(i)), Integer.parseInt(ids.get(i)));
						crates.add(cr);
					}
				}
			}
			addQuestMarkers();
		}



    private void addRiverLines() 
	{
		river = new River(getMap());
		river.addRivers();
    }



	private void placeSandbagAction()
	{
		// Each wall costs 5 sandbags, so the check needs at least 5. With 4 or fewer, only a toast
		// is shown.
		if (getSandbags() > 4) {
			showConfirmSandbagDialog();
		} else {
			Toast.makeText(getContext(), "You have no sandbags left", Toast.LENGTH_SHORT).show();
		}
	}

		private void pickUpAction(Marker crate, int index){
        boolean pickedUp=false;
			  // Both the server and the local count rise by 5 only when the player is within
			  // distanceToCrate of the crate, and the crate's quest row is updated on the server.
			  if (inRangeOfLocation(getMap().getMyLocation(), crate.getPosition(), Quest.distanceToCrate)) {
					getHttphandler().incrementSandbags(getContext(), getPlayerid());
					getHttphandler().updateQuest(getContext(), crates.get(index).getId());
					setSandbags(getSandbags() + 5);
					updateHUD();
					Helper.displayText("You picked up 5 sandbags.", getContext(), true);
				pickedUp=true;
        }
        if(!pickedUp){
        			Helper.displayText("You are not in range of this crate.", getContext(), false);
        }
    }

	private void showConfirmSandbagDialog() {
		new AlertDialog.Builder(getContext())
			.setTitle("Place sandbags")
			.setMessage("Are you sure you want to place a wall of sandbags here?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						// getMyLocation can return null when there is no fix; placeSandbag then
						// throws, and that is reported to the player as a GPS problem.
						placeSandbag(getMap().getMyLocation());
						Toast.makeText(getContext(), "You placed a wall of sandbags", Toast.LENGTH_SHORT).show();
					} catch (NullPointerException e) {
						Helper.displayText("Can't pinpoint your position. Fix GPS.", getContext(), true);
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.show();
	}

		void placeSandbag (Location myLocation) {
			LatLng latLng;
			double lat = myLocation.getLatitude();
			double lng = myLocation.getLongitude();
	    	latLng=new LatLng(lat, lng);
			Sandbag sandbag = new Sandbag(lat, lng);
			sandbags.add(sandbag);
	    	// The new sandbag and its marker are appended together, so sandbags and sandbagMarkers
	    	// keep matching order.
	    	addNewMarker(lat, lng, sandbagText, sandbagIcon, sandbagMarkers, true);
		  	decrementSandbags();
        double d = river.getDistanceToRivers(latLng);
        // The immediate reward uses river distance only. The proximity bonus is added later, in
        // computeFinalSandbagScore.
        int score = sandbag.computeDistanceScore(d);
		    rewardPlayer(score);
			getHttphandler().placeSandbag(getContext(), lng, lat, 0, score, sandbag);
		}
	public void decrementSandbags(){
		getHttphandler().decrementSandbags(getContext(), getPlayerid());
		// Mirrors the server decrement: 5 sandbags per wall.
		setSandbags(getSandbags() - 5);
	}

  public void addSandbag(double lat, double lng, int type, int score) {
    // Only type 0 is handled. Unlike placeSandbag, this neither charges the inventory nor rewards
    // the player nor posts to the server; it only tracks the sandbag and draws its marker.
    if(type==0) {
        Sandbag sandbag = new Sandbag(lat, lng);
        double d = river.getDistanceToRivers(new LatLng(lat, lng));
        sandbag.computeDistanceScore(d);
        Log.w(sandbag.getDistanceScore() + " " + sandbag.getId() + " sandbag added " + d, "sandbags");
        sandbags.add(sandbag);
        addNewMarker(lat, lng, sandbagText, sandbagIcon, sandbagMarkers, true);
      }
 }

		public void removeCrate(int id){
			for(int i=0; i<crates.size(); i++){
				if(crates.get(i).getId()==id){
					crates.remove(i);
					// Relies on crateMarkers having the same order as crates, so index i hides and
					// drops the marker of the matching crate.
					crateMarkers.get(i).setVisible(false);
					crateMarkers.remove(i);
				}
			}
		}

		private void computeFinalSandbagScore() {
			for (Sandbag sandbag : sandbags)
			{
				// The final score is the proximity bonus plus the distance score, recomputed now
				// that all sandbags are known. Each result is pushed to the server before the
				// session flood score is derived.
				int score = computePromixityScore(sandbag); 
				LatLng latLng = new LatLng(sandbag.getLatitude(), sandbag.getLongitude());
         double d = river.getDistanceToRivers(latLng);
         score += sandbag.computeDistanceScore(d);
         sandbag.setFinalScore(score);
         getHttphandler().updateSandbagScore(getContext(), sandbag.getId(), sandbag.getFinalScore());
			}
			computeFloodScore();
		}

		private int computeTotalScore() {
			int totalScore = 0;
			for (Sandbag sandbag : sandbags) {
				totalScore += sandbag.getFinalScore();
			}
			return totalScore;
		}

		private void computeFloodScore(){
				int totalScore = computeTotalScore();
        int maxScore = 450 * 4;  //Replace by number of players
        // Worked example: totalScore 900 gives 900/1800 = 0.5, and zone scores of 200 give 200/400
        // = 0.5, so finalScore = (int)(0.5 × 0.5 × 100) = 25. The cast truncates toward zero.
        double floodPercentage = (double) totalScore / maxScore; 
				double zoneScoreToAdd = computeZoneScores() / 400;
        int finalScore = (int)(floodPercentage*zoneScoreToAdd*100);
        Log.w("Session id: " + getSession().getId() + "  Total score: " + totalScore + " Max score: "+maxScore, "debug flooded");
        Log.w(" Zone score: "+(zoneScoreToAdd)+" Flood score: " + floodPercentage, "debug flooded");
        Log.w(" Final score: "+finalScore, "debug flooded");
        // The same value goes to the session, to this quest, to the server and to the closing
        // dialog.
        getSession().setScore(finalScore);
        this.setFloodScore(finalScore);
        getHttphandler().updateFloodScore(getContext(), finalScore, getSession().getId());
				Dialog.showFPSEndedDialog(getContext(), this.getFloodScore(), this);
		}

		private double computeZoneScores() {
			double score = 0.0;
			for(Sandbag sandbag : sandbags) {
				// All zone assignments must be made before any zone is scored, because each zone's
				// score reads the whole sandbags list.
				sandbag.computeZonePlacedIn(riverZones); //Need all sandbags to know what zone it was added in
				}
			int size = riverZones.size();
			for (int i=0;i<size;i++) {
				// Each zone is scored from its index, the zone count and Quest.totalSandbags, and
				// the results are summed.
				int zoneScore = riverZones.get(i).computeZoneScore(sandbags, i, size, Quest.totalSandbags);
				score += zoneScore;
				}
        return score;
		}
				
		private int computePromixityScore (Sandbag sandbag) {
			int score = sandbag.getNumberOfCloseSandbags(sandbags);
			// The neighbour count is capped at 5 and multiplied by 5, so for example 7 nearby
			// sandbags give 5 × 5 = 25 points.
			if (score > 5) { score = 5; }

			return score*5; 
		}


	/*
	 * Add crates and sandbags to the map when initializing.
	 */
	private void addQuestMarkers() {
		// Markers are created in list order, which sets up the matching order between crates and
		// crateMarkers and between sandbags and sandbagMarkers.
		for (int i=0; i<crates.size(); i++) {
			addNewMarker(crates.get(i).getLatitude(),
						 crates.get(i).getLongitude(),
						 qCrateText,
						 crateIcon,
						 crateMarkers, true);
		}
		for (int i=0; i<sandbags.size(); i++) {
			addNewMarker(sandbags.get(i).getLatitude(),
						 sandbags.get(i).getLongitude(),
						 sandbagText,
						 sandbagIcon,
						 sandbagMarkers, true);
		}
	}

		/*
		 * Set the listener for markerclick events
		 */
		private void addMarkerClickListener(){
			getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Only crate markers trigger a pickup, recognised by their title. Returning
					// false lets the map carry out its default marker-click behaviour as well.
					if(marker.getTitle().equals(qCrateText)) {
						pickUpAction(marker, getIndexOfCrate(marker));
					}
					return false;
				}
			});
		}

		private int getIndexOfCrate(Marker crate){
			int index=0;
			// Compares against every marker and keeps the last match. If none matches, the index
			// stays 0.
			for(int i=0; i<crateMarkers.size(); i++){
			if(crateMarkers.get(i).equals(crate)){
				index=i;
				}
			}
			Log.w("Index of crate is " + index, "debug");
			return index;
		}
		
}
