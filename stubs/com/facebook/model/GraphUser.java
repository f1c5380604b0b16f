/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.model.GraphUser), which these machines
 * cannot have. A Facebook user as the game reads it: id and name.
 */
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();
}
