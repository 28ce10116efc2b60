/*
 * Backs an ExpandableListView of bus stop details: groupList supplies the headings, and childList
 * holds one AddressLocation list per heading. Each row shows the stop's unit number. A stop that
 * is not accessible also shows its route names, sorted and comma-joined, and its distance in whole
 * metres. The joined routes are written back into the location's name. A tap on the row reports
 * the location to the PopupCallback with 0 as the third argument, and a tap on the map icon
 * reports it with 1, both with the mode given at construction. Headings are disabled and always
 * re-expanded.
 */
package com.obsatix.comfortaust.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.AddressTypeEnum;
import com.obsatix.comfortaust.Parser.BusService;
import com.obsatix.comfortaust.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ParserError")
public class BusStopExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	
	private Context context;
	
	private ExpandableListView listView;
	
	private List<String> groupList;
	
	private List<List<AddressLocation>> childList;
	
	private PopupCallback callback;
	
	/**
	 * Returned as the second argument of both the row and the map-icon callbacks.
	 */
	private int mode;
	
	public BusStopExpandableAdapter(Context context, List<String> groupList, List<List<AddressLocation>> childList, ExpandableListView listView, PopupCallback callback, int mode) {
		super();
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
		this.listView = listView;
		this.callback = callback;
		this.mode = mode;
		
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A null group list gives null; a null location is not bound at all.
		return childList.get(groupPosition) != null ? childList.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs group*1024+child, e.g. group 0, child 7 gives 7; ids are declared stable, so each
		// group must stay below 1024 stops.
		return groupPosition*1024+childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null) { 
			convertView = inflater.inflate(R.layout.bus_stop_detail_list_item, parent, false);
        } 
		
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.addressLayout);
		TextView addressNameView = (TextView)convertView.findViewById(R.id.addressNameView);
		TextView routeText = (TextView)convertView.findViewById(R.id.routeText);
		TextView distanceText = (TextView)convertView.findViewById(R.id.distanceText);
		
		final AddressLocation location = (AddressLocation)getChild(groupPosition, childPosition);
		// Each bound location is retyped as a bus stop, so the object handed to the callback
		// carries that type.
		location.setAddressType(AddressTypeEnum.BUS_STOP);
		
		ImageView mapView = (ImageView)convertView.findViewById(R.id.mapView);
		
		if(location != null) { 
			
			// The padding spaces line this label up with the route label below in the row's font.
			addressNameView.setText("Bus Stop     : " + location.getUnitNumber());
			
			ll.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
					callback.onPopupResult(location, mode, 0, null);
				}
			});
			
			// Both listeners are replaced on every bind so a recycled row reports its current
			// location.
			mapView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same call as a row tap except for the third argument, 1 instead of 0, which
					// is what tells the two taps apart.
					callback.onPopupResult(location, mode, 1, null);
				}
			});
			
			// Stays empty for accessible stops, so their hidden route line gets an empty list.
			String serviceNumbers = "";
			
			// Accessible stops hide both the route and the distance lines; only the others show
			// them.
			if(location.isAccessible()) { 
				routeText.setVisibility(View.GONE);
			} else { 
				routeText.setVisibility(View.VISIBLE);
				
				List<String> busServices = new ArrayList<String>();
				
				// A null service list leaves busServices empty, which yields an empty joined
				// string.
				if(location.getBusServices() != null) { 
					for(BusService s: location.getBusServices()) { 
						busServices.add(s.getRouteName());
					}
				}
				
				// Orders names as text ignoring case, not as numbers, e.g. 7B, 190, 7a sorts to
				// 190, 7a, 7B.
				Collections.sort(busServices, new Comparator() {
					  public int compare(Object o1, Object o2)
					  {
					    String x1 = ((String)o1);
					    String x2 = ((String)o2);
					    return x1.compareToIgnoreCase(x2);
					  }
					});
				
				// Comma-separated list of the sorted route names
				for(String serviceNumber : busServices) { 
					serviceNumbers += serviceNumber + ",";
				}
				
				if(serviceNumbers.length() > 0) { 
					// Drops the trailing comma, e.g. "190,7a," becomes "190,7a"; skipped when
					// there are no routes.
					serviceNumbers = serviceNumbers.substring(0, serviceNumbers.length()-1);
				}
				// Stores the joined routes as the location's name, so they travel with the object
				// passed to the callback.
				location.setName(serviceNumbers);
				
			}
			
			routeText.setText("Route           : " + serviceNumbers);
			
			if(location.isAccessible()) { 
				distanceText.setVisibility(View.GONE);
			} else { 
				distanceText.setVisibility(View.VISIBLE);
				// intValue truncates toward zero, e.g. a distance of 149.8 shows as (149m away).
				distanceText.setText("(" + new Double(location.getDistance()).intValue()+ "m away)");
			}
			
			
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// A group's id matches the id of its first child, e.g. group 1 gives 1024.
		return groupPosition*1024;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null) { 
			convertView = inflater.inflate(R.layout.bus_stop_detail_list_group_item, parent, false);
        } 
		
		// With no headings the recycled heading text is left unchanged.
		if(groupList != null && groupList.size() > 0) { 
			String name = groupList.get(groupPosition);
			TextView groupText = (TextView)convertView.findViewById(R.id.favouriteLabel);
			groupText.setText(name);
		}
		
		convertView.setEnabled(false);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	// Groups are kept expanded at all times
	@Override
	public void onGroupCollapsed(int groupPosition) {
		// The collapse is undone through the stored list view, which must be the one showing this
		// adapter.
		this.listView.expandGroup(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

}
