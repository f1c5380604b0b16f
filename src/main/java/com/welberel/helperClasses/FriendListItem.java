/*
 * One row of a friends list: a Facebook id and name, the profile picture once it has loaded, and
 * the adapter that draws the row, so that setting the picture redraws the list.
 */
package com.welberel.helperClasses;

import android.graphics.Bitmap;
import android.widget.ArrayAdapter;

public class FriendListItem {

	private String id;
	private String name;
	private Bitmap bitmap;
	private ArrayAdapter<FriendListItem> adapter;
	private int position;

	public FriendListItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		adapter.notifyDataSetChanged();
	}

	public void setAdapter(ArrayAdapter<FriendListItem> adapter) {
		this.adapter = adapter;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
