/*
 * Holds PlayerHolder entries in data, created empty so it starts non-null.
 */
package com.LordeNex;

import java.util.ArrayList;

public class PlayerResponse {
	public ArrayList<PlayerHolder> data;
	
	public PlayerResponse(){
		data = new ArrayList<PlayerHolder>();
	}
}
