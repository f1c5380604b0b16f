/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.SupportMapFragment), which
 * these machines cannot have. A support-library Fragment whose view is a plain empty View standing
 * where the map would be drawn; getMap() gives the GoogleMap that keeps what the game puts on it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	public final GoogleMap getMap() {
		return map;
	}
}
