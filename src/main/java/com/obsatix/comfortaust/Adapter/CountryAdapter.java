/*
 * Lists CountryCode entries, showing each one's name and code in the normal font loaded once at
 * construction. A null list is treated as empty for both the count and item lookups. setCountries
 * only swaps the list reference, so callers refresh the view themselves.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Parser.CountryCode;
import com.obsatix.comfortaust.R;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

	Context context;
	
	int layoutId;
	
	
	private Typeface typeface;
	
	private List<CountryCode> countries;
	
	int offset = 0;
	
	private int selectedPosition = -1;	
	
	public CountryAdapter(Context context, List<CountryCode> countries, int layoutId) {
		// Loaded once per adapter and applied to both text views in every row.
		typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_opensans_normal));
		this.countries = countries;
		this.context = context;
		this.layoutId = layoutId;

	}
	
	/**
	 * Does not call notifyDataSetChanged; callers must do so for the list to redraw with the new
	 * entries.
	 */
	public void setCountries(List<CountryCode> countries) { 
		this.countries = countries;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any.
		return this.countries != null ? this.countries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when no list is set.
		return this.countries != null ? this.countries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(convertView == null) {  
	            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	            // Inflated with no parent, so layout parameters declared on the row's root are not
	            // applied.
	            convertView = inflater.inflate(R.layout.country_list_item, null);  
	      } 
	        
	        RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.countryLayout);
	        TextView nameView = (TextView)convertView.findViewById(R.id.countryName);
	        TextView codeView = (TextView)convertView.findViewById(R.id.countryCode);
	        
	        
	        nameView.setTypeface(typeface);
	        codeView.setTypeface(typeface);
	        
	        // Binding is skipped for a null or empty list, leaving a recycled row's old text in
	        // place.
	        if(this.countries != null && this.countries.size() > 0) { 
	        	CountryCode code = this.countries.get(pos);
	        	nameView.setText(code.getName());
	        	codeView.setText(code.getCode());
	        }
	        
	        return convertView;   
	}

}
