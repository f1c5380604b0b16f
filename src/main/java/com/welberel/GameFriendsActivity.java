/*
 * Shows which of the signed-in user's Facebook friends also play the game, with their online
 * status, and lets the user message a friend or send them a gift. Once the session opens,
 * getFriends runs FriendsAsyncTask to fetch the game's player list from the server. Its
 * onPostExecute fills the parallel lists gamerfriends and tempstatus and then calls
 * requestFriends. requestFriends intersects those lists with the user's friend list and fills
 * onlinestatus in the same order as the adapter's items. FriendListAdapter draws each row, fetches
 * profile pictures in the background and opens showOptionsDialog on a tap, which leads on to the
 * message, gift and tutorial-complete dialogs.
 */
package com.welberel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.LordeNex.PlayerHolder;
import com.LordeNex.PlayerResponse;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.welberel.helperClasses.Constants;
import com.welberel.helperClasses.FriendListItem;
import com.welberel.helperClasses.HTTPHandler;
import com.welberel.helperClasses.Helper;
import com.welberel.helperClasses.ImageLoadData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GameFriendsActivity extends Activity {

	private ListView mFriendsList;
	private HTTPHandler httphandler;
	public static final String TAG = "FBTask";
	ProgressDialog progressDialog;
	ImageView friendPic;
	String playerID;
	String toPerson;
	Editable editable;
	/**
	 * True when the activity is launched with the "tutorial" extra; sending a message then ends
	 * the activity through showTutorialCompleteDialog.
	 */
	private boolean tutorial;
	/**
	 * Player ids from the server, index-aligned with tempstatus; filled by
	 * FriendsAsyncTask.onPostExecute.
	 */
	private ArrayList<String> gamerfriends;
	/**
	 * Online flags index-aligned with the adapter's items, appended in requestFriends; checkStatus
	 * reads them by row position.
	 */
	private ArrayList<String> onlinestatus;
	/**
	 * Online flags index-aligned with gamerfriends, held before the list is narrowed down to
	 * actual friends.
	 */
	private ArrayList<String> tempstatus;

	private void toast (String string) {
		Toast.makeText(this.getApplicationContext(), string, Toast.LENGTH_SHORT)
		.show();
	}

	static final int GET_MESSAGE_TUTORIAL = 1; 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the active session so that a login screen started by
		// openActiveSession can finish opening the session, which in turn triggers getFriends.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.friends_list);
		mFriendsList = (ListView)findViewById(R.id.friends_list);
		tutorial = this.getIntent().getBooleanExtra("tutorial", false);
		playerID=this.getIntent().getStringExtra("fbid");
		httphandler = new HTTPHandler();
		// getFriends runs only from this callback once the session reports opened, because
		// requestFriends later needs an open session.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) getFriends();
			}
		});
	}

	void getFriends(){	

		// The last argument makes the dialog cancellable by the user, which is what lets
		// CancelListener stop the task.
		progressDialog = ProgressDialog.show(this, "Please wait...", "Retrieving data...", true, true);
		FriendsAsyncTask task = new FriendsAsyncTask();
		task.execute();
		// If the task is cancelled, AsyncTask skips onPostExecute, so the friend lists are not
		// refilled and requestFriends never runs.
		progressDialog.setOnCancelListener(new CancelListener(task));
		
	}

	/**
	 * Sends a gift from playerID to the id in params[0] as a GET to restful.php and reports
	 * failure with a toast.
	 */
	private class SendGiftTask extends AsyncTask<String, Void, Void> {

		boolean sent;
		@Override
		protected Void doInBackground(String... params) {

			String url = "http://" + Constants.serverPath + "/restful.php?from="+playerID+"&to="+params[0];
			HttpGet getRequest = new HttpGet(url);

			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpResponse getResponse = httpClient.execute(getRequest);
				final int statusCode = 
						getResponse.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK) { 
					Log.w(getClass().getSimpleName(), 
							"Error " + statusCode + " for URL " + url); 
					return null;
				}
				// Only a 200 response sets sent; a non-200 status or an IOException leaves it
				// false, and onPostExecute then shows the failure toast.
				sent = true;
				httpClient.getConnectionManager().shutdown();
			} catch (IOException e) {
				getRequest.abort();
				Log.w(getClass().getSimpleName(), "Error for URL " + url, e); 
			}    
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!sent) toast("The gift could not be sent!");
		}
		
	}

	/**
	 * Fetches the list of players from restful.php and parses it into playerResponse, which stays
	 * null when the status is not 200 or when reading or parsing fails.
	 */
	private class FriendsAsyncTask extends AsyncTask <Void, Void, Void> {

		PlayerResponse playerResponse;
		@Override
		protected Void doInBackground(Void... params) {
			String url = "http://" + Constants.serverPath + "/restful.php";
			HttpGet getRequest = new HttpGet(url);

			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpResponse getResponse = httpClient.execute(getRequest);
				final int statusCode = 
						getResponse.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK) { 
					Log.w(getClass().getSimpleName(), 
							"Error " + statusCode + " for URL " + url); 
					return null;
				}

				HttpEntity getResponseEntity = getResponse.getEntity();
				InputStream httpResponseStream = 
						getResponseEntity.getContent();
				Reader inputStreamReader = 
						new InputStreamReader(httpResponseStream);
				Gson gson = new Gson();
				playerResponse = gson.fromJson(inputStreamReader, PlayerResponse.class);
				inputStreamReader.close();
				httpClient.getConnectionManager().shutdown();
			} catch (IOException | JsonParseException e) {
				getRequest.abort();
				Log.w(getClass().getSimpleName(), "Error for URL " + url, e); 
			}    
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			gamerfriends =  new ArrayList<String>();
			onlinestatus = new ArrayList<String>(); 
			tempstatus= new ArrayList<String>();
			boolean internetConnection=false;
			try{
			// A null playerResponse, or a response with a null data list, throws
			// NullPointerException here; the catch shows it as no internet connection and
			// requestFriends is skipped.
			for (PlayerHolder player:playerResponse.data){
				gamerfriends.add(player.getFbid());
				tempstatus.add(player.getOnline());
			}
			internetConnection=true;
			}
			catch (NullPointerException e){
				Helper.displayText("No internet connection!", getBaseContext(), true);
				e.printStackTrace();
			}
			// The dialog is dismissed on both paths before the friend request starts.
			progressDialog.cancel();
			if (internetConnection==true) requestFriends();
		}
	}

	/**
	 * Requests the user's friends and keeps only those whose id appears in gamerfriends, so rows
	 * follow the friend-list order rather than the server's order.
	 */
	private void requestFriends() {	
		Session session = Session.getActiveSession();
		Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {

			public void onCompleted(List<GraphUser> users, Response response) {

				if (response.getError() == null) 
				{
					ArrayList<FriendListItem> items = new ArrayList<FriendListItem>();

					for (GraphUser user: users) 
					{
					
							// Each friend is compared against every server entry, so an id listed
							// twice gives two rows. Each match appends the status at the same
							// index, keeping onlinestatus aligned with items: gamerfriends [a, b],
							// tempstatus ["1", "0"] and friends [b] give items [b] and
							// onlinestatus ["0"].
							for (int i = 0; i < gamerfriends.size(); i++){

								if (user.getId().equals(gamerfriends.get(i))){
									items.add(new FriendListItem(user.getId(), user.getName()));
									onlinestatus.add(tempstatus.get(i));
								}
							}
						
					}

					// Placeholder entry when no friends play the game
					if(items.size()==0){
					items.add(new FriendListItem("1000000001", "Test Player"));
					// Keeps onlinestatus the same length as items for the placeholder row, which
					// is shown as offline.
					onlinestatus.add("0");
					}
					mFriendsList.setAdapter(new FriendListAdapter(GameFriendsActivity.this, R.id.friends_list, items));

				} 
				else 
				{
					// On an error the list is left without an adapter; the message is logged and
					// also shown to the user.
					Log.e(TAG, "Friends request: " + response.getError().getErrorMessage());
					toast("Friend list request failed!");
					toast(response.getError().getErrorMessage());
				}
			}
		});

		Request.executeBatchAsync(request);
	}
	void sendSandbagGift(String to){

		toPerson=to;
		SendGiftTask sendgift=new SendGiftTask();
		sendgift.execute(to);

	}

	/**
	 * List adapter for FriendListItem rows. It records, per position, whether the row has been
	 * drawn, so that rebinding the row does not start another picture download.
	 */
	private class FriendListAdapter extends ArrayAdapter<FriendListItem>
	{
		public final static String TAG = "FBTask";

		/**
		 * Maps a list position to whether the row has been bound with an icon view; positions that
		 * are absent count as not ready.
		 */
		private SparseArray<Boolean> readyItems = new SparseArray<Boolean>();
		private List<FriendListItem> listItems;

		public FriendListAdapter(Context context, int resource, List<FriendListItem> items) 
		{
			super(context, resource, items);
			listItems = items;

			for (int i = 0; i < listItems.size(); i++) 
			{
				// Hands each item this adapter before any row is drawn.
				listItems.get(i).setAdapter(this);				
			}
		}

		boolean isItemReady(int position) 
		{
			Boolean ready = readyItems.get(position);

			return ((ready != null) && ready);
		}

		void setItemReady(int position, boolean ready) 
		{
			readyItems.put(position, ready);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{

			// Reuses the recycled row view when the list supplies one and inflates list_item
			// otherwise.
			View v = convertView;

			if (v == null) 
			{
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item, null);
			}

			FriendListItem item = listItems.get(position);
			item.setPosition(position);

			if (item != null) 
			{
				// A picture is fetched only while the item has no bitmap and its position is not
				// yet ready. The position is marked ready on its first bind with an icon view, so
				// later binds do not request another download even if the first one failed.
				if (item.getBitmap() == null && !isItemReady(position)) 
				{
					loadBitmap(item);

				}

				final ImageView icon = (ImageView) v.findViewById(R.id.icon);
				final TextView text = (TextView) v.findViewById(R.id.name);
				final TextView info = (TextView) v.findViewById(R.id.onlinestatus);
				// A new listener is set on every bind, replacing the one from the view's previous
				// position, so a recycled view opens the dialog for the position it now shows.
				v.setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								showOptionsDialog(listItems.get(position).getId(),listItems.get(position).getName());
							}

						});

				if (icon != null) 
				{
					icon.setImageBitmap(item.getBitmap());
					if (!isItemReady(position)) 
					{
						setItemReady(position, true);						
					}
				}

				if (text != null) 
				{
					text.setText(item.getName());
				}
				if (info != null) 
				{
					// Needs an onlinestatus entry for every position; requestFriends provides this
					// by appending one entry per item.
					if (checkStatus(position)){
						info.setText("Online");
						info.setTextColor(Color.GREEN);
					}
					else{
						info.setText("Offline");
						info.setTextColor(Color.RED);
					}
					
				}
			}
			return v;
		}

		/**
		 * Parses the stored flag: 1 gives true, while 0 or any other integer gives false. A string
		 * that is not an integer makes parseInt throw NumberFormatException.
		 */
		private Boolean checkStatus(int pos) {
			if(Integer.parseInt(onlinestatus.get(pos))==0){
				return false;
			}
			else if (Integer.parseInt(onlinestatus.get(pos))==1){
				return true;
			}
			return false;
		}
			
		/**
		 * Starts a background fetch of the item's small picture from the game server's
		 * /{id}/picture path. A malformed URL is ignored, and the row then keeps no picture.
		 */
		private void loadBitmap(FriendListItem item) 
		{

			ProfileImageLoader imageLoader = new ProfileImageLoader();
			ImageLoadData data = new ImageLoadData();
			data.setListItem(item);

			try 
			{
				URL url = new URL("http://" + Constants.serverPath + "/" + item.getId() + "/picture?type=small");
				data.setUrl(url);

				imageLoader.execute(data);
			} 
			catch (MalformedURLException e) 
			{
			}
		}



		/**
		 * Downloads and decodes one picture off the UI thread, then stores it on the list item on
		 * the UI thread.
		 */
		private class ProfileImageLoader extends AsyncTask<ImageLoadData, Void, ImageLoadData>
		{
			@Override
			protected ImageLoadData doInBackground(ImageLoadData... params) 
			{
				ImageLoadData data = params[0];
				URL url = data.getUrl();
				try 
				{
					URLConnection conn = url.openConnection();

					InputStream in = conn.getInputStream();
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					data.setBitmap(bm);
				} 
				catch (IOException e) 
				{
					// When the read fails the bitmap stays unset, but the data is still returned,
					// so onPostExecute runs with it.
					Log.w(TAG, "Could not retrieve profile image!");
				}

				return data;
			}

			@Override
			protected void onPostExecute(ImageLoadData result) 
			{
				if (result != null) 
				{
					super.onPostExecute(result);

					Bitmap bitmap = result.getBitmap();
					FriendListItem item = result.getListItem();
					// getView draws whatever item.getBitmap() holds when the row is next bound.
					item.setBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Cancels the given task, with thread interruption, when the progress dialog is cancelled.
	 */
	private class CancelListener implements DialogInterface.OnCancelListener {
		AsyncTask<?, ?, ?> cancellableTask;
		
		public CancelListener(AsyncTask<?, ?, ?> task) {
			cancellableTask = task;
		}
		public void onCancel(DialogInterface dialog) {
			cancellableTask.cancel(true);
			
		}
	}
	/**
	 * Offers to send a message, give a gift or cancel for the tapped friend; the id and name come
	 * from the adapter's item at that position.
	 */
	private void showOptionsDialog(final String id, final String name){

		// Build and show the options dialog
		new AlertDialog.Builder(this)
			.setTitle("Option:")
			.setMessage(name)
			.setPositiveButton("Send message", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					showMessageDialog(id, name);
				}
			})
			.setNeutralButton("Give gift", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					  showGiftPopUp(id);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
			})
			.show();		
	}
	private void showMessageDialog(final String id, final String name){

	    final EditText input = new EditText(this);
		// Build and show the message dialog
		new AlertDialog.Builder(this)
			.setTitle("Send message to:")
			.setMessage(name)
			.setView(input)
			.setPositiveButton("Send", new DialogInterface.OnClickListener() {
				// Sends the typed text from playerID to the chosen friend through HTTPHandler and
				// confirms with a toast. In tutorial mode the completion dialog follows.
				public void onClick(DialogInterface dialog, int whichButton) {
					editable = input.getText();
					httphandler.sendMessage(playerID,id,editable.toString());
					toast("Message sent to "+name);
					if (tutorial == true){
						showTutorialCompleteDialog();
					
					}
				}
	
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
			})
			.show();
	
}
	/**
	 * Closes the tutorial: returns the launching intent with tutorial set to true as an OK result,
	 * awards 100 points to playerID and finishes the activity.
	 */
	public void showTutorialCompleteDialog (){
		
		// Build and show the success dialog
		new AlertDialog.Builder(this)
			.setTitle("The next step!")
			.setMessage("You have completed your training and are now ready for greater challenges. You receive 100 points and have gained the rank of Novice Volunteer! Complete quests to climb the leaderboards! ")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = getIntent();
					// Reusing getIntent() passes the original extras, such as fbid, back to the
					// caller with the flag added.
					i.putExtra("tutorial", true);
					setResult(Activity.RESULT_OK, i);      
					httphandler.addPoints(playerID,Integer.toString(100));
					finish();
				}
			})
			.show();
}
	/**
	 * Asks for confirmation before sendSandbagGift sends the gift to the given id.
	 */
	private void showGiftPopUp(final String to){

		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle("Send 5 sandbags?");
		helpBuilder.setMessage(R.string.sendgifts);
		helpBuilder.setPositiveButton("Give gift",
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // Send the gift.
		            	sendSandbagGift(to);
		            }
		        });
		helpBuilder.setNegativeButton("Close",
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // Just go back.
		            }
		        });
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
	}

}
