/*
 * Holds the server address in one shared, non-final static string.
 */
package com.welberel.helperClasses;

public class Constants {

    public static String serverPath = "game-server.example";
}
