/*
 * Lets the user pick one vehicle option from a list and confirm it, which passes the chosen
 * VehicleOption to the callback with result 0. A tap on an item moves the single selected flag
 * onto the tapped option and refreshes the adapter. Confirm requires a selection, and cancel
 * closes the dialog without any callback. The window is full screen and top-aligned, the back key
 * does not close it, and the content behind it is blurred.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Adapter.ETAOptionsAdapter;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Parser.VehicleOption;

import java.util.List;

public class DialogETAOptions extends Dialog {
	private List<VehicleOption> options;
	private ListView optionsList;
	private ETAOptionsAdapter adapter;
	private Button cancelButton, confirmButton;
	private PopupCallback callback;
	/**
	 * Stays null until a row is tapped, and confirm checks it before calling back.
	 */
	private VehicleOption selectedOption;
	private int callbackId;
	private TextView titleView;
	private Context context;

	public DialogETAOptions(Context context, final List<VehicleOption> options, PopupCallback callback, int callbackId) {
		super(context);
		final Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.app_font));
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_eta_options);
		setCancelable(false);

		this.callback = callback;
		this.callbackId = callbackId;
		this.options = options;

		((Dialog) this).getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((Dialog) this).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		optionsList = (ListView) findViewById(R.id.options_listView);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		titleView = (TextView) findViewById(R.id.title_textView);
		cancelButton.setTypeface(typeface);
		confirmButton.setTypeface(typeface);
		titleView.setTypeface(typeface);

		adapter = new ETAOptionsAdapter(context, this.options);
		optionsList.setAdapter(adapter);
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clearing every option first keeps at most one selected; the flags live on the
				// caller's VehicleOption objects, so they remain set in that list after the dialog
				// closes.
				for (VehicleOption option : options) {
					option.setSelected(false);
				}
				DialogETAOptions.this.options.get(position).setSelected(true);
				// The stored option is the same object that was just flagged, so confirm returns
				// it with its selected flag set.
				selectedOption = DialogETAOptions.this.options.get(position);
				adapter.notifyDataSetChanged();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectedOption != null) {
					DialogETAOptions.this.callback.onPopupResult(selectedOption, DialogETAOptions.this.callbackId, 0, null);
					dismiss();
				} else {
					// Without a selection, a DialogOK prompt opens on top and this dialog stays
					// open.
					new DialogOK(DialogETAOptions.this.context, "", "Please select a bus to book")
							.show();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		((Dialog) this).getWindow().getAttributes().gravity = Gravity.TOP;
	}
}
