/*
 * Presents a searchable list of country codes and returns the tapped country to the caller. Typing
 * filters the given list by prefix into filteredCountries, which is handed to the adapter. A tap
 * returns the entry at that position in the current filtered list, together with the position. The
 * window is full width and wraps its height, and the back key or the close button closes it
 * without a callback.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Adapter.CountryAdapter;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Parser.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class DialogCountryList extends Dialog {
	public EditText searchInput;
	public TextView closeButton;
	private CountryAdapter adapter;
	private List<CountryCode> countries;
	private List<CountryCode> filteredCountries;
	/**
	 * Static, so every instance shares it; each constructor resets it to -1.
	 */
	public static int selectedPosition = -1;

	public DialogCountryList(Context context, final int callbackId, final PopupCallback callback, String hint,
							 int maxInput, final List<CountryCode> countries) {
		super(context);
		final Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.app_font));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_country_list);
		setCancelable(true);

		selectedPosition = -1;
		this.countries = countries;
		// Both fields start as the same caller-owned list, and clearing the search restores the
		// full list by reassigning that reference.
		this.filteredCountries = countries;

		((Dialog) this).getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((Dialog) this).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) findViewById(R.id.country_listView);
		closeButton = (TextView) findViewById(R.id.close_button);
		searchInput = (EditText) findViewById(R.id.input_editText);

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A country matches if its upper-cased name starts with the upper-cased text or
				// its dial code starts with the text; "si" matches names beginning "Si".
				if (s.length() >= 1) {
					List<CountryCode> list = null;
					String name = s.toString().toUpperCase();
					for (int i = 0; i < countries.size(); i++) {
						if (countries.get(i).getName().toUpperCase().startsWith(name) || countries.get(i).getDialCode().startsWith(name)) {
							// The result list is created on the first match, so when nothing
							// matches, filteredCountries becomes null and null is what the adapter
							// receives.
							if (list == null)
								list = new ArrayList<CountryCode>();
							list.add(countries.get(i));
						}
					}
					filteredCountries = list;
				} else {
					filteredCountries = countries;
				}
				adapter.setCountries(filteredCountries);
				adapter.notifyDataSetChanged();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		adapter = new CountryAdapter(context, countries, maxInput);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the filtered list, so the reported result is that index and
				// not the country's index in the full list.
				callback.onPopupResult(filteredCountries.get(position), callbackId, position, null);
				dismiss();
			}
		});
		closeButton.setTypeface(typeface);
		searchInput.setTypeface(typeface);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Clearing the dim flag leaves the content behind the dialog at full brightness.
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(layoutParams);
	}
}
