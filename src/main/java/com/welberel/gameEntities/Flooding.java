/*
 * Builds flood polygons on a GoogleMap from fixed river coordinates and keeps them as Zones so
 * that positions can be tested against the flood. The constructor turns a score into a magnitude.
 * drawFloodZone then shrinks the southern band toward the river by that magnitude and fills
 * floodZones with quadrilaterals on both banks. It draws every zone, plus two opaque bridge
 * shapes. playerInsideFlood and NPCinsideFlood only read floodZones, so they return false until a
 * flood has been generated.
 */
package com.welberel.gameEntities;

import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class Flooding {

	/**
	 * Percentage applied to the southern offsets in getNewDifference: 100 keeps the full band, 50
	 * halves it.
	 */
	int floodMagnitude;
	
	/**
	 * Same blue as colorOfWater but with alpha 230 of 255; flood zones use this one, the bridges
	 * the opaque one.
	 */
	private int colorOfWaterTransparent = Color.argb(230,165,191,221);
	private int colorOfWater = Color.rgb(165,191,221);
	
	GoogleMap map;
	List<Circle> floodedArea;
	/**
	 * Appended to by both zone generators and generateZonesInGivenDirection and never cleared, so
	 * a second drawFloodZone call adds duplicate zones.
	 */
	private List<Zone> floodZones;

	public Flooding (GoogleMap map, int score) {
		this.map = map;
		generateMagnitude(score);
		floodedArea = new ArrayList<Circle>();
		floodZones = new ArrayList<Zone>();
	}
	/**
	 * Computes the flood magnitude from the score
	 * 
	 * @param score
	 */
	private void generateMagnitude(int score) {
		
		int target;
		// Scores above 100 are capped first, so the lowest magnitude reachable from a non-negative
		// score is 115 - 100 = 15.
		if (score > 100)
			score = 100;
		
		// Integer division gives steps of six points: score 0 gives 100, 12 gives 98 and 30 gives
		// 95. From 31 the line drops to 115 - 31 = 84, so the flood shrinks sharply once the score
		// passes 30.
		if (score < 31)
			target = 100 - score / 6;	// Large area of flooded terrain
		else
			target = 115 - score;						// Smaller area flooded
		
		setFloodMagnitude(target);
	}

	public void setFloodMagnitude(int magnitude) {
		floodMagnitude = magnitude;
	}
	
	public int getFloodMagnitude() {
		return floodMagnitude;
	}
	
	public void generateFlood() {
		drawFloodZone();
	}
	
	/**
	 * Creates zones from points for generating magnitude north and south
	 */
	public void drawFloodZone() {
		Log.w("drawFloodZone()", "debug");
		// Each pointsInRiverNorth[i] pairs with pointsNorth[i]. On the south bank pointsInRiver[i]
		// pairs with pointsSouth in reverse order, so the first river point meets the last south
		// point.
		LatLng[] pointsNorth = 
				{new LatLng(63.425236, 10.392938), new LatLng(63.425994,
						10.395577), new LatLng(63.426608, 10.397272),
						new LatLng(63.427539, 10.398130), new LatLng(
								63.428864, 10.398645)	};
		LatLng[] pointsInRiverNorth = 
				{new LatLng(63.424477, 10.393088), new LatLng(
						63.424343, 10.398302), new LatLng(63.426109,
						10.401285), new LatLng(63.427079, 10.401392),
						new LatLng(63.428499, 10.401478)	};
		LatLng[] pointsInRiver = 
				{new LatLng(63.423901, 10.390765), new LatLng(63.423479,
						10.393120), new LatLng(63.423445, 10.396757),
						new LatLng(63.424266,  10.399997), new LatLng(
								63.426080, 10.401950), new LatLng(63.428499,
										10.401478)  };
		
		LatLng[] pointsSouth = 
				{new LatLng(63.428499, 10.404696), new LatLng(
						63.425677, 10.404696), new LatLng(63.423565,
						10.402272), new LatLng(63.422521, 10.397567),
						new LatLng(63.422562, 10.393378), new LatLng(
								63.422970, 10.390320) 	};
		
		// Southern offsets use the reversed pairing, e.g. index 0 gives pointsSouth[5] minus
		// pointsInRiver[0]; the arrays must be the same length for every index to match.
		double[] latDifferenceSouth = getLatDifference( pointsInRiver, pointsSouth );
		double[] longDifferenceSouth = getLongDifference( pointsInRiver, pointsSouth );
		
		double[] latDifferenceNorth = getLatDifferenceNorth( pointsInRiverNorth, pointsNorth );
		double[] longDifferenceNorth = getLongDifferenceNorth( pointsInRiverNorth, pointsNorth );
		
		// Only the southern offsets are scaled. At magnitude 95 an offset of 0.0008 degrees
		// becomes 0.00076, pulling each outer point 5% toward the river.
		latDifferenceSouth = getNewDifference( latDifferenceSouth );	
		longDifferenceSouth = getNewDifference( longDifferenceSouth );	
		Log.w(" differences south", "debug");
		
		// The rebuilt points are written in reverse, so pointsSouth keeps its original ordering;
		// at magnitude 100 it equals the hard-coded array.
		pointsSouth = getNewEndPoints( latDifferenceSouth, longDifferenceSouth, pointsInRiver);
		Log.w("end points south ", "debug");
		
		// The north differences are passed unscaled, so each rebuilt point is its river point plus
		// the full offset to the matching outer point.
		pointsNorth = getNewNorthPoints( latDifferenceNorth, longDifferenceNorth, pointsInRiverNorth);
		
		// The five southern zones must be generated after the end points are rebuilt, because
		// generateZones relies on their reversed order.
		generateZones(pointsInRiver, pointsSouth);
		Log.w("zones south generated", "debug");
		
		generateZonesNorth(pointsNorth, pointsInRiverNorth);
		Log.w("zones north generated", "debug");
		 
		// Stroke colour 0 is a fully transparent ARGB value, so only the fill shows; z-index 100
		// raises the zones above map elements with the default index.
		for (Zone zones : floodZones) {
			 Polygon p = zones.drawZone(map);
			 p.setFillColor(colorOfWaterTransparent);
			 p.setStrokeColor(0);
			 p.setZIndex(100);
		 }
		 
		 // The bridges are drawn but never added to floodZones, so they play no part in the
		 // inside-flood tests.
		 Polygon bigBridge  = 
		 new Zone(new LatLng(63.424542, 10.393088), 
				 new LatLng(63.424542,	10.394794), 
				 new LatLng(63.423337, 10.395427), 
				 new LatLng(63.423388, 10.393496)).drawZone(map);
		 
		 bigBridge.setFillColor(colorOfWater);
		 bigBridge.setStrokeColor(0);
		 
		 Polygon oldBridge  = 
		 new Zone(new LatLng(63.428422, 10.401285), 
				 new LatLng(63.428374,	10.401886), 
				 new LatLng(63.428000, 10.401778), 
				 new LatLng(63.428096, 10.401049)).drawZone(map);
		 
		 oldBridge.setFillColor(colorOfWater);
		 oldBridge.setStrokeColor(0);
		 Log.w("zones drawn", "debug");
	}
	/**
	 * Generates zones from 4 LatLng's
	 * 
	 * @param pointsInRiver startPoints
	 * @param pointsSouth endPoints
	 */
	private void generateZones(LatLng[] pointsInRiver, LatLng[] pointsSouth) {
		Log.w("generateZones()"+pointsInRiver.length + pointsSouth.length, "debug");
		// With n river points this adds n - 1 zones. For i = 0 and n = 6 the zone is river[0],
		// river[1], south[4], south[5]; south[5] is river[0]'s end point, so the four corners run
		// around the quadrilateral rather than across it.
		for(int i = 0; i < (pointsInRiver.length-1); i++){
			Log.w(pointsInRiver[i]+" - "+pointsSouth[pointsInRiver.length-i-2],"debug");
			floodZones.add(new Zone(pointsInRiver[i], pointsInRiver[i+1],pointsSouth[pointsInRiver.length-i-2] , pointsSouth[pointsInRiver.length-i-1]));
			Log.w("Zone added", "debug");
		}

	}
	
	
	/**
	 * Generates zones from 4 LatLng's
	 * 
	 * @param north outer points
	 * @param south points in the river
	 */
	private void generateZonesNorth(LatLng[] north, LatLng[] south) {
		// Same ring order as the south side but with matching indices, giving four zones from five
		// point pairs.
		for(int i = 0; i < (north.length-1); i++){
			floodZones.add(new Zone(north[i], north[i+1],south[i+1] , south[i]));
		}
	}
	/**
	 * Longitude differences between each start point and the end point in reverse order
	 */
	private double[] getLongDifference(LatLng[] startpoints, LatLng[] endpoints) {
		double longdifference[] = new double[startpoints.length];
		for(int i = 0; i < longdifference.length; i++){
			// endpoints must be at least as long as startpoints, or the reversed index goes out of
			// bounds.
			longdifference[i] = endpoints[(longdifference.length)-i-1].longitude 
					- startpoints[i].longitude;
		}
		return longdifference;
	}
	/**
	 * Longitude differences between start and end points with the same index
	 */
	private double[] getLongDifferenceNorth(LatLng[] startpoints, LatLng[] endpoints) {
		double longdifference[] = new double[startpoints.length];
		for(int i = 0; i < longdifference.length; i++){
			longdifference[i] =  endpoints[i].longitude - startpoints[i].longitude;
		}
		return longdifference;
	}
	/**
	 * Latitude differences between each start point and the end point in reverse order
	 */
	private double[] getLatDifference(LatLng[] startpoints, LatLng[] endpoints){
		double latDifference[] = new double[startpoints.length];
		
		for(int i = 0; i < latDifference.length; i++){
			latDifference[i] =  endpoints[(latDifference.length)-i-1].latitude
					-startpoints[i].latitude;
		}
		return latDifference;
	}
	/**
	 * Latitude differences between start and end points with the same index
	 */
	private double[] getLatDifferenceNorth(LatLng[] startpoints, LatLng[] endpoints){
		double latDifference[] = new double[startpoints.length];
		
		for(int i = 0; i < latDifference.length; i++){
			latDifference[i] =  endpoints[i].latitude - startpoints[i].latitude;
		}
		return latDifference;
	}
    /**
	 * Offsets the start points by the differences, storing them in reverse order
	 */
	private LatLng[] getNewEndPoints(double[] latDifference,
			double[] longDifference, LatLng[] startpoints) {
		LatLng []newEndpoints = new LatLng[startpoints.length];
		for(int i = 0; i < startpoints.length; i++){
			// Index n - i - 1 undoes the reversed pairing used when the differences were computed.
			newEndpoints[(startpoints.length)-i-1] = 
					new LatLng(startpoints[i].latitude + latDifference[i], startpoints[i].longitude + longDifference[i]);
		}
		return newEndpoints;
	}
    /**
	 * Offsets the start points by the differences, keeping their order
	 */
	private LatLng[] getNewNorthPoints(double[] latDifference,
			double[] longDifference, LatLng[] startpoints) {
		LatLng []newEndpoints = new LatLng[startpoints.length];
		for(int i = 0; i < startpoints.length; i++){
			newEndpoints[i] = 
					new LatLng(startpoints[i].latitude + latDifference[i], startpoints[i].longitude + longDifference[i]);
		}
		return newEndpoints;
	}
	/**
	 * Scales the differences by the flood magnitude in percent
	 */
	private double[] getNewDifference(double[] difference) {
		double[] newLatDifference = new double[difference.length];
		
		for(int i = 0; i < difference.length;i++){
			// The int magnitude multiplies a double, so the division by 100 is floating-point and
			// fractional offsets survive.
			newLatDifference[i] = (difference[i]*getFloodMagnitude())/100; 
		}
		return newLatDifference;
	}
	public void generateZonesInGivenDirection(Zone zone, int numOfZones, Direction dir){
		
		Zone tempZ = zone;
		// Each new zone is derived from the previous one, not from the original, so the zones
		// chain outward. The starting zone itself is not added, and a count of zero or less adds
		// nothing.
		for (int i = 0; i < numOfZones; i++) {
			tempZ = tempZ.getNewZone(dir);
			floodZones.add(tempZ);
		}
	}
	
	/**
	 * Gets location and checks if this location is inside the flood. 
	 * 
	 * @param loc
	 * @return boolean
	 */
	public boolean playerInsideFlood(Location loc) {
		boolean inside = false;
		// Returns on the first zone that contains the point. A fresh LatLng is built from the
		// Location for each zone tested.
		for (Zone zone : floodZones) 
			if( zone.isPointInPolygon3( new LatLng( loc.getLatitude(), loc.getLongitude() ) ) ){
				inside = true;
				return inside;
			}
		return inside;
	}
	/**
	 * Gets location of NPC and checks if location is inside the flood. 
	 * @param loc
	 * @return boolean
	 */
	public boolean NPCinsideFlood(LatLng loc, int currentZone) {
		boolean inside = false;
		// Uses isPointInPolygon2, a different containment method from the one the player check
		// uses.
		for (Zone zone : floodZones){
			if( zone.isPointInPolygon2( loc ) ) {
				inside = true;
				break;
			}
			else {
				// A miss resets inside, but every hit breaks out of the loop, so the result is
				// true only when some zone matched.
				inside = false;
				// The zone whose south-west corner equals these exact doubles gets an extra
				// rectangular bounds check on top of its polygon test.
				if(	zone.getSouthWest().latitude == 63.423191 && zone.getSouthWest().longitude == 10.399525){
					LatLngBounds bounds = new LatLngBounds(new LatLng(63.425255,10.401821), new LatLng(63.423784,10.399490));
					if(bounds.contains(loc)){
						inside = true;
						break;
					}
				}
			}
		}
		return inside;
	}
	
}
