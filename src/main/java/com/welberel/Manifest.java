/*
 * Holds the names of two custom permissions, each prefixed with the package name, as string
 * constants.
 */
package com.welberel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welberel.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.welberel.permission.MAPS_RECEIVE";
    }
}
