/*
 * What one ProfileImageLoader run carries: the list item, the picture URL and the bitmap it loaded.
 */
package com.welberel.helperClasses;

import android.graphics.Bitmap;

import java.net.URL;

public class ImageLoadData {

	private FriendListItem listItem;
	private URL url;
	private Bitmap bitmap;

	public FriendListItem getListItem() {
		return listItem;
	}

	public void setListItem(FriendListItem listItem) {
		this.listItem = listItem;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
