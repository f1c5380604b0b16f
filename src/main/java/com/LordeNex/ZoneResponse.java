/*
 * Holds ZoneHolder entries in data, created empty so it starts non-null.
 */
package com.LordeNex;

import java.util.ArrayList;

public class ZoneResponse {
	public ArrayList<ZoneHolder> data;
	
	public ZoneResponse(){
		data = new ArrayList<ZoneHolder>();
	}
}
