/*
 * Binds the game HUD to views in the hosting Activity and lets the game update the timer, sandbag
 * and point counters, the death bar and the interact button. initButtons wires the message, help
 * and interact buttons to the active Quest. Each listener checks activeQ at click time, so a null
 * quest turns the clicks into no-ops. The message button either runs the tutorial step, which
 * opens the friends screen for a result, or opens a three-way menu that leads to broadcasting a
 * typed message, picking friends or the inbox.
 */
package com.welberel.gameEntities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welberel.GameFriendsActivity;
import com.welberel.InboxActivity;
import com.welberel.R;
import com.welberel.helperClasses.Helper;
import com.welberel.quests.Quest;
import com.welberel.quests.Tutorial;

public class HUD {

	/**
	 * Looked up once in the constructor. The Context must be an Activity whose current layout
	 * holds these ids; otherwise the cast fails or findViewById yields null.
	 */
	private TextView timerText, sandbagText, pointsText;
	private TextView sandbagImage, pointsImage;
	private Button interactButton;
    private ProgressBar deathBar;
    
	Quest activeQ;
	/**
	 * Holds the text of the last broadcast typed into showMessageDialog.
	 */
	Editable editable;

	Context context;
	/**
	 * Request code passed to startActivityForResult in the tutorial, so the Activity's
	 * onActivityResult can recognise the reply.
	 */
	final static int GET_MESSAGE_TUTORIAL = 1;
	
	public HUD(Context c, Quest q) {
		timerText = (TextView) ((Activity) c).findViewById(R.id.timer);
		sandbagText = (TextView) ((Activity) c).findViewById(R.id.sandbagCount);
		pointsText = (TextView) ((Activity) c).findViewById(R.id.pointsCount);
		sandbagImage = (TextView) ((Activity) c).findViewById(R.id.sand);
		pointsImage = (TextView) ((Activity) c).findViewById(R.id.star);
		deathBar = (ProgressBar) ((Activity) c).findViewById(R.id.deathStatus);

		activeQ = q;
		context = c;

		interactButton = (Button) ((Activity) c).findViewById(R.id.interactButton);
	}

    public void setDeathBar(long progress){
        // progress is the milliseconds lost. 15000 sets the bar to 45000. Past 60000 the bar is
        // left at its last value instead of going negative.
        if(progress<=60000)  // if we've lost more than 60 seconds, no need to show deathBar
            deathBar.setProgress(60000 - (int)progress);   // represents the max value
    }
    
    public void showDeathBar() {
    	deathBar.setVisibility(View.VISIBLE);
    }
    
    public void hideDeathBar() {
    	deathBar.setVisibility(View.GONE);
    }
    
	public void setTimerText(String text) {
		timerText.setText(text);
	}
	
	public void changeTimerColor() {
		// One-way change; nothing in this class sets the colour back.
		timerText.setTextColor(Color.RED);
	}

	public void setSandbagText(String text) {
		sandbagText.setText(text);
	}
	
	public void hideSandbagImage() {
		sandbagImage.setVisibility(View.GONE);
	}
	
	public void showSandbagImage() {
		sandbagImage.setVisibility(View.VISIBLE);
	}
	
	public void showPointsImage() {
		pointsImage.setVisibility(View.VISIBLE);
	}
	
	public void setPointsText(String text) {
		pointsText.setText(text);
	}

	/**
	 *	@param activeID: Active quest ID. Determining which actions to perform.
	 */
	
	public void initButtons(final int activeID) {
		final Button button = (Button) ((Activity) context).findViewById(R.id.messageButton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (activeQ != null) {
					// The tutorial quest routes the message button to the tutorial step; any other
					// quest opens the messaging menu.
					if (activeID == Quest.tutorialQuest) {
						tutorialSendMessageAction();
					} else
						showMessagingDialog();

				}

			}

		});
		
		final Button helpbutton = (Button) ((Activity) context).findViewById(R.id.helpButton);
		helpbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (activeQ != null) {
					activeQ.showStartDialog();
				}

			}

		});
		
		interactButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if(activeQ != null)
					activeQ.interact();
			}
		});
		
		// Set correct interact-button text depending on quest
		if (activeQ != null){
			if(activeID == Quest.floodProtectionQuest){
				// Placing sandbags
				if(activeQ.getSandbags() > 0)
					gotMoreSandbags();
				else
					noMoreSandbags();
			}
			else if (activeID == Quest.monitorQuest)
				interactButton.setText("Start Evacuation");
			
			// Every quest except evacuation makes the interact button visible here; for evacuation
			// it keeps whatever visibility it already has.
			if (activeID != Quest.evacuationQuest)
				toggleInteractButton(true);
		}
	}

	private void tutorialSendMessageAction() {
		// Acts only in the sandbagPlaced phase; in any other tutorial phase the message button
		// does nothing.
		if (activeQ.getPhase() == Tutorial.sandbagPlaced) {
			Intent intent = new Intent(context, GameFriendsActivity.class);
			intent.putExtra("fbid", activeQ.getPlayerid());
			intent.putExtra("tutorial", true);
			((Activity) context).startActivityForResult(intent, GET_MESSAGE_TUTORIAL);
		}

	}
	
   /**
     * Messaging dialog.
     * 
     */
	public void showMessageDialog() {
		// A new EditText is made for each dialog, and its text is read only when Send is pressed.
		final EditText input = new EditText(context);

		new AlertDialog.Builder(context).setTitle("Send message to all")
				.setView(input).setPositiveButton("Send",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								editable = input.getText();
								// Requires a non-null activeQ; this dialog is reached only through
								// showMessagingDialog, which opens only when activeQ is set. The
								// confirmation is shown as soon as sendMessageToAll returns.
								activeQ.getHttphandler().sendMessageToAll(activeQ.getPlayerid(), editable.toString());
								// show status-message
								String msg = "Message sent to all";
								Helper.displayText(msg, context, true);
							}
						}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Do nothing.
					}
				}).show();
	}

	/**
	 * Start Activity to send a message to selected friends
	 * 
	 */
	public void sendMessageAction() {
		// Unlike the tutorial path, this starts the friends screen without the tutorial flag and
		// without asking for a result.
		Intent intent = new Intent(context, GameFriendsActivity.class);
		intent.putExtra("fbid", activeQ.getPlayerid());
		((Activity) context).startActivity(intent);
	}

	/**
	 * Start activity to display user messages
	 * 
	 */
	public void showInboxAction() {
		Intent intent = new Intent(context, InboxActivity.class);
		// The inbox reads the id under the key "playerID", whereas the friends screen uses "fbid".
		intent.putExtra("playerID", activeQ.getPlayerid());
		((Activity) context).startActivity(intent);

	}
	
	 /**
     * Popup - Messaging dialog.
     * 
     */
	
	public void showMessagingDialog() {

		// The three choices map onto the dialog's positive, neutral and negative button slots.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
				.setTitle("Messages")
				.setPositiveButton("Message all", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showMessageDialog();
					}
				})
				.setNeutralButton("Friends", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						sendMessageAction();
					}
				})
				.setNegativeButton("Inbox",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								showInboxAction();
							}
						});

		alertDialogBuilder.show();
	}
	
	public void toggleInteractButton(boolean b) {
		// GONE also removes the button from layout, unlike INVISIBLE.
		if (b)
			interactButton.setVisibility(View.VISIBLE);
		else
			interactButton.setVisibility(View.GONE);
	}
	
	public void noMoreSandbags() {
		interactButton.setText("No more sandbags!");
		// The "dead" background is shared by the out-of-sandbags and player-dead states.
		interactButton.setBackgroundResource(R.drawable.bottom_bar_dead);
	}
	
	public void gotMoreSandbags() {
		interactButton.setText("Place Sandbag Wall");
		interactButton.setBackgroundResource(R.drawable.bottom_bar);
	}
	
	public void setDeathDisplay() {
		interactButton.setText("You are dead!");
		interactButton.setBackgroundResource(R.drawable.bottom_bar_dead);
	}
	
	public void setAliveDisplay() {
		interactButton.setText("Notify");
		interactButton.setBackgroundResource(R.drawable.bottom_bar);
	}
}
