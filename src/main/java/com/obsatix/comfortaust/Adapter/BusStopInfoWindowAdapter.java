/*
 * Supplies marker info windows for a Google Map by filling one shared container rather than
 * building a view per marker. For each marker it looks up the stored marker by id and copies its
 * title and snippet into the text views it was given. It then points both touch listeners at the
 * marker and registers the marker and container with the MapWrapperLayout. getInfoWindow returns
 * null, so the map keeps its default frame and places the container inside it.
 */
package com.obsatix.comfortaust.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatix.comfortaust.CustomView.MapWrapperLayout;
import com.obsatix.comfortaust.CustomView.OnInfoWindowElemTouchListener;
import com.obsatix.comfortaust.Parser.BusStop;
import com.obsatix.comfortaust.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

public class BusStopInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private View contentsView;
    private ViewGroup container;

    private TextView titleView;
    private TextView snippetView;
    
    private Map<String, BusStop> stopsByMarker;
    
    MapWrapperLayout mapWrapper;
    
    private OnInfoWindowElemTouchListener titleListener;
    		
    private OnInfoWindowElemTouchListener snippetListener;
    
    private BusStop pickupStop;
    private BusStop dropoffStop;
    
    /**
     * Keyed by Marker.getId(); every marker shown on the map must be registered here.
     */
    private Map<String, Marker> markers;
    
    public BusStopInfoWindowAdapter(Activity context, Map<String, Marker> markers, MapWrapperLayout mapWrapper, TextView snippetView, TextView titleView, OnInfoWindowElemTouchListener titleListener, OnInfoWindowElemTouchListener snippetListener, ViewGroup container, Map<String, BusStop> stopsByMarker, BusStop pickupStop, BusStop dropoffStop) { 
    	contentsView = context.getLayoutInflater().inflate(R.layout.bus_stop_info_window, null);
    	this.markers = markers;
    	this.mapWrapper = mapWrapper;
    	this.container = container;
    	this.titleView = titleView;
    	this.snippetView = snippetView;
    	this.titleListener = titleListener;
    	this.snippetListener = snippetListener;
    	this.stopsByMarker = stopsByMarker;
    	this.pickupStop = pickupStop;
    	this.dropoffStop = dropoffStop;
    }
    
    
   
	@Override
	public View getInfoContents(Marker marker) {
		
        // Re-show an already open window so it picks up the new contents
        if (marker != null && marker.isInfoWindowShown()) {
        	marker.hideInfoWindow();
        	marker.showInfoWindow();
        	mapWrapper.setInfoWindow(marker, container);
        }
        // Reads title and snippet from the registered marker found by the passed marker's id.
        Marker myMarker = this.markers.get(marker.getId());
        snippetView.setText(myMarker.getSnippet());
        titleView.setText(myMarker.getTitle());
        
        // Both listeners are retargeted on every call, so taps on the title or snippet refer to
        // the marker whose window is open.
        titleListener.setMarker(marker);
        snippetListener.setMarker(marker);
        
        // Done on every call, so the wrapper always holds the marker and container currently
        // displayed.
        mapWrapper.setInfoWindow(marker, container);
        
        // The same container is returned for every marker, so its text is overwritten each time a
        // window opens.
        return container;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Null tells the map to use its default window frame and call getInfoContents for the
		// body.
		return null;
	}

    
}
