/*
 * Binds favourites to listrow_new rows and is the adapter FavouriteAdapter puts on each pager
 * page. Each bind looks up every subview again and populates the favourite through ParserHelper.
 * isPinned then decides whether the pickup and dropoff markers, the dropoff text and the dividers
 * are shown. Tapping the row copies the origin, and the destination if pinned, into fresh BUS_STOP
 * AddressLocations for ComfortMainActivity.openBooking. Tapping the address text opens
 * CreateNewBookingFragment instead. Edit and Delete work as in FavouriteLocationAdapter, and
 * onPopupResult deletes a journey when it receives DELETE_FAVOURITE.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Fragment.AddFav1Fragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.AddressTypeEnum;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.Journey;
import com.obsatix.comfortaust.Parser.ParserHelper;

import java.util.List;

public class FavouriteNewAdapter extends BaseAdapter implements PopupCallback {
	private List<FavouriteInfo> favourites;
	private Context context;
	private PopupCallback callback;
	/**
	 * The constructor does not set it, so it starts as false and Edit and Delete are shown.
	 */
	private boolean selectMode;
	/**
	 * The constructor does not set it either, so it starts at 0; it is sent as source in
	 * select-mode callbacks.
	 */
	private int position;
	private ParserHelper parser;

	public FavouriteNewAdapter(Context context, List<FavouriteInfo> favourites, PopupCallback callback) {
		this.context = context;
		this.favourites = favourites;
		this.callback = callback;
		this.parser = new ParserHelper();
	}

	/**
	 * Returns null when the list is null; an index out of range still throws from List.get.
	 */
	public FavouriteInfo getFavourite(int position) {
		if (favourites != null)
			return favourites.get(position);
		return null;
	}

	/**
	 * Deletes only for source DELETE_FAVOURITE with a non-null id, which must be a Journey or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void onPopupResult(Object id, int source, int result, View popupView) {
		if (source == Constants.DELETE_FAVOURITE) {
			if (id != null) {
				DatabaseHandler data = new DatabaseHandler(context);
				data.deleteFavJourney((Journey) id);
			}
		}
	}

	@Override
	public int getCount() {
		return favourites != null ? favourites.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getFavourite(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// No view holder is kept, so the findViewById lookups below run on every bind,
			// recycled or not.
			LayoutInflater inflater2 = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater2.inflate(R.layout.listrow_new, null);
		}

		final RelativeLayout rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
		ImageView imgPickup = (ImageView) convertView.findViewById(R.id.imgPickup);
		ImageView imgDropoff = (ImageView) convertView.findViewById(R.id.imgDropoff);
		TextView txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
		TextView txtFavTitle = (TextView) convertView.findViewById(R.id.txtFavTitle);
		TextView txtEdit = (TextView) convertView.findViewById(R.id.txtEdit);
		TextView txtFavAddress = (TextView) convertView.findViewById(R.id.txtFavAddress);
		TextView txtDropoffAddress = (TextView) convertView.findViewById(R.id.txtDropoffAddress);
		TextView txtSuburb = (TextView) convertView.findViewById(R.id.txtSuburb);
		final View view = convertView.findViewById(R.id.view);
		final View view1 = convertView.findViewById(R.id.view1);
		LinearLayout rl2 = (LinearLayout) convertView.findViewById(R.id.rl2);
		final ImageView imgButton = (ImageView) convertView.findViewById(R.id.imgButton);

		// The listeners below capture this populated copy of the favourite.
		final FavouriteInfo favourite = this.parser.populateFavourite(getFavourite(position));
		if (favourite != null) {
			// A pinned favourite shows all six dropoff-related views and an unpinned one hides
			// them, so a recycled row is always reset.
			if (favourite.isPinned()) {
				imgPickup.setVisibility(View.VISIBLE);
				imgDropoff.setVisibility(View.VISIBLE);
				rl2.setVisibility(View.VISIBLE);
				txtDropoffAddress.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
			} else {
				imgPickup.setVisibility(View.GONE);
				imgDropoff.setVisibility(View.GONE);
				rl2.setVisibility(View.GONE);
				txtDropoffAddress.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
			if (selectMode) {
				txtEdit.setVisibility(View.GONE);
				txtDelete.setVisibility(View.GONE);

				rl1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reports the origin with result 0, unlike the 100 sent by
						// FavouriteLocationAdapter.
						callback.onPopupResult(favourite.getOrigin(), FavouriteNewAdapter.this.position, 0, null);
					}
				});

			} else {
				rl1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The pickup is rebuilt from the unit number, street number, street name,
						// city, region and country, with blanks and false in the remaining
						// arguments, then typed as BUS_STOP.
						AddressLocation addr = favourite.getOrigin();
						AddressLocation origin = new AddressLocation("", "", addr.getUnitNumber(), addr.getStreetNumber(), addr.getStreetName(), "",
								addr.getCity(), addr.getRegion(), false, addr.getCountry());
						origin.setAddressType(AddressTypeEnum.BUS_STOP);
						// A pinned favourite must have a non-null destination, which gets the same
						// copy-and-retype treatment.
						if (favourite.isPinned()) {
							AddressLocation addr2 = favourite.getDestination();
							AddressLocation destination = new AddressLocation("", "", addr2.getUnitNumber(), addr2.getStreetNumber(),
									addr2.getStreetName(), "", addr2.getCity(), addr2.getRegion(), false, addr2.getCountry());
							destination.setAddressType(AddressTypeEnum.BUS_STOP);
							((ComfortMainActivity) context).openBooking(origin, destination, null);
						} else {
							((ComfortMainActivity) context).openBooking(origin, null, null);
						}

					}
				});
				// In normal mode Edit and Delete are made visible again.
				txtEdit.setVisibility(View.VISIBLE);
				txtDelete.setVisibility(View.VISIBLE);
			}
			txtFavTitle.setText(favourite.getNickname());
			// A non-empty country is appended in brackets and coloured; for example, "U5" and "NZ"
			// colour the range 2 to 7 of "U5 (NZ)".
			if (!favourite.getOrigin().getCountry().equals("")) {
				String str = " (" + favourite.getOrigin().getCountry() + ")";
				txtFavAddress.setText(favourite.getOrigin().getUnitNumber() + str);
				// The movement method makes TextView store its text as a Spannable, so the cast
				// below holds.
				txtFavAddress.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable spannableText = (Spannable) txtFavAddress.getText();
				// Initialize a new ForegroundColorSpan with the specified color.
				int indexOf = txtFavAddress.getText().toString().indexOf(str);
				// A result of -1 means the suffix was not found, and no span is added.
				if (indexOf != -1) {
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.usage_text_color));
					spannableText.setSpan(colorSpan, indexOf, indexOf + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				txtFavAddress.setText(favourite.getOrigin().getUnitNumber());
			}

			// Tapping the address takes a different route from tapping the row: outside select
			// mode it replaces the content with CreateNewBookingFragment rather than calling
			// openBooking.
			txtFavAddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectMode) {
						callback.onPopupResult(favourite.getOrigin(), FavouriteNewAdapter.this.position, 0, null);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("FROM_SCREEN", "History");
						bundle.putSerializable("PICKUP_ADD", favourite.getOrigin());
						if (favourite.isPinned()) {
							bundle.putSerializable("DROPOFF_ADD", favourite.getDestination());
						} else {
							bundle.putSerializable("DROPOFF_ADD", null);
						}
						bundle.putString("TEXT_TYPE_CAR", "TAXI");
						CreateNewBookingFragment createNewBookingFrag = new CreateNewBookingFragment();
						createNewBookingFrag.setArguments(bundle);
						((ComfortMainActivity) context).replaceContent("Favourites", createNewBookingFrag, false, true);
					}
				}
			});
			// The suburb line is hidden on every bound row.
			txtSuburb.setVisibility(View.GONE);
			// The dropoff text is set only when pinned; otherwise the view was hidden above and
			// keeps any stale text.
			if (favourite.isPinned()) {
				txtDropoffAddress.setText(favourite.getDestination().getUnitNumber());
			}
			// Subtitles "1" to "10" each pick an icon; any other value sets no background in this
			// call.
			if (favourite.getSubtitle().equals("1")) {
				imgButton.setBackgroundResource(R.drawable.personal);
			} else if (favourite.getSubtitle().equals("2")) {
				imgButton.setBackgroundResource(R.drawable.object);
			} else if (favourite.getSubtitle().equals("3")) {
				imgButton.setBackgroundResource(R.drawable.airport);
			} else if (favourite.getSubtitle().equals("4")) {
				imgButton.setBackgroundResource(R.drawable.vehicle);
			} else if (favourite.getSubtitle().equals("5")) {
				imgButton.setBackgroundResource(R.drawable.speacial);
			} else if (favourite.getSubtitle().equals("6")) {
				imgButton.setBackgroundResource(R.drawable.transport);
			} else if (favourite.getSubtitle().equals("7")) {
				imgButton.setBackgroundResource(R.drawable.general);
			} else if (favourite.getSubtitle().equals("8")) {
				imgButton.setBackgroundResource(R.drawable.legal);
			} else if (favourite.getSubtitle().equals("9")) {
				imgButton.setBackgroundResource(R.drawable.music);
			} else if (favourite.getSubtitle().equals("10")) {
				imgButton.setBackgroundResource(R.drawable.diplomatis);
			}

		}
		// Edit passes the favourite's fields to AddFav1Fragment, and IS_FROM_JOURNEY is true
		// whenever a destination exists.
		txtEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("PICKUP_ADD", favourite.getOrigin());
				bundle.putSerializable("DROPOFF_ADD", favourite.getDestination());
				bundle.putInt("FAV_ID", favourite.getId());
				bundle.putString("FAV_TITLE", favourite.getNickname());
				bundle.putBoolean("IS_FROM_JOURNEY", favourite.getDestination() == null ? false : true);
				// The subtitle must be a plain integer, or Integer.parseInt throws
				// NumberFormatException.
				bundle.putInt("FAV_IMAGE_ID", Integer.parseInt(favourite.getSubtitle()));
				AddFav1Fragment addFav = new AddFav1Fragment();
				addFav.setArguments(bundle);
				((ComfortMainActivity) context).replaceContent("Favourites", addFav, false, true);
			}
		});
		// The confirmation reports to the callback supplied by the creator, with source
		// DELETE_FAVOURITE and the favourite as id.
		txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogOKCancel dialogOKCancel = new DialogOKCancel(context, "Are you sure you want to delete this favourite?", callback, Constants.DELETE_FAVOURITE,
						favourite);
				dialogOKCancel.show();

			}
		});

		// Returns either the recycled row or the newly inflated one.
		return convertView;
	}

}
