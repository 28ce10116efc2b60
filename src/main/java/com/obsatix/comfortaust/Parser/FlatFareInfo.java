/*
 * Serializable class with no fields, whose constructor does nothing.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

public class FlatFareInfo implements Serializable {

    public FlatFareInfo(){


    }

}
