/*
 * Holds one quest's values as public strings starting empty, so any code can read or assign them
 * directly as well as through the getters. Scores, water level and coordinates are text, and
 * callers must convert them before doing arithmetic.
 */
package com.LordeNex;

public class QuestHolder {
	public String type = "";
	public String completed = "";
	public String longitude = "";
	public String questid = "";
	public String latitude = "";
	public String taggedby = "";
	public String distancescore = "";
	public String finalscore = "";
	public String waterlevel = "";
	
	public String getType(){
		return type;
	}
	
	/**
	 * Returns the completed text, not a boolean, so callers must compare its contents.
	 */
	public String isCompleted(){
		return completed;
	}
	
	public String getLongitude(){
		return longitude;
	}
	
	public String getQuestID(){
		return questid;
	}
	
	public String getLatitude(){
		return latitude;
	}
	
	public String getTaggedby(){
		return taggedby;
	}
	
	public String getFinalscore(){
		return finalscore;
	}
	
	public String getDistanceScore(){
		return distancescore;
	}
	
	public String getWaterlevel(){
		return waterlevel;
	}
}
