/*
 * Shows a borderless, full-width list dialog built from a list of values and a row layout, and
 * reports the tapped row back through a PopupCallback. Tapping a row hands the caller's code, the
 * chosen value and its position to the callback, then closes the dialog. Backing out closes it
 * without any callback.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Adapter.ListAdapter;
import com.obsatix.comfortaust.Connection.PopupCallback;

import java.util.List;

public class DialogList extends Dialog{

	/**
	 * Shared by every instance, and each construction resets it to -1.
	 */
	public static int selectedIndex = -1;
	
	public DialogList(Context context, final int code, final PopupCallback callback, String title, int resource, final List values) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		setCancelable(true);
		
		selectedIndex = -1;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ListView listView = (ListView) findViewById(R.id.id_list_list);
		
		ListAdapter listAdapter = new ListAdapter(context, values, resource);
        listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int position, long id) {
				// position indexes values directly, so the adapter must show values in the same
				// order. For the third row the callback gets values.get(2), code and 2.
				callback.onPopupResult(values.get(position), code, position, null);
				DialogList.this.dismiss();
			}
		});
		
		// keep the content behind the list undimmed
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The attributes are written back with setAttributes so the cleared flag reaches the
		// window.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
	}
}
