/*
 * Holds one player's values as strings, each starting empty. Only name has a setter, and the other
 * fields are package-private, so only com.LordeNex code can fill them. Points, counts and
 * coordinates stay as text, so callers convert them before arithmetic.
 */
package com.LordeNex;

public class PlayerHolder {
	String playerid = "";
	String sandbags = "";
	String points = "";
	String fbid = "";
	String questsComp = "";
	String name = "";
	String lat = "";
	String longi = "";
	String online = "";
	
	
	public String getName(){
		return name;
	}

    public void setName(String fullname){
        name = fullname;
    }
	
	public String getLat(){
		return lat;
	}
	
	public String getLongi(){
		return longi;
	}
	
	public String getOnline(){
		return online;
	}
	
	public String getSandbags(){
		return sandbags;
	}
	
	public String getPoints(){
		return points;
	}
	
	public String getFbid(){
		return fbid;
	}
	
	public String getId(){
		return playerid;
	}
	
	public String getQuestsComp(){
		return questsComp;
	}
}
