/*
 * Runs the evacuation quest. On start it draws a fixed rectangular zone on the map as a
 * translucent polygon and shows the start dialog. When the quest ends it checks the player's GPS
 * position against that zone: inside earns a reward, outside reports a death to the server and
 * kills the player.
 */
package com.welberel.quests;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.WindowManager;

import com.welberel.gameEntities.Session;
import com.welberel.gameEntities.Zone;
import com.welberel.helperClasses.Dialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

public class EvacuateQuest extends Quest {

	private Zone evacZone;
	/**
	 * Makes the server death report happen at most once for this quest object, even if finishQuest
	 * runs more than once.
	 */
	boolean deathUpdated=false;

    public EvacuateQuest(GoogleMap map, Context context, String playerID, Session session) {
        super(map, context, playerID, session);
		this.setId(Quest.evacuationQuest);
        this.setQuestDescription("evacuationQuest");
		// The base evacuation time is lengthened by whatever extra time the session grants.
		this.setDuration(Quest.evacDuration + session.getExtraEvacTime());
    }
	
	public Zone getEvacZone()
	{
		return this.evacZone;
	}

	@Override
	public void initQuest(){
		super.initQuest();
		this.evacZone = new Zone(new LatLng(63.421644,10.399694), 0.0024, 0.0016);
		drawZone();
		this.setStartDialog(Dialog.showEvacuationStarted(this.getContext()));
	}

	private void drawZone() {
		Polygon polygon1 = getMap()
			.addPolygon(new PolygonOptions()
   			.add(this.evacZone.getNorthWest(), this.evacZone.getNorthEast(), this.evacZone.getSouthEast(), this.evacZone.getSouthWest())
   			.strokeWidth(1f)
   			.strokeColor(Color.BLACK));
			// An alpha of 50 out of 255 keeps the cyan fill translucent, so the map stays readable
			// under the zone.
			int co = Color.argb(50,0,255,255);
		polygon1.setFillColor(co);
	}

	@Override
	public boolean finishQuest() {
		try {
			// If initQuest has not run, evacZone is null, and the NullPointerException is caught
			// below.
			if (evacZone.containsPoint(getMap().getMyLocation())) {
				this.rewardPlayer(Quest.pointsEvacuateSuccesfully);
				try {
					Dialog.showEvacuationFinished(this.getContext(), this);
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			} else {
				if(!deathUpdated) {
					getHttphandler().updateDeaths(getContext(), getSession().getId());
					deathUpdated=true;
				}
				if (isPlayerAlive()) {
					Log.w("Killed from evacQuest", "debug");
					this.killPlayer();
				}
			}
		}
		catch(NullPointerException e){
			Log.w("Internet/GPS problems", "debug");
			e.printStackTrace();
		}
		// Runs whatever the outcome, including after a caught exception, so the quest is always
		// closed and true returned.
		super.finishQuest();
		return true;
	}

}
