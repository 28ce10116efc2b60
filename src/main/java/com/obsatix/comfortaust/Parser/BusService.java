package com.obsatix.comfortaust.Parser;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable because instances sit inside AddressLocation, which travels in a Bundle.
 */
public class BusService implements Serializable {

     private String routeNumber;
     private String routeName;
     /**
      * Null until setStops runs, so callers should check for null before walking the stops.
      */
     private List<BusStop> stops;


    public String getRouteName() {
        return routeNumber;
    }

    public void setRouteName(String routeName) {
        this.routeNumber = routeName;
    }

    public void setStops(List<BusStop> stops) {
        this.stops = stops;
    }

    public List<BusStop> getStops() {
        return stops;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeName = routeNumber;
    }

    public String getRouteNumber() {
        return routeName;
    }
}
