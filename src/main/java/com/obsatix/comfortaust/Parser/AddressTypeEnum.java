/*
 * Marks an AddressLocation as either an ordinary address or a bus stop.
 */
package com.obsatix.comfortaust.Parser;

public enum AddressTypeEnum {
    NORMAL,
    BUS_STOP
}
