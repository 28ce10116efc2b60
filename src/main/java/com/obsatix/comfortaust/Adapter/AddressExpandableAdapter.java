/*
 * Backs an ExpandableListView whose headings come from groupList and whose rows are the
 * AddressLocation lists stored at the same index in childList. Each row shows the location's unit
 * number. Tapping a row retypes the location as a bus stop and hands it to the PopupCallback with
 * the mode fixed at construction. Headings are drawn disabled, and every collapse is undone at
 * once through the stored list view, so each group stays open.
 */
package com.obsatix.comfortaust.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.AddressTypeEnum;
import com.obsatix.comfortaust.R;

import java.util.List;

@SuppressLint("ParserError")
public class AddressExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	
	private Context context;
	
	private ExpandableListView listView;
	
	private List<String> groupList;
	
	private List<List<AddressLocation>> childList;
	
	private PopupCallback callback;
	
	/**
	 * Passed back unchanged as the second argument of every onPopupResult call made from a row
	 * tap.
	 */
	private int mode;
	
	public AddressExpandableAdapter(Context context, List<String> groupList, List<List<AddressLocation>> childList, ExpandableListView listView, PopupCallback callback, int mode) {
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
		// Yields null when the group's own list is null; getChildView then returns the row without
		// binding anything.
		return childList.get(groupPosition) != null ? childList.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id, e.g. group 2, child 5 gives 2*1024+5 = 2053. Since
		// hasStableIds returns true, ids stay distinct only while each group holds fewer than 1024
		// children.
		return groupPosition*1024+childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null) { 
			// A new row is inflated only when none is recycled; a recycled row keeps its old text
			// and listener until they are set again below.
			convertView = inflater.inflate(R.layout.address_list_item, parent, false);
        } 
		
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.addressLayout);
		TextView addressNameView = (TextView)convertView.findViewById(R.id.addressNameView);
		TextView routeText = (TextView)convertView.findViewById(R.id.routeText);
		TextView distanceText = (TextView)convertView.findViewById(R.id.distanceText);
		
		final AddressLocation location = (AddressLocation)getChild(groupPosition, childPosition);
		
		if(location != null) { 
			// Listed under the bus-stop headings, so marked as a bus stop as the bus-stop adapter
			// does: the booking form only books between bus stops.
			location.setAddressType(AddressTypeEnum.BUS_STOP);
			
			addressNameView.setText(location.getUnitNumber());
			// The listener is replaced on each bind, so a recycled row reports the location it
			// currently shows, not an earlier one.
			ll.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
					// Third argument 0 marks a plain row tap; the bus-stop detail list passes 1
					// for its map icon.
					callback.onPopupResult(location, mode, 0, null);
				}
			});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Count is the size of the list at the same index in childList, so groupList and childList
		// must have matching lengths.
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
		// Uses the same packing as a child at position 0, e.g. group 3 gets 3072.
		return groupPosition*1024;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null) { 
			convertView = inflater.inflate(R.layout.address_list_group_item, parent, false);
        } 
		
		// Skips binding when groupList is null or empty, leaving any recycled heading text as it
		// was.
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
		// Works only if listView is the list this adapter is attached to; otherwise the collapse
		// is not undone.
		this.listView.expandGroup(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

}
