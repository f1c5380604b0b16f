/*
 * Holds MessageHolder entries in data, created empty so it starts non-null.
 */
package com.LordeNex;

import java.util.ArrayList;

public class MessageResponse {
	public ArrayList<MessageHolder> data;
	
	public MessageResponse(){
		data = new ArrayList<MessageHolder>();
	}
}
