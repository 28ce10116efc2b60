/*
 * Lists VehicleOption entries, each showing its name and an ETA as a two-minute range of minutes
 * from now. The ETA is parsed from an ISO-style timestamp with a numeric zone offset. The selected
 * option gets a highlight background and the others the drawer background. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obsatix.comfortaust.Parser.VehicleOption;
import com.obsatix.comfortaust.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ETAOptionsAdapter extends ArrayAdapter { 
	
	private Context context;
	
	private List<VehicleOption> options;
	
	private class ViewHolder {
		TextView etaView;
		TextView nameView;
	}
	
	public ETAOptionsAdapter(Context context, List<VehicleOption> options) { 
		// The superclass gets a stock layout, but getView inflates its own row layout and never
		// uses it.
		super (context, android.R.layout.simple_list_item_1, options);
		this.context = context;
		this.options = options;
	}
	
	public VehicleOption getOption(int position) { 
		return this.options.get(position);
	}
	
	@Override
	public int getCount() { 
		return this.options.size();
	}
	
	@Override
	public Object getItem(int position) { 
		return getOption(position);
	}
	
	/**
	 * Holds only the view being bound by the current getView call; each call overwrites it first.
	 */
	private View currentView;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		// Replaced by the tagged holder whenever a recycled view is supplied.
		ETAOptionsAdapter.ViewHolder holder = new ETAOptionsAdapter.ViewHolder(); 
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		currentView = convertView;
		
		VehicleOption option = getOption(position);
		
        if (currentView == null) { 
        	currentView = inflator.inflate(R.layout.comfort_eta_list_item, parent, false);
           holder.etaView = (TextView)currentView.findViewById(R.id.etaText);
           holder.nameView = (TextView)currentView.findViewById(R.id.etaNameView);
           // Recycled views must come from this adapter, since their tag is cast straight to
           // ViewHolder.
           currentView.setTag(holder);
        }
        else {
        	holder = (ViewHolder)currentView.getTag();  
        }
        
        holder.nameView.setText(option.getName());
        
        // ETA strings must match this pattern including the trailing zone offset; any other form
        // goes to the catch and leaves the ETA blank.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
		try {
			// Milliseconds from now until the ETA, then whole minutes by integer division, e.g.
			// 450000 ms gives diff 7, shown as 7 - 9 mins.
			int milliDiff = (int)(sdf.parse(option.getEta()).getTime() - Calendar.getInstance().getTime().getTime());
			int diff = milliDiff/1000 / 60; //minute
			
			// An ETA already past shows as 0 - 2 mins rather than a negative range.
			if(diff < 0) { 
				diff = 0;
			}
			holder.etaView.setText(String.valueOf(diff) + " - " + String.valueOf(diff + 2) + " mins");
		} catch (ParseException e) {
			holder.etaView.setText("");
			e.printStackTrace();
		}
        
        // Background is set in both branches because recycled rows keep their previous color
        // otherwise.
        if(option.isSelected()) { 
        	 
        	 currentView.setBackgroundColor(Color.parseColor("#4dfbc300"));
        } else { 
        	currentView.setBackgroundColor(context.getResources().getColor(R.color.mapdrawer_background));
        }
        
        return currentView;
	}
}
