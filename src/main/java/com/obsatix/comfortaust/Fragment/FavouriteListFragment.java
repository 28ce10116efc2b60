/*
 * Shows saved favourites in two tabs, Location and Journey, above a banner that cycles through
 * advertisements fetched from the server. onResume rebuilds the pager and either restarts the
 * rotation or requests the ads, and onSuccess stores the list and starts the rotation. The
 * rotation is a Runnable on the fragment's handler that reposts itself at the banner interval from
 * the settings until onPause removes it. onClick handles the menu, the add button and banner taps.
 * onPopupResult deletes a favourite from the local database and reloads the tabs once the result
 * dialog closes.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obsatix.comfortaust.Adapter.FavouriteAdapter;
import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Connection.DownloadAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Dialog.DialogAdvBanner;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavouriteListFragment  extends BaseFragment{

	/**
	 * Index 0 is the Location tab and index 1 the Journey tab; onClick relies on this order to set
	 * IS_FROM_JOURNEY.
	 */
	private String tabTitles[]={"Location","Journey"};
	Context context;

	@InjectView(R.id.tabHost)	PagerSlidingTabStrip tabStrip;

	@InjectView(R.id.viewPager)	ViewPager viewPager;

	@InjectView(R.id.tabLayout)	LinearLayout tabLayout;

	@InjectView(R.id.imgBanner)	ImageView bannerImage;

	@InjectView(R.id.menuLayout)	RelativeLayout menuLayout;

	@InjectView(R.id.plusLayout)	RelativeLayout plusLayout;

	/**
	 * View handed over with POPUP_IGNORED_VIEW; it is added back through addIgnoredView on each
	 * resume and removed in onDestroy.
	 */
	RelativeLayout callbackLayout;

	/**
	 * Kept across onCreateView calls so the layout is inflated and injected only once; later calls
	 * just detach it from its old parent.
	 */
	View rootView;
	private List<Advertisement> advertisements;
	private Handler handler;
	/**
	 * Index of the ad to show next; it wraps to 0 after the last ad.
	 */
	private int currentIndex;
	private Advertisement currentAdvertisement;
	private FavouriteAdapter favouriteAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;


	/**
	 * Appends countrycode and mobile only when the stored number splits on spaces into exactly
	 * three parts and the first two are non-empty. For example "a b c" adds countrycode=a and
	 * mobile=b, while "a b" adds nothing. The task gets this fragment as its listener, and the
	 * reply is handled in onSuccess under REQUEST_ADVERTISEMENTS.
	 */
	public void loadAdvertisements() {
		String mobile=SharePreferenceData.getMobileNo02(context);
		String appendStr="";
		String[] countrySplitArray=mobile.split(" ");
		if(countrySplitArray.length==3){
			if(!countrySplitArray[0].equals("") && !countrySplitArray[1].equals("")){
				appendStr+="&countrycode="+countrySplitArray[0]+"&mobile="+countrySplitArray[1];
			}
		}
		String url = APIConstants.ADVERTISEMENT_URL + "?deviceUDID=" + Utility.getDeviceId(context) +appendStr;
		new DownloadAsyncTask(context, url, APIConstants.REQUEST_ADVERTISEMENTS, this,
				false);

	}
	@Override
	public void onSuccess(Object result, int id, int pos) {
			if(id==APIConstants.REQUEST_ADVERTISEMENTS){
				// A null result leaves advertisements null, so the next onResume requests them
				// again.
				advertisements=(List<Advertisement>) result;
				if(advertisements!=null){
					startBannerRotation();
				}


			}else{
			super.onSuccess(result, id, pos);
		}
	}
	@Override
	public void onPopupResult(Object result, int buttonType, int id, View view) {
		// One popup id is used twice: a FavouriteInfo arrives from the delete confirmation, and a
		// String arrives when the result dialog closes.
		if (buttonType == Constants.POPUP_DELETE_FAVOURITE) {
			if(result instanceof FavouriteInfo){
				DatabaseFavHandler db=new DatabaseFavHandler(context);

				FavouriteInfo favInfo=(FavouriteInfo) result;
				boolean ret=db.deleteFavourite(favInfo, favInfo.isPinned());
				if(ret){
					DialogOK dialog=new DialogOK(context, "", "Successfully deleted.", Constants.POPUP_DELETE_FAVOURITE,this);
					dialog.show();

				}else{
					showError("", "Error in delete");
				}
			}else if(result instanceof String){
				// the confirmation dialog was closed, reload the lists
				setupViewPager();

			}
		} else if (Constants.POPUP_IGNORED_VIEW == buttonType) {
			callbackLayout=(RelativeLayout) view;
		} else {
			super.onPopupResult(result, buttonType, id, view);
		}
	}



	public void startBannerRotation(){
		// Removing first means repeated calls from onResume and onSuccess keep a single repost
		// chain instead of stacking two that would rotate twice as fast.
		handler.removeCallbacks(bannerRotator);
		handler.post(bannerRotator);
	}
	// shows the next banner and schedules itself again
	Runnable bannerRotator=new Runnable() {
		@Override
		public void run() {
			showNextAdvertisement();
			// The delay is worked out again on every run, so a changed banner show time takes
			// effect from the next banner onward.
			handler.postDelayed(bannerRotator, Utility.parseSecondsToMillis(getSettings().getBannerShowTime()));
		}
	};

	public void showNextAdvertisement(){
		if(advertisements!=null && advertisements.size()>0){
			// Set before the image loads, so a banner tap refers to the ad most recently chosen.
			currentAdvertisement=advertisements.get(currentIndex);
			imageLoader.displayImage(advertisements.get(currentIndex).getImageUrl(), bannerImage, displayOptions, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The banner is made visible only after a successful load and is not hidden
					// again here.
					if(loadedImage!=null){
						bannerImage.setVisibility(View.VISIBLE);
					}
				}
			});
			// With three ads the index runs 0, 1, 2 and then back to 0, because at index 2 the
			// check 3 <= 2 fails.
			if(currentIndex+1<=advertisements.size()-1){
				currentIndex++;
			}else{
				currentIndex=0;
			}
		}
	}

	/**
	 * Posts a count of 1 for the given type and id, and only when the stored number has three
	 * space-separated parts. Unlike loadAdvertisements, this method does not check those parts for
	 * empty strings. Any other number shows a dialog instead.
	 */
	public void submitFavourite(String type,String urlId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("id", urlId));
		params.add(new BasicNameValuePair("count", "1"));
		String mobile=SharePreferenceData.getMobileNo02(context);
		String[] countrySplitArray=mobile.split(" ");
		if(countrySplitArray.length==3){
			params.add(new BasicNameValuePair("countrycode", countrySplitArray[0]));
			params.add(new BasicNameValuePair("mobile", countrySplitArray[1]));
			DownloadPostAsyncTask task = new DownloadPostAsyncTask(context, params,APIConstants.ADVERTISEMENT_COUNT_URL, this, APIConstants.REQUEST_ADVERTISEMENT_COUNT,true);
		}else{
			DialogOK okDialog=new DialogOK(getActivity(), "", "No Phone Number is added");
			okDialog.show();
		}
	}
	public void setupViewPager() {
		// Read before the new adapter replaces the old one, then restored 100 ms later on the
		// handler, so a reload keeps the user on the same tab.
		int currentItem=viewPager.getCurrentItem();
		favouriteAdapter=new FavouriteAdapter(context, tabTitles,this);
		viewPager.setAdapter(favouriteAdapter);
		tabStrip.setTabs(tabTitles);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextColor(context.getResources().getColor(R.color.tab_selected_color));
		final int position=currentItem;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(position);

			}
		}, 100);
	}

	public void setClickListeners() {
		menuLayout.setOnClickListener(this);
		plusLayout.setOnClickListener(this);
		bannerImage.setOnClickListener(this);
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context=context;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == menuLayout.getId()) {
			openMenu();
		}else if(view.getId()==plusLayout.getId()){
			Bundle bundle=new Bundle();
			// Fields for an empty favourite: no pickup address, id -1 and an empty title.
			bundle.putSerializable("PICKUP_ADD", null);
			bundle.putInt("FAV_ID", -1);
			bundle.putString("FAV_TITLE", "");
			bundle.putInt("FAV_IMAGE_ID", 0);
			// Page 0 is the Location tab, so only that page sends IS_FROM_JOURNEY as false.
			if(viewPager.getCurrentItem()==0){
				bundle.putBoolean("IS_FROM_JOURNEY", false);
			}else{
				bundle.putBoolean("IS_FROM_JOURNEY", true);
			}

			AddFav1Fragment favouriteFragment=new AddFav1Fragment();
			favouriteFragment.setArguments(bundle);
			((ComfortMainActivity) context).replaceContent("Favourites", favouriteFragment,false,true);
		}else if(bannerImage.getId()==view.getId()){
			// The banner shows only once an ad has been shown, so the tap is on currentAdvertisement.
			if(currentAdvertisement!=null){
				// Reports the tap with type "2" and the ad's id, then opens the ad dialog.
				submitFavourite("2",currentAdvertisement.getId()+"");
				DialogAdvBanner dialogAdvBanner=new DialogAdvBanner(context, this,currentAdvertisement);
				dialogAdvBanner.show();
			}
		}else{
			super.onClick(view);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// Sends a screen-view hit on every onCreateView, including when the kept rootView is
		// reused.
		Tracker t = ((UILApplication) getActivity().getApplication()).getTracker();
		t.setScreenName("Favourite List");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		imageLoader=ImageLoader.getInstance();
		// A Handler created with no arguments uses the calling thread's Looper, so the banner and
		// pager runnables run on that thread.
		handler=new Handler();
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Relies on onAttach having already stored the context, since it runs before onCreateView.
		setActivity((FragmentActivity) context);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.viewpager_layout, null);
			ButterKnife.inject(this, rootView);
			onHeaderSet("Favourites");
			setClickListeners();
		} else {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume starts the rotation again.
		if(handler!=null){
			handler.removeCallbacks(bannerRotator);
		}
	}

	@Override
	public void onDestroy() {
		super. onDestroy();
		// Removes only a view that was received through POPUP_IGNORED_VIEW.
		if(callbackLayout!=null){
			removeIgnoredView2(callbackLayout);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Ads already loaded restart the rotation; otherwise they are requested, and onSuccess
		// starts the rotation.
		if(advertisements!=null){
			startBannerRotation();
		}else{
			loadAdvertisements();
		}
		if(callbackLayout!=null){
			addIgnoredView(callbackLayout);
		}
		if(viewPager!=null){
			viewPager.getCurrentItem();
		}
		// Builds a fresh adapter on every resume, so both tabs are rebuilt each time the fragment
		// comes back into view.
		setupViewPager();
	}

}
