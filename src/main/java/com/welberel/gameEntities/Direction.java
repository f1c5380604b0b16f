/*
 * Eight compass directions, four straight and four diagonal; Flooding passes one to
 * Zone.getNewZone to pick where to extend.
 */
package com.welberel.gameEntities;

public enum Direction {

	/**
	 *	Enumberable datatype for keeping track of directions
	 */

    North, 
    South,
    West,
    East,
    NorthWest,
    NorthEast,
    SouthWest,
    SouthEast,
    
    
}
