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
		ids = new ArrayList<String>();
		ids= (ArrayList<String>) i.getSerializableExtra("players");
		points= new ArrayList<String>();
		points= (ArrayList<String>) i.getSerializableExtra("points");
		names= new ArrayList<String>();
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

		TextView label_date = new TextView(this);
		label_date.setId(20);
		label_date.setText("Name");
		label_date.setTextColor(Color.WHITE);
		label_date.setPadding(5, 5, 5, 5);
		tr_head.addView(label_date);

		TextView label_weight_kg = new TextView(this);
		label_weight_kg.setId(21);
		label_weight_kg.setText("Points");
		label_weight_kg.setTextColor(Color.WHITE);
		label_weight_kg.setPadding(5, 5, 5, 5);
		tr_head.addView(label_weight_kg);

		t1.addView(tr_head, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Integer count=0;
		for (int i=0; i<names.size();i++){

			String date=names.get(i);
			String weight_kg = points.get(i);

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
			labelPOS.setText(Integer.toString(i+1));
			labelPOS.setPadding(2, 0, 5, 0);
			labelPOS.setTextColor(Color.WHITE);
			tr.addView(labelPOS);

			TextView labelDATE = new TextView(this);
			labelDATE.setId(200+count);
			labelDATE.setText(date);
			labelDATE.setPadding(2, 0, 5, 0);
			labelDATE.setTextColor(Color.WHITE);
			tr.addView(labelDATE);

			TextView labelWEIGHT = new TextView(this);
			labelWEIGHT.setId(200+count);
			labelWEIGHT.setText(weight_kg.toString()); 
			labelWEIGHT.setTextColor(Color.WHITE);
			tr.addView(labelWEIGHT);

			t1.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			count++;
		}
	}
}
