/*
 * Holds SessionHolder entries in data, created empty so it starts non-null.
 */
package com.LordeNex;

import java.util.ArrayList;

public class SessionResponse {
	public ArrayList<SessionHolder> data;
	
	public SessionResponse(){
		data = new ArrayList<SessionHolder>();
	}
}
