/*
 * Shows the user's Facebook friends in a list with profile pictures. onCreate opens the active
 * Facebook session, and once it is open requestFriends sends an asynchronous friends request. Its
 * callback turns each returned user into a FriendListItem and installs a FriendListAdapter. The
 * first time getView draws a position whose item has no bitmap, the adapter starts a
 * ProfileImageLoader. The loader downloads the picture off the UI thread and hands it to the item
 * in onPostExecute, and each item keeps a reference to the adapter.
 */
package com.welberel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.welberel.helperClasses.Constants;
import com.welberel.helperClasses.FriendListItem;
import com.welberel.helperClasses.ImageLoadData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of the player's Facebook friends with their profile pictures
 *
 */
public class FriendsActivity extends Activity {
	
	public static final String TAG = "FBTask";

	/**
	 * Created in onCreate with a null status callback, so no code here reacts when the session
	 * state changes.
	 */
	private UiLifecycleHelper uiHelper;
	
	private ListView mFriendsList;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes the Facebook login result to the active session so it can finish opening, which
	    // relies on the session opened in onCreate still being active.
	    Session.getActiveSession().onActivityResult(this,
	            requestCode, resultCode, data);
	}
	
	private void toast(String t){
		Toast toast = Toast.makeText(getApplicationContext(), t, Toast.LENGTH_SHORT);
    	toast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_list);
		
		mFriendsList = (ListView) findViewById(R.id.friends_list);
		
		uiHelper = new UiLifecycleHelper(this, null);
	    uiHelper.onCreate(savedInstanceState);
	    
	    // true lets the login UI appear when needed, and its result comes back through
	    // onActivityResult. The friends are asked for once the session has opened.
	    Session.openActiveSession(this, true, new Session.StatusCallback() {
	        public void call(Session session, SessionState state, Exception exception) {
	            if (session.isOpened()) {
	                requestFriends();
	            }
	        }
	    });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater m = this.getMenuInflater();
	    m.inflate(R.menu.friend_menu2, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Only menutext6 does anything, closing the activity, yet every item is reported as
		// handled by returning true.
		switch(item.getItemId()){
		case R.id.menutext6:
			//Go back
			finish();
			break;
		}
		return true;
	}
	
	/**
	 * The list stays empty until the response arrives, because the request runs asynchronously.
	 */
	private void requestFriends() {
	    Session session = Session.getActiveSession();
	    
	    Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {

	        @Override
	        public void onCompleted(List<GraphUser> users, Response response) {
	            
	        	// On error, logs the message and shows a generic toast and then the error text,
	        	// and no adapter is set.
	        	if (response.getError() != null)
	        	{
	        		Log.e(TAG, "Friends request: " + response.getError().getErrorMessage());
	        		toast("Friend list request failed!");
	        		toast(response.getError().getErrorMessage());
	        		return;
	        	}
	        	
		        List<FriendListItem> items = new ArrayList<FriendListItem>();
		        
		        // Only id and name are copied here, and each row's picture is fetched later by the
		        // adapter.
		        for (GraphUser u : users)
		        {
		        	String id = u.getId();
		        	String name = u.getName();
		        	
		        	items.add(new FriendListItem(id, name));
		        }
		        
		        // The id passed as the text view resource is never used to find a view, since
		        // getView is overridden and inflates its own layout.
		        FriendListAdapter adapter = new FriendListAdapter(FriendsActivity.this, 
		        	R.id.friends_list, items);
		        mFriendsList.setAdapter(adapter);
	        }
	    });
	    
	    Request.executeBatchAsync(friendsRequest);
	}
	
	/**
	 * Binds FriendListItem objects to list_item rows and gives each item a back-reference to this
	 * adapter.
	 */
	private class FriendListAdapter extends ArrayAdapter<FriendListItem>{
		
		public static final String TAG = "FBTask";
		
		private List<FriendListItem> listItems;
		
		/**
		 * Maps list position to whether its icon has been set once, keyed by position rather than
		 * by friend id.
		 */
		private SparseArray<Boolean> readyItems = new SparseArray<Boolean>();
		
		public FriendListAdapter(Context context, int textViewResourceId,
				List<FriendListItem> items) {
			super(context, textViewResourceId, items);
			listItems = items;
			// Set reference to the adapter object for each FriendlistItem
			for (int i = 0; i < listItems.size(); i++)
			{
				listItems.get(i).setAdapter(this);
			}
		}
		
		// Helper functions to manage which FriendListItem images have been set (and so won't be overridden)
		boolean isItemReady(int i)
		{
			Boolean b = readyItems.get(i);
			// An unset position gives null from get, which counts as not ready.
			return b != null && b == true;
		}
		
		void setItemReady(int i, boolean v)
		{
			readyItems.put(i, v);
		}
		
		/**
		 * Reuses convertView when given, otherwise inflates list_item, then fills the icon, name
		 * and status views from the item at position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
            
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item, null);
            }
            
            FriendListItem listItem = listItems.get(position);
            // Records the row index on the item each time the row is drawn.
            listItem.setPosition(position);
            
            // A download starts only when the item has no bitmap and the position is not yet
            // ready. Because the first draw marks it ready, each position requests its picture at
            // most once, even if that download fails.
            if (listItem != null)
            {
            	// Send a request to retrieve the profile picture
        		if (listItem.getBitmap() == null && !isItemReady(position))
        			loadBitmap(listItem);
        		
                // Any of these views may be absent from the layout, hence the null checks below.
                ImageView iv = (ImageView) v.findViewById(R.id.icon);
                TextView name = (TextView) v.findViewById(R.id.name);
                TextView location = (TextView) v.findViewById(R.id.onlinestatus);
                
                // Shows the current bitmap, which stays null until the download finishes, leaving
                // the icon blank meanwhile.
                if(iv != null){
                	// Set to whatever image the listItem currently holds
                	iv.setImageBitmap(listItem.getBitmap());
                	
                	if (!isItemReady(position))
                	{
                		setItemReady(position, true);
                	}
                }
                
                if(name != null){
                	name.setText(listItem.getName());
                }
                
                // Friend rows always show an empty status line.
                if(location != null){
                	location.setText("");
                }
            }
			
			return v;
		}
		
		/**
		 * A new loader is created per call because an AsyncTask instance can execute only once.
		 */
		private void loadBitmap(FriendListItem listItem)
		{
			ProfileImageLoader pil = new ProfileImageLoader();
			
			ImageLoadData data = new ImageLoadData();
			data.setListItem(listItem);
			try {
				// Points at the server's picture endpoint for the item's id with type=small. If the
				// URL cannot be built, no download starts and the item keeps no bitmap.
				URL url = new URL("http://" + Constants.serverPath + "/" + listItem.getId() + "/picture?type=small");
				data.setUrl(url);
				pil.execute(data);
			} catch (MalformedURLException e) {
			}
		}
		
		/**
		 * doInBackground runs on a worker thread and onPostExecute on the UI thread, so the item
		 * receives its bitmap on the UI thread.
		 */
		private class ProfileImageLoader extends AsyncTask<ImageLoadData, Void, ImageLoadData>
		{	
			@Override
			protected ImageLoadData doInBackground(ImageLoadData... params) {
				ImageLoadData data = params[0];
				URL url = data.getUrl();
				try {
					// decodeStream returns null when the data cannot be decoded. On IOException
					// the bitmap is left unset, but data is still returned, so onPostExecute still
					// runs.
					InputStream in = url.openConnection().getInputStream();
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					data.setBitmap(bm);
				} 
				catch (IOException e) {
					Log.w(TAG, "Could not retrieve profile image!");
				}
				return data;
			}
			
			@Override
			protected void onPostExecute(ImageLoadData data)
			{
				if (data == null) return;
				
				super.onPostExecute(data);
				Bitmap bitmap = data.getBitmap();
				FriendListItem listItem = data.getListItem();
				// The bitmap may be null here if the download or decode failed.
				listItem.setBitmap(bitmap);
			}
		}
		
	}
}
