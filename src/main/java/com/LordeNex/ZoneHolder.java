/*
 * Holds a zone's id and two status strings, each empty until set within the package.
 */
package com.LordeNex;

public class ZoneHolder {
	String zoneid = "";
	String npcfound = "";
	String notified = "";
	
	public String getZoneid(){
		return zoneid;
	}
	
	public String getNpcfound(){
		return npcfound;
	}
	
	public String getNotified(){
		return notified;
	}
}
