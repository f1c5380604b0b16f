/*
 * A quest object flagged as a crate, with type set to 2 and the given id.
 */
package com.welberel.gameEntities;

/*
	Crate is a gameobject
*/

public class Crate extends QuestObject{

    public Crate(double latitude, double longitude, int id) {
        super(latitude, longitude);
        setCrate(true);
        setType(2);
        setId(id);
    }

}
