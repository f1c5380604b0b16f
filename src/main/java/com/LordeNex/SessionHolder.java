/*
 * Holds one session's values as package-private strings, each starting empty, with one getter per
 * field. Counts, scores and times are kept as text, so callers must convert them before doing
 * arithmetic with them.
 */
package com.LordeNex;

public class SessionHolder {
	String id = "";
	String fbid = "";
	String floodProtectionScore = "";
	String timeStarted = "";
	String finished = "";
	String extraEvacTime = "";
	String ready = "";
    String numOfDeaths = "";

    public String getNumOfDeaths() { return numOfDeaths; }

	public String getFinished(){
		return finished;
	}
	
	public String getFloodProtectionScore(){
		return floodProtectionScore;
	}
	
	public String getId(){
		return id;
	}
	
	public String getTimeStarted(){
		return timeStarted;
	}
	
	public String getExtraEvacTime(){
		return extraEvacTime;
	}
	
	public String getReady(){
		return ready;
	}
	
	public String getFbid(){
		return fbid;
	}
}
