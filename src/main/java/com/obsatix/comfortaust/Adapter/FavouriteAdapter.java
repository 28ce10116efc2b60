/*
 * Builds a ViewPager of favourite lists, one page per entry in items, though the strings
 * themselves are never shown. Position 0 lists favourites loaded with
 * getFavouritesByJourney(false), and every other position lists those loaded with
 * getFavouritesByJourney(true). Each page is inflated from listtop and its favourites are passed
 * through ParserHelper.populateFavourite. They are then handed to a FavouriteNewAdapter, or an
 * empty-state message is shown instead. setPrimaryItem keeps the page currently in front in
 * currentView.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.ParserHelper;

import java.util.List;

public class FavouriteAdapter extends PagerAdapter {
	/**
	 * Only its length matters here, because it fixes the number of pages.
	 */
	private String[] items;
	private int count;
	private Context context;
	private PopupCallback callback;
	/**
	 * Holds the primary page view as last reported by the pager through setPrimaryItem.
	 */
	public View currentView;

	public FavouriteAdapter(Context context, String[] items, PopupCallback callback) {
		this.items = items;
		this.context = context;
		this.callback = callback;
		this.count = items.length;
	}

	@Override
	public float getPageWidth(int position) {
		// A value of 1 makes each page take the full width of the pager.
		return 1f;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		// Inflate the page layout
		View view = new View(collection.getContext());

		if (view != null) {
			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The page is inflated with no parent and attached to the pager only after its content
			// is bound.
			view = inflater.inflate(R.layout.listtop, null);
		}

		RelativeLayout rlIgnoreView = (RelativeLayout) view.findViewById(R.id.rlIgnoreView);

		TextView txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
		ListView list = (ListView) view.findViewById(R.id.list);
		DatabaseFavHandler db = new DatabaseFavHandler(context);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

		// With two items, page 0 shows location favourites and page 1 shows journey favourites.
		if (position == 0) {
			List<FavouriteInfo> favourites = db.getFavouritesByJourney(false);

			if (favourites != null && favourites.size() > 0) {

				rl.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);

				// Each entry is replaced in place by its populated form, so the list adapter
				// receives the filled-in objects.
				for (int i = 0; i < favourites.size(); i++) {
					FavouriteInfo favInfo = favourites.get(i);
					favInfo = new ParserHelper().populateFavourite(favInfo);
					favourites.set(i, favInfo);
				}

				FavouriteNewAdapter adapter = new FavouriteNewAdapter(context, favourites, callback);
				list.setAdapter(adapter);

			} else {
				// Empty state: the list is hidden and the rl block shows the message and image.
				txtEmpty.setText("No locations yet");
				txtEmpty.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		} else {
			// The journey page hands rlIgnoreView both to the callback with IGNORE_VIEW and to the
			// activity, so context must be a ComfortMainActivity or the cast throws
			// ClassCastException.
			callback.onPopupResult("IgnoreView", Constants.IGNORE_VIEW, 0, rlIgnoreView);
			((ComfortMainActivity) context).setIgnoreView(rlIgnoreView);
			final List<FavouriteInfo> favourites = db.getFavouritesByJourney(true);

			if (favourites != null && favourites.size() > 0) {
				rl.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);

				for (int i = 0; i < favourites.size(); i++) {
					FavouriteInfo favInfo = favourites.get(i);
					favInfo = new ParserHelper().populateFavourite(favInfo);
					favourites.set(i, favInfo);
				}

				FavouriteNewAdapter adapter = new FavouriteNewAdapter(context, favourites, callback);
				list.setAdapter(adapter);
			} else {
				txtEmpty.setText("No journeys yet");
				txtEmpty.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}

		}

		((ViewPager) collection).addView(view, 0);

		// The page view itself is the key object, which isViewFromObject matches by identity.
		return view;
	}

	/**
	 * Detaches the page view; the database handler and list adapter made for it are not reused.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves nothing, so pages are rebuilt from the database when they are next
		// instantiated.
		return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentView = (View) object;
	}
}
