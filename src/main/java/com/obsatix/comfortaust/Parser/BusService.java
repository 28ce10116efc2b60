/*
 * Serializable bus route holding a list of stops. Accessor names cross the fields: setBusRouteName
 * and getRouteName use routeNumber, while setBusRouteId and getRouteId use routeName.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;
import java.util.List;

public class BusService implements Serializable {

     private String routeNumber;
     private String routeName;
     /**
      * Null until setBusStops runs, so callers should check for null before walking the stops.
      */
     private List<BusStop> stops;


    public String getRouteName() {
        return routeNumber;
    }

    public void setBusRouteName(String routeName) {
        this.routeNumber = routeName;
    }

    public void setBusStops(List<BusStop> stops) {
        this.stops = stops;
    }

    public List<BusStop> getBusStops() {
        return stops;
    }

    public void setBusRouteId(String routeNumber) {
        this.routeName = routeNumber;
    }

    public String getRouteId() {
        return routeName;
    }
}
