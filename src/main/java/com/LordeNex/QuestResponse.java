/*
 * Holds QuestHolder entries in data, created empty so it starts non-null.
 */
package com.LordeNex;

import java.util.ArrayList;

public class QuestResponse {
	public ArrayList<QuestHolder> data;
	
	public QuestResponse(){
		data = new ArrayList<QuestHolder>();
	}
}
