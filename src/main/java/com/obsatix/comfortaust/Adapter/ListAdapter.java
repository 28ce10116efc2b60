/*
 * Fills each row of a generic list from layout_list_icon_item, setting its text in the asset font
 * only when the item at that position is a String. Rows are recycled through convertView, and the
 * row layout is fixed rather than chosen per instance.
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

import com.obsatix.comfortaust.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {
	private List<Object> items;
	int startIndex = 0;
	Context context;
	private Typeface	typeface;
	private int selectedIndex = -1;
	int	layoutId;

	public ListAdapter(Context context, List<Object> list, int layoutId) {
		typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(
				R.string.normalFont));

		this.items = list;
		this.context = context;
		this.layoutId	= layoutId;
	}

	public int getCount() {
		// Requires a non-null list, even though getView checks for null.
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getApplicationContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the parent's layout params from the XML root are not
			// applied.
			v = vi.inflate(R.layout.layout_list_icon_item, null);
		}

		RelativeLayout	layoutRoot	= (RelativeLayout)v.findViewById(R.id.layout_holder);
		TextView	textView		= (TextView)v.findViewById(R.id.icon_text);
		textView.setTypeface(typeface);
		if(items != null && items.size() > 0) {
			Object	object	= items.get(position);
			// Non-String items leave whatever text the recycled row already showed.
			if(object instanceof String) {
				textView.setText((String)object);
			}
		}
		return v;
	}
}
