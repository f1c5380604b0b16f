/*
 * Maps a point total to a volunteer title using the thresholds in Level and keeps that title as a
 * string. pointsForNext finds the next threshold by comparing the stored title with each level's
 * title. levelUp recomputes the title and returns it only when it changed, otherwise an empty
 * string.
 */
package com.welberel.gameEntities;

public class Rank {
	
	private String currentTitle;
	
	public Rank(int pts) {
		currentTitle = computeTitle(pts);
	}
	
	public String getCurrentTitle() {
		return currentTitle;
	}
	
	public void setCurrentTitle(String title) {
		currentTitle = title;
	}
	
	public int pointsForNext() {
		int temp;
		// Matching is by string equality: "Volunteer" returns 1000. The top title, or any title
		// that is not one of the levels, returns 5000.
		if(getCurrentTitle().equals((Level.FIRST).getTitle()))
			temp = Level.SECOND.getValue();
		else if (getCurrentTitle().equals((Level.SECOND).getTitle()))
			temp = Level.THIRD.getValue();
		else if (getCurrentTitle().equals((Level.THIRD).getTitle()))
			temp = Level.FOURTH.getValue();
		else if (getCurrentTitle().equals((Level.FOURTH).getTitle()))
			temp = Level.FIFTH.getValue();
		else
			temp = 5000;
		return temp;
	}
	
	public String computeTitle(int pts) {
		String title;
		// Thresholds are checked from highest to lowest: 750 points gives "Volunteer" and a
		// negative total gives "Civilian". The call also overwrites currentTitle.
		if (pts >= Level.FIFTH.getValue())
			title = Level.FIFTH.getTitle();
		else if (pts >= Level.FOURTH.getValue())
			title = Level.FOURTH.getTitle();
		else if (pts >= Level.THIRD.getValue())
			title = Level.THIRD.getTitle();
		else if (pts >= Level.SECOND.getValue())
			title = Level.SECOND.getTitle();
		else
			title = Level.FIRST.getTitle();
		
		setCurrentTitle(title);
		return title;
	}
	
	public String levelUp(int pts) {
		
		// computeTitle overwrites currentTitle, so remember the old one first
		String previousTitle = currentTitle;
		String title = computeTitle(pts);
		
		// Points that stay within one band, such as 120 then 450, return "". A drop also counts as
		// a change, so 600 then 50 returns "Civilian".
		if (title.equals(previousTitle))
			title = "";
		else
			currentTitle = title;
		
		return title;
	}
	
	public enum Level {
		
		/**
		 * Each value is the minimum points for its title.
		 */
		FIRST (0, "Civilian"), SECOND(100, "Novice Volunteer"), THIRD(500, "Volunteer"), 
		FOURTH(1000, "Skilled Volunteer"), FIFTH(3000, "Expert Volunteer");
		
		private final int value;
		private final String title;
		
		Level (int p, String t) {
			this.value = p;
			this.title = t;
		}
		
		public int getValue() {
			return this.value;
		}
		
		public String getTitle() {
			return this.title;
		}
	}
}
