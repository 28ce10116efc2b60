/*
 * Binds a list of favourites to listrow rows. Each row is populated through ParserHelper as it is
 * bound and shows a nickname, the origin unit number with a coloured country suffix, and a
 * category icon chosen by subtitle. In select mode a row tap returns the origin through the
 * supplied callback. Otherwise a row tap opens CreateNewBookingFragment, Edit opens
 * AddFav1Fragment, and Delete opens a confirmation dialog. onPopupResult deletes a journey from
 * DatabaseHandler when it receives a DELETE_FAVOURITE result.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.Journey;
import com.obsatix.comfortaust.Parser.ParserHelper;

import java.util.List;

public class FavouriteLocationAdapter extends BaseAdapter implements PopupCallback {
	private List<FavouriteInfo> favourites;
	private Context context;
	private ParserHelper parser;
	/**
	 * This is the creator's own value, not a row index; in select mode it is sent back as the
	 * source argument of the callback.
	 */
	private int position;
	private PopupCallback callback;
	/**
	 * When true, Edit and Delete are hidden and a row tap only reports the origin.
	 */
	private boolean selectMode;

	public FavouriteLocationAdapter(Context context, List<FavouriteInfo> favourites, PopupCallback callback, int position, boolean selectMode) {
		this.context = context;
		this.favourites = favourites;
		this.position = position;
		this.callback = callback;
		this.selectMode = selectMode;
		parser = new ParserHelper();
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
	 * Only source DELETE_FAVOURITE with a non-null id leads to deletion, and id is cast to
	 * Journey, so any other object type throws ClassCastException.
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

	/**
	 * Caches the row's subviews and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		private RelativeLayout rl1;
		private TextView txtDelete;
		private TextView txtFavTitle;
		private TextView txtEdit;
		private TextView txtFavAddress;
		private TextView txtSuburb;
		private ImageView imgButton;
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
		// The row id is simply the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A row is inflated only when none is recycled; recycled rows bring their holder back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listrow, null);
			holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
			holder.txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
			holder.txtFavTitle = (TextView) convertView.findViewById(R.id.txtFavTitle);
			holder.txtEdit = (TextView) convertView.findViewById(R.id.txtEdit);
			holder.txtFavAddress = (TextView) convertView.findViewById(R.id.txtFavAddress);
			holder.txtSuburb = (TextView) convertView.findViewById(R.id.txtSuburb);
			holder.imgButton = (ImageView) convertView.findViewById(R.id.imgButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The favourite is populated on every bind, and the listeners below capture this populated
		// copy.
		final FavouriteInfo favourite = this.parser.populateFavourite(getFavourite(position));
		if (favourite != null) {
			if (selectMode) {
				holder.txtEdit.setVisibility(View.GONE);
				holder.txtDelete.setVisibility(View.GONE);

				holder.rl1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends the origin with the adapter's stored position as source and 100 as
						// result, whichever row was tapped.
						callback.onPopupResult(favourite.getOrigin(), FavouriteLocationAdapter.this.position, 100, null);
					}
				});

			} else {
				holder.rl1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dropoff is passed only for pinned favourites; otherwise DROPOFF_ADD
						// is stored as null.
						Bundle bundle = new Bundle();
						bundle.putString("FROM_SCREEN", "History");
						bundle.putSerializable("PICKUP_ADD", favourite.getOrigin());
						if (favourite.isPinned()) {
							bundle.putSerializable("DROPOFF_ADD", favourite.getDestination());
						} else {
							bundle.putSerializable("DROPOFF_ADD", null);
						}
						bundle.putString("TEXT_TYPE_CAR", "TAXI");
						// getOrigin must be non-null here; the destination is guarded and logged
						// as null when absent.
						Log.e("2222222", favourite.getOrigin().getStreetName() + " , " + (favourite.getDestination() != null ? favourite.getDestination().getStreetName() : null));
						CreateNewBookingFragment createNewBookingFrag = new CreateNewBookingFragment();
						createNewBookingFrag.setArguments(bundle);
						((ComfortMainActivity) context).replaceContent("Favourites", createNewBookingFrag, false, true);
					}
				});
				holder.txtEdit.setVisibility(View.VISIBLE);
				holder.txtDelete.setVisibility(View.VISIBLE);
			}

			holder.txtFavTitle.setText(favourite.getNickname());
			// With unit "U5" and country "NZ", the text is "U5 (NZ)", and the suffix " (NZ)" found
			// at index 2 is coloured over range 2 to 7.
			if (!favourite.getOrigin().getCountry().equals("")) {
				String str = " (" + favourite.getOrigin().getCountry() + ")";
				holder.txtFavAddress.setText(favourite.getOrigin().getUnitNumber() + str);
				// Setting a movement method makes TextView keep its text as a Spannable, which the
				// cast on the next line relies on.
				holder.txtFavAddress.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable spannableText = (Spannable) holder.txtFavAddress.getText();
				// Initialize a new ForegroundColorSpan with the specified color.
				int indexOf = holder.txtFavAddress.getText().toString().indexOf(str);
				// indexOf finds the first occurrence; -1 skips the colouring.
				if (indexOf != -1) {
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.usage_text_color));
					spannableText.setSpan(colorSpan, indexOf, indexOf + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				holder.txtFavAddress.setText(favourite.getOrigin().getUnitNumber());
			}
			// The suburb line is hidden on every bound row.
			holder.txtSuburb.setVisibility(View.GONE);
			// Subtitles "1" to "10" each pick an icon; any other value sets no background in this
			// call.
			if (favourite.getSubtitle().equals("1")) {
				holder.imgButton.setBackgroundResource(R.drawable.personal);
			} else if (favourite.getSubtitle().equals("2")) {
				holder.imgButton.setBackgroundResource(R.drawable.object);
			} else if (favourite.getSubtitle().equals("3")) {
				holder.imgButton.setBackgroundResource(R.drawable.airport);
			} else if (favourite.getSubtitle().equals("4")) {
				holder.imgButton.setBackgroundResource(R.drawable.vehicle);
			} else if (favourite.getSubtitle().equals("5")) {
				holder.imgButton.setBackgroundResource(R.drawable.speacial);
			} else if (favourite.getSubtitle().equals("6")) {
				holder.imgButton.setBackgroundResource(R.drawable.transport);
			} else if (favourite.getSubtitle().equals("7")) {
				holder.imgButton.setBackgroundResource(R.drawable.general);
			} else if (favourite.getSubtitle().equals("8")) {
				holder.imgButton.setBackgroundResource(R.drawable.legal);
			} else if (favourite.getSubtitle().equals("9")) {
				holder.imgButton.setBackgroundResource(R.drawable.music);
			} else if (favourite.getSubtitle().equals("10")) {
				holder.imgButton.setBackgroundResource(R.drawable.diplomatis);
			}
		}
		// The Edit and Delete listeners are attached even in select mode, where the buttons are
		// hidden.
		holder.txtEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("PICKUP_ADD", favourite.getOrigin());
				bundle.putSerializable("DROPOFF_ADD", favourite.getDestination());
				bundle.putInt("FAV_ID", favourite.getId());
				bundle.putString("FAV_TITLE", favourite.getNickname());
				// The subtitle must be a plain integer, or Integer.parseInt throws
				// NumberFormatException.
				bundle.putInt("FAV_IMAGE_ID", Integer.parseInt(favourite.getSubtitle()));
				// Marks the favourite as a journey whenever a destination exists, whether or not
				// it is pinned.
				bundle.putBoolean("IS_FROM_JOURNEY", favourite.getDestination() == null ? false : true);
				AddFav1Fragment addFav = new AddFav1Fragment();
				addFav.setArguments(bundle);
				((ComfortMainActivity) context).replaceContent("Favourites", addFav, false, true);
			}
		});
		holder.txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog reports to the callback given to this adapter, with source
				// DELETE_FAVOURITE and the favourite as id.
				DialogOKCancel dialogOKCancel = new DialogOKCancel(context, "Are you sure you want to delete this favourite?", callback, Constants.DELETE_FAVOURITE,
						favourite);
				dialogOKCancel.show();

			}
		});

		// Returns either the recycled row or the newly inflated one.
		return convertView;
	}

}
