/*
 * Read-only record for one message. Every field starts as an empty string, so a getter returns ""
 * rather than null for a field never assigned. The fields are package-private, so only
 * com.LordeNex code can set them.
 */
package com.LordeNex;

/**
 * Data parsed from the JSON parser is stored in these objects
 */
public class MessageHolder {
	String date = "";
	String messageID = "";
	String playerID = "";
	String fromID = "";
	String fromName = "";
	String text = "";
	String subject = "";
	String read = "";
	
	public String getFromName(){
		return fromName;
	}
	
	public String getText(){
		return text;
	}
	
	public String getFromID(){
		return fromID;
	}
	
	public String getSubject(){
		return subject;
	}

    public String getRead() { return read; }

	public String getPlayerID(){
		return playerID;
	}

	public String getDate(){ return date; }

	public String getMessageID(){ return messageID; }
	
}
