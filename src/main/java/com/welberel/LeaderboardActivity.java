/*
 * Shows a ranked table of players built from three lists that the caller puts in the launching
 * intent. The "name" and "points" lists are read row by row, and "players" is kept in ids.
 * buildLeaderboard uses the order it is given, numbering rows 1, 2, 3 in list order without
 * sorting. It reads points at each index of names, so points must be at least as long as names.
 */
package com.welberel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class LeaderboardActivity extends Activity {

	TableLayout t1;
	ArrayList<String> ids;
	ArrayList<String> names;
	ArrayList<String> points;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaders);
		t1 = (TableLayout) findViewById(R.id.leaders);
		Intent i = getIntent();
		// The extras are cast to ArrayList<String> without checks, and a missing extra yields
		// null.
		ids= (ArrayList<String>) i.getSerializableExtra("players");
		points= (ArrayList<String>) i.getSerializableExtra("points");
		names= (ArrayList<String>) i.getSerializableExtra("name");
			buildLeaderboard();
	}


	private void buildLeaderboard() {

		TableRow tr_head = new TableRow(this);
		tr_head.setId(10);
		tr_head.setBackgroundColor(Color.GRAY);
		tr_head.setLayoutParams(new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView label_pos = new TextView(this);
		label_pos.setId(22);
		label_pos.setText("Position");
		label_pos.setTextColor(Color.WHITE);
		label_pos.setPadding(5, 5, 5, 5);
		tr_head.addView(label_pos);

		TextView label_name = new TextView(this);
		label_name.setId(20);
		label_name.setText("Name");
		label_name.setTextColor(Color.WHITE);
		label_name.setPadding(5, 5, 5, 5);
		tr_head.addView(label_name);

		TextView label_points = new TextView(this);
		label_points.setId(21);
		label_points.setText("Points");
		label_points.setTextColor(Color.WHITE);
		label_points.setPadding(5, 5, 5, 5);
		tr_head.addView(label_points);

		t1.addView(tr_head, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Integer count=0;
		// One row per name, with black backgrounds for even counts and gray for odd counts.
		for (int i=0; i<names.size();i++){

			String name=names.get(i);
			String score = points.get(i);

			TableRow tr = new TableRow(this);
			tr.setBackgroundColor(Color.BLACK);
			if((count%2)!=0){
				tr.setBackgroundColor(Color.GRAY);
			}
			tr.setId(100+count);
			tr.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView labelPOS = new TextView(this);
			labelPOS.setId(200+count);
			// The rank is the index plus one, so the third entry (i = 2) shows "3".
			labelPOS.setText(Integer.toString(i+1));
			labelPOS.setPadding(2, 0, 5, 0);
			labelPOS.setTextColor(Color.WHITE);
			tr.addView(labelPOS);

			TextView labelNAME = new TextView(this);
			labelNAME.setId(200+count);
			labelNAME.setText(name);
			labelNAME.setPadding(2, 0, 5, 0);
			labelNAME.setTextColor(Color.WHITE);
			tr.addView(labelNAME);

			TextView labelPOINTS = new TextView(this);
			// All three labels in a row share the id 200+count, for example 201 for the second
			// player.
			labelPOINTS.setId(200+count);
			labelPOINTS.setText(score); 
			labelPOINTS.setTextColor(Color.WHITE);
			tr.addView(labelPOINTS);

			t1.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			count++;
		}
	}
}
