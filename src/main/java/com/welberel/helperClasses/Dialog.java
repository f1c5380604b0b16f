/*
 * Builds and shows the game's modal pop-ups for quest start, quest end and NPC rescue, and stores
 * the player's chosen username in static state. Every dialog is non-cancelable, so only its OK
 * button closes it. Start dialogs return the shown AlertDialog so callers can keep a handle to it,
 * while the end dialogs call restartActivity on the given Quest once the player presses OK.
 */
package com.welberel.helperClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welberel.quests.Quest;

public class Dialog {
    /**
     * Shared by every caller for the life of the process; it stays empty until setUsername runs.
     */
    static String username = "";
    /**
     * Instances carry no state, because every member is static.
     */
    public Dialog(){
    }

    //Notifies the user that the FloodProtection quest has started
    public static AlertDialog showFPStartedDialog(Context context){
        // show() displays the dialog immediately and returns it. setCancelable(false) blocks
        // dismissal by the back button or an outside touch.
        AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle("Protect the area!")
                .setMessage("Your area will soon be hit by an impending flood! Only you and other volunteers can help protect the area. Cooperate to cover critical areas with sandbags to limit the damages of the flood. Good luck!")
                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            // The empty handler leaves the button's default
                                            // behaviour, which just closes the dialog.
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        })
                                        .show();
        return ad;
    }

    //Notifies the user after the FloodProtection quest has finished
    public static void showFPSEndedDialog(Context context, int score, final Quest q){
        new AlertDialog.Builder(context)
                .setTitle("Quest finished")
                .setMessage("The total flood score of your group was " + score + "%!")
                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The restart waits until the player acknowledges
                                                // the result. q must be final so the anonymous
                                                // listener can capture it.
                                                q.restartActivity();
                                            }
                                        })
                                        .show();
    }

    //Notifies the user when the SearchAndRescue quest has started
    public static AlertDialog showSNRStartedDialog(Context context){
        AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle("Search and rescue!")
                        .setCancelable(false)
                        .setMessage("A group of people have gone missing in the area. You and the other volunteers must try to find them! Each zone contains one missing person (NPC). When you rescue an NPC, you must give a correct notification. A green zone denotes a cleared zone, while a red zone is yet to be searched!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();
        return ad;
    }

    //Shows the dialog when a player rescues an NPC
    public static void displayRescueDialog(Context context, int state){
        //Parts of the message is generated based on the state of the NPC
        String man;
        // State 0 means injured and 1 means dehydrated. Any other value, negative numbers
        // included, produces the death message.
        if(state==0){
            man = "The person tells you that he is injured and in need of medical assistance. Please notify the correct authorities so that he can get help.";
        }else if(state==1){
            man = "The person tells you that he is dehydrated and in need of water. Please notify the correct authorities so that he can get help.";
        }else{
            man = "The person is dead. Please notify the correct authorities of his death.";
        }

        new AlertDialog.Builder(context)
                .setTitle("Person needs help!")
                .setCancelable(false)
                .setMessage(man)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    //Notifies the user that the quest has finished because time is up
    public static void showMonitorFinishedDialog(Context context, final Quest quest){
        new AlertDialog.Builder(context)
                .setTitle("Quest finished!")
                .setMessage("Time is up")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // As with the other end dialogs, the quest restarts only after OK is
                        // pressed.
                        quest.restartActivity();
                    }
                })
                .show();
    }

    //Notifies the player when the Evacuate quest starts
    public static AlertDialog showEvacuationStarted(Context context){
        AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle("Evacuate!")
                        .setMessage("Run to the evacuation zone before the time runs out!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();
        return ad;
    }

    //Notifies the player after the evacuate quest is finished.
    public static void showEvacuationFinished(Context context, final Quest quest){
        new AlertDialog.Builder(context)
                .setTitle("Evacuation finished!")
                .setMessage("You survived!")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The survival message is shown before the restart, which happens on OK.
                        quest.restartActivity();
                    }
                })
                .show();
    }

    //Stores the username a player chooses
    public static void setUsername(String name){
        // Overwrites the previous name without any check, so null or empty values are stored as
        // given.
        username = name;
    }

    //Getter function for the username
    public static String getUsername(){
        return username;
    }
}
