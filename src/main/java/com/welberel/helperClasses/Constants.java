/*
 * Holds the server address (host[:port], from the system property flood.server) in one shared,
 * non-final static string.
 */
package com.welberel.helperClasses;

public class Constants {

    public static String serverPath = System.getProperty("flood.server", "game-server.example");
}
