/*
 * Shows a list of strings as a single-choice list in a custom font. The row at selectedIndex gets
 * the selected icon and green text, and every other row gets the unselected style. Tapping a row
 * makes it the selection, redraws the list and sends that row's string with the adapter's action
 * type to the PopupCallback.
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
import com.obsatix.comfortaust.CustomView.CustomEditText;
import com.obsatix.comfortaust.R;

import java.util.List;

public class StringAdapter extends BaseAdapter {


    private List<String> items;
    Context context;
    PopupCallback callback;
    int actionType;
    /**
     * -1 means no row is selected, and any value outside the list's range also leaves every row
     * unselected.
     */
    private int selectedIndex = -1;
    int position = 0;
    private Typeface typeface;

    /**
     * The font is loaded from assets once here and reused for each row.
     */
    public StringAdapter(Context c, List<String> strings, PopupCallback listener, int typeAction, CustomEditText numberEdit) {
        typeface = Typeface.createFromAsset(c.getAssets(), c.getResources().getString(R.string.font_rukawati));
        items = strings;
        context = c;
        callback = listener;
        actionType = typeAction;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Setting the index redraws every row, and the list contents end unchanged. Only the row at
     * index keeps the selected style.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < items.size(); i++) {
            String data = items.get(i);
            selectedIndex = index;
            items.set(i, data);
        }
        StringAdapter.this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.item_string, null);
        }
        ImageView iconImage = (ImageView) view.findViewById(R.id.image_icon);
        TextView nameText = (TextView) view.findViewById(R.id.text_name);
        nameText.setTypeface(typeface);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_name);

        final String name = items.get(i);

        // A null entry gets no text, style or click listener on this bind.
        if (name != null) {
            nameText.setText(name);
            if (selectedIndex == i) {
                iconImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected));
                nameText.setTextColor(context.getResources().getColor(R.color.text_green));
            } else {
                iconImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.not_selected));
                nameText.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is updated before the callback, so the list already shows the
                    // new choice when the callback runs.
                    setSelectedIndex(i);
                    callback.onPopupResult(items.get(i), actionType, 0, null);
                }
            });
        }
        return view;
    }
}
