/*
 * Tracks one game session's timing and results. It also works out which quest phase applies from
 * the milliseconds elapsed since timeStarted, measured against the durations defined in Quest. The
 * phases run in order: flood protection, monitoring, evacuation, then a final stretch up to
 * totalGameDuration. extraEvacTime moves the start of evacuation into the end of the monitoring
 * window. getCurrentQuest and isSessionOld read the system clock, while getQuestTimeRemaining uses
 * the stored currentTime, so callers must set currentTime before asking for the remaining time.
 */
package com.welberel.gameEntities;

import android.util.Log;

import com.welberel.quests.Quest;

import java.util.Calendar;

public class Session {

	private long fbid;
	private long timeStarted;
	private int id;
	private boolean finished;
	private long currentTime;
	private int numOfDeaths;
	private int score;
	private long extraEvacTime;

	
	public void setFbid(long fbid) {
		this.fbid = fbid;
	}

	public long getFbid() {
		return fbid;
	}

	public void setExtraEvacTime(long extraEvacTime) {
		this.extraEvacTime = extraEvacTime;
	}

    public int getNumOfDeaths() {
    	return numOfDeaths;
    }

	public void setNumOfDeaths(int numOfDeaths) {
		this.numOfDeaths = numOfDeaths;
	}

    public long getExtraEvacTime() {
    	return extraEvacTime;
    }

	public Session(long timeStarted) {
		this.timeStarted = timeStarted;
	}
	public long getTimeStarted() {
		return timeStarted;
	}
	public int getId() {
		return id;
	}
	public int getScore() {
		return score;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public  void setScore(int score) {
		this.score = score;
	}
	public  void setId(int id) {
		this.id = id;
	}
	public long getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

    /**
     * True once Quest.totalGameDuration milliseconds have passed since timeStarted, the moment
     * getCurrentQuest turns to −1; the logged values are whole minutes, divided by 60000.
     */
    public boolean isSessionOld() {
        boolean isOld = false;
        Calendar calNow = Calendar.getInstance();
        long timeNow = calNow.getTimeInMillis();

        if((timeNow-getTimeStarted()) >= Quest.totalGameDuration) {
            isOld = true;
            Log.w("Minutes since game started: " + ((timeNow - getTimeStarted()) / 60000) + " ", "debug");
            Log.w("Minutes since game ended: " + ((timeNow-getTimeStarted() - Quest.totalGameDuration) / 60000) + " ", "debug");
        } else {
            isOld = false;
            Log.w("Minutes since game started: " + ((timeNow - getTimeStarted()) / 60000) + " ", "debug");
            Log.w("Minutes left: " + ((Quest.totalGameDuration - (timeNow - getTimeStarted())) / 60000) + " ", "debug");
        }
        return isOld;
    }

    /**
     * Maps elapsed time to a quest number: 1 during flood protection; 4 during monitoring, or 5
     * once inside its last extraEvacTime; 5 during evacuation; 2 after that until the total
     * duration; and −1 afterwards. For example, with flood and monitor durations of 10 minutes
     * each and 3 minutes of extra evacuation time, 18 minutes in is past 17, so the result is 5.
     */
    public int getCurrentQuest() {
        int quest = Quest.evacuationQuest;
        Calendar calNow = Calendar.getInstance();
        long timeNow = calNow.getTimeInMillis();
        long timeSinceStarted = (timeNow-getTimeStarted());

        if(timeSinceStarted < Quest.floodProtectionQuestDuration) {
            quest = Quest.floodProtectionQuest;
        } else if(timeSinceStarted < Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration) {

            long totalTimeOfFirstTwoQuests = Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration - getExtraEvacTime();
            if(totalTimeOfFirstTwoQuests < timeSinceStarted) {
                quest = Quest.evacuationQuest;
            } else {
                quest = Quest.monitorQuest;
            }

        } else if(timeSinceStarted < Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration+ Quest.evacDuration) {
            quest = Quest.evacuationQuest;
        } else if(timeSinceStarted >= Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration+ Quest.evacDuration && timeSinceStarted < Quest.totalGameDuration) {
            quest = Quest.snrQuest;
        } else {
            Log.w("-1","debug");
            quest = -1;
        }
        return quest;
    }

    /**
     * Returns milliseconds left in the current phase, using the same boundaries as
     * getCurrentQuest. After totalGameDuration the final branch gives a negative value.
     */
    public long getQuestTimeRemaining() {
        long timeRemainingOfQuest = 0;
        long timeSinceStarted = (getCurrentTime()-getTimeStarted());

        if(timeSinceStarted < Quest.floodProtectionQuestDuration) {
            timeRemainingOfQuest = Quest.floodProtectionQuestDuration - timeSinceStarted;
        } else if(timeSinceStarted < Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration) {
            timeRemainingOfQuest = (Quest.floodProtectionQuestDuration + Quest.monitorQuestDuration) - timeSinceStarted;
            long totalTimeOfFirstTwoQuests = Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration - getExtraEvacTime();
            if(totalTimeOfFirstTwoQuests < timeSinceStarted) {
                // An evacuation that starts early runs evacDuration plus extraEvacTime from its
                // shifted start. Continuing the example with a 5-minute evacuation, at 18 minutes
                // this is (5+3)−(18−17) = 7 minutes, which ends at 25 minutes, the normal end of
                // evacuation.
                timeRemainingOfQuest = ((Quest.evacDuration+getExtraEvacTime())-(timeSinceStarted-totalTimeOfFirstTwoQuests));
            }
        } else if(timeSinceStarted < Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration+ Quest.evacDuration) {
            timeRemainingOfQuest = (Quest.floodProtectionQuestDuration+ Quest.monitorQuestDuration+Quest.evacDuration) - timeSinceStarted;
        } else {
            timeRemainingOfQuest = (Quest.totalGameDuration)-timeSinceStarted;
        }

        return timeRemainingOfQuest;
    }

}
