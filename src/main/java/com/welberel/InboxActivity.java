/*
 * Shows the player's received messages in a table. onCreate reads the "playerID" extra and calls
 * retrieveMessages, which shows a cancellable progress dialog and runs MessageRetrieverAsyncTask
 * to fetch and parse getmessage.php for that id. Its onPostExecute copies each message's text and
 * sender name into the parallel lists text and fromName and then calls buildInbox, which needs
 * both lists filled to the same length.
 */
package com.welberel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.LordeNex.MessageHolder;
import com.LordeNex.MessageResponse;
import com.welberel.helperClasses.Constants;
import com.welberel.helperClasses.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InboxActivity extends Activity {

	TableLayout t1;
	/**
	 * Message bodies, index-aligned with fromName; set in onPostExecute before buildInbox reads
	 * them.
	 */
	ArrayList<String> text;
	ArrayList<String> fromName;
	private String playerID;
	public ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox);
		t1 = (TableLayout) findViewById(R.id.inbox);
		Intent i = getIntent();
		playerID= i.getStringExtra("playerID");
		retrieveMessages();
	}

	void retrieveMessages(){

		progressDialog = ProgressDialog.show(this, "Please wait...", "Retrieving data...", true, true);
		MessageRetrieverAsyncTask task = new MessageRetrieverAsyncTask();		
		task.execute();
		// Cancelling the dialog cancels the task; onPostExecute then does not run, so the table is
		// never built.
		progressDialog.setOnCancelListener(new CancelListener(task));
	}
	
	/**
	 * Adds a header row and then one row per message in list order.
	 */
	private void buildInbox() {

		TableRow tr_head = new TableRow(this);
		tr_head.setId(10);
		tr_head.setBackgroundColor(Color.GRAY);
		tr_head.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView messageHeader = new TextView(this);
		messageHeader.setId(22);
		messageHeader.setText("Message");
		messageHeader.setTextColor(Color.WHITE);
		messageHeader.setPadding(5, 5, 5, 5);
		tr_head.addView(messageHeader);

		TextView fromHeader = new TextView(this);
		fromHeader.setId(20);
		fromHeader.setText("From");
		fromHeader.setTextColor(Color.WHITE);
		fromHeader.setPadding(5, 5, 5, 5);
		tr_head.addView(fromHeader);


		t1.addView(tr_head, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Integer count=0;
		for (int i=0; i<text.size();i++){

			String messageText=text.get(i);
			String fromPlayer=fromName.get(i);

			TableRow tr = new TableRow(this);
			tr.setBackgroundColor(Color.BLACK);
			// Even counts stay black and odd counts turn gray: the first message (count 0) is
			// black and the second (count 1) is gray.
			if((count%2)!=0){
				tr.setBackgroundColor(Color.GRAY);
			}
			// Rows are numbered from 100 and labels from 200, and both labels in a row share the
			// same id, for example 202 for the third message.
			tr.setId(100+count);
			tr.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView labelMessage = new TextView(this);
			labelMessage.setId(200+count);
			labelMessage.setText(messageText);
			labelMessage.setPadding(2, 0, 5, 0);
			labelMessage.setTextColor(Color.WHITE);
			// Caps the message column at 195 pixels so that long text wraps instead of pushing the
			// sender column aside.
			labelMessage.setMaxWidth(195);
			tr.addView(labelMessage);

			TextView labelFrom = new TextView(this);
			labelFrom.setId(200+count);
			labelFrom.setText(fromPlayer);
			labelFrom.setPadding(2, 0, 5, 0);
			labelFrom.setTextColor(Color.WHITE);
			tr.addView(labelFrom);

			t1.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			count++;
		}
	}
	
	/**
	 * Fetches the player's messages; response stays null on a non-200 status or on a read or parse
	 * failure.
	 */
	private class MessageRetrieverAsyncTask extends AsyncTask <Void, Void, Void> {

		MessageResponse response;
		@Override
		protected Void doInBackground(Void... params) {

			String url = "http://" + Constants.serverPath + "/getmessage.php?fbid="+playerID;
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
				response = gson.fromJson(inputStreamReader, MessageResponse.class);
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
			text = new ArrayList<String>();
			fromName = new ArrayList<String>();
			try{
			// A null response or a null data list throws here. The catch tells the two cases
			// apart, showing no connection for a null response and no messages otherwise.
			for (MessageHolder message: response.data){
				text.add(message.getText());
				fromName.add(message.getFromName());
			}
			buildInbox();
			}
			catch (NullPointerException e){
				Helper.displayText(response == null ? "No internet connection!" : "No messages!", getBaseContext(), true);
				e.printStackTrace();
			}
			// The dialog is dismissed whether or not the table was built.
			progressDialog.cancel();

		}		
	}
	/**
	 * Cancels the message task, with interruption, when the progress dialog is cancelled.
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
	
}
