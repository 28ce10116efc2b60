/*
 * Fills a flat list with BusStop rows and keeps one stop selected through each stop's active flag.
 * A stop's icon shows as selected or deselected from that flag. A tap clears the flag on every
 * stop, sets it on the tapped one, redraws the list and reports the stop to the PopupCallback. The
 * constant sent with it depends on the type string: Constants.C for "pickup", Constants.D
 * otherwise. Only the stop name is shown; the distance line is always hidden.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Parser.BusStop;
import com.obsatix.comfortaust.R;
import com.google.android.gms.maps.GoogleMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BusStopAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the active flags set on tap are seen by whoever else holds these
	 * BusStop objects.
	 */
	private List<BusStop> stops;
	
	private GoogleMap map;
	
	/**
	 * Compared with "pickup" to choose the constant sent on tap and the distance line's
	 * visibility.
	 */
	private String type;
	
    int selectedIndex = 0;
    
	Context context;	
	 
	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptions;
	
	/**
	 * Loaded once in the constructor from the normal font asset and applied to each row's title.
	 */
	private Typeface primaryTypeface = null;
	
	private Typeface secondaryTypeface = null;
	
	PopupCallback callback;
	
	/**
	 * A tap reports through callback, so the callback must be ready before the list is shown.
	 */
	public BusStopAdapter(final Context context, List<BusStop> array, ImageLoader imageLoader, String type, PopupCallback callback) {  
        this.stops = array;
        this.map = map;
        this.type = type;
        this.context = context;
        this.imageLoader = imageLoader;
       
		// Options make images cache both in memory and on disk.
		this.imageOptions = new DisplayImageOptions.Builder()
	       .cacheInMemory(true)
	       .cacheOnDisk(true)
	       .build();
		
		primaryTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_opensans_normal));
		secondaryTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_opensans_light));
		
		this.callback = callback;
    }  
  
    // getCount() method implementation  
    @Override  
    public int getCount() {  
        return this.stops.size();  
    }  
  
    // getItem(int position) method implementation  
    @Override  
    public Object getItem(int position) {  
        return this.stops.get(position);  
    }  
  
    // getItemId(int position) method implementation  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    // getView(int pos, View convertView, ViewGroup parent) method implementation  
    @Override  
    public View getView(final int pos, View convertView, ViewGroup parent) {    
        if(convertView == null) {  
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            // Inflated with no parent, so layout parameters declared on the row's root are not
            // applied.
            convertView = inflater.inflate(R.layout.bus_stop_list_item, null);  
        }  
        
        ImageView stopTypeImageView = (ImageView)convertView.findViewById(R.id.imageView1);
        // Reflects the flag that the click handler flips, so after notifyDataSetChanged only the
        // tapped stop shows the selected icon.
        if(this.stops.get(pos).isActive()) { 
        	stopTypeImageView.setBackgroundResource(R.drawable.bus_stop_selected_icon);
        } else { 
        	stopTypeImageView.setBackgroundResource(R.drawable.bus_stop_deselected_icon);
        }
        
        // A new listener is attached on each bind, capturing pos, so a recycled row acts on the
        // stop it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		     	
		      // Only the tapped stop stays selected
		      for(BusStop s: stops) { 
		    	 s.setActive(false);
		    	 
		      } 
		      BusStop stop =  stops.get(pos);
		      stop.setActive(true);
		      // Redraws every row so each icon picks up the new flags before the callback runs.
		      notifyDataSetChanged();
		      
		      // Any type other than exactly "pickup" reports with Constants.D.
		      if(type.equals("pickup")) { 
		    	  callback.onPopupResult(stop, Constants.C, 0, null);
		      } else { 
		    	  callback.onPopupResult(stop, Constants.D, 0, null);
		      }

			}
		});
        
        TextView busStopTitleTextView = (TextView)convertView.findViewById(R.id.busStopTitleTextView);
        TextView busStopDistanceTextView = (TextView)convertView.findViewById(R.id.busStopDistanceTextView);
        
        RelativeLayout cell = (RelativeLayout)convertView.findViewById(R.id.rowLayout);
        
        // Loads the light font asset again on every bind; it is the same asset secondaryTypeface
        // is built from.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_opensans_light));
        
        busStopTitleTextView.setTypeface(primaryTypeface);
        busStopDistanceTextView.setTypeface(typeFace);
        
        
        BusStop stop = this.stops.get(pos);  
        if(stop != null) {
        	
        	
        	busStopTitleTextView.setText(stop.getStopName());
        	
        	// Both branches hide the distance text, so it is hidden for every type.
        	if(type.equals("pickup")) { 
        		busStopDistanceTextView.setVisibility(View.GONE);
        	} else { 
        		busStopDistanceTextView.setVisibility(View.GONE);
        	}
        	
        	// Background is set on each bind because rows are recycled.
        	cell.setBackgroundResource(R.color.mapdrawer_background);
        }  
        return convertView;
	      
    }

}
