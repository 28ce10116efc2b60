/*
 * Supplies the pages of a ViewPager for picking a bus stop, a favourite or a bus route, and runs
 * the network lookups that fill those pages. instantiateItem builds each page from its entry in
 * pageTypes and binds its widgets to fields that the rest of the class reads later. Typing in a
 * search box schedules a delayed request on the shared handler, and a location fix triggers the
 * nearby lookups. Each request Runnable sends form pairs through DownloadPostAsyncTask with this
 * adapter as its JsonCallback, and onSuccess routes each reply by request type into
 * addressResults, nearestAddresses, nearestBusRoutes or busRouteResults before redrawing the
 * matching list. Methods that touch page widgets need the related page to have been instantiated
 * first; choices made in any list go out through popupCallback tagged with pageIndex.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.BusService;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The class is at once the pager adapter, the JsonCallback for every request it starts, and the
 * PopupCallback that the tab strip notifies on page changes.
 */
public class SearchAddressViewPager extends PagerAdapter implements JsonCallback, PopupCallback{

	/** The context. */
	private Context context;

	/**
	 * The page the ViewPager last reported as primary, updated in setPrimaryItem.
	 */
	public View currentPage;


	/**
	 * One entry per page: "BUS_STOP" and "FAVOURITE" pick those layouts, and any other value
	 * builds the bus-route page.
	 */
	private String[] pageTypes;

	/** The page index. */
	private int pageIndex;
	
	/**
	 * nearestAddresses is filled by both the nearest-address reply and the nearest-bus-stop reply,
	 * so whichever arrives last wins; recentBusStops comes from the local database once, at
	 * construction.
	 */
	private List<AddressLocation> nearestAddresses, recentBusStops;
	
	/**
	 * Results of the typed address or bus-stop search; null means no results and makes
	 * refreshSearchResults show the empty view.
	 */
	private List<AddressLocation> addressResults;
	private List<BusService> busRouteResults, nearestBusRoutes;
	/**
	 * Each handle is replaced by the Runnable that starts its request and is cancelled before a
	 * newer request of the same kind is queued, so an older reply has less chance of overwriting
	 * newer results.
	 */
	private DownloadPostAsyncTask addressSearchTask = null, nearestAddressTask = null, nearestBusStopTask = null, pendingTask = null, routeTask = null, busStopSearchTask = null, busRouteSearchTask = null;
	
	/**
	 * Created on the first search reply and reused after that, with only its address list swapped.
	 */
	private SearchAddressListAdapter addressAdapter;
	
	/**
	 * Always this adapter; the request Runnables hand it to DownloadPostAsyncTask so replies come
	 * back to onSuccess and onError.
	 */
	private JsonCallback callback;
	/**
	 * Rebound to the list inside the newest inflated header each time a create...HeaderView method
	 * runs, so it always points at the list currently on screen.
	 */
	private ExpandableListView expandableList;
	
	private PagerSlidingTabStrip tabStrip;
	
	private PopupCallback popupCallback;
	
	/**
	 * These widget fields belong to the bus-route and bus-stop pages and stay null until
	 * instantiateItem builds those pages.
	 */
	private LinearLayout busRouteContainer, emptyView, nearestContainer, routeEmptyView;
	private ListView busStopListView, routeListView;

	private int pageCount;
	
	private TextView routeHeaderText, busStopHeaderText;
	
	private EditText busRouteSearchInput, busStopSearchInput;
	
	/**
	 * autoRefresh gates the nearby lookups; nearbyOnly or autoSelectSingle make requestLocation
	 * fetch routes for the selected location instead of all routes; skipLocationLookup skips the
	 * constructor's location start.
	 */
	private boolean showHeaderLayout, showResultsOnly, autoRefresh, nearbyOnly, skipLocationLookup, autoSelectSingle;
	
	/**
	 * searchDelay is in seconds, as the delayed searches multiply it by 1000; minSearchLength is
	 * the bus-stop search threshold.
	 */
	private int initialPage, searchDelay, minSearchLength;
	
	private AddressLocation selectedLocation;
	
	/**
	 * Routes supplied by the caller; when present, the route page shows them instead of asking the
	 * server.
	 */
	private List<BusService> preselectedRoutes;
	
	/**
	 * The context must be a ComfortMainActivity, as the first two lines cast it to read the search
	 * delay and minimum search length.
	 */
	public SearchAddressViewPager(Context context, String[] pageTypes, PopupCallback popupCallback, int pageIndex, boolean showHeaderLayout, boolean showResultsOnly, boolean autoRefresh, boolean nearbyOnly, AddressLocation selectedLocation, boolean skipLocationLookup, int initialPage, List<BusService> preselectedRoutes, boolean autoSelectSingle){
		searchDelay = ((ComfortMainActivity)context).getSettings().getSearchDelay();
		minSearchLength = ((ComfortMainActivity)context).getSettings().getMinSearchLength();

		callback = this;
		this.pageTypes = pageTypes;
		this.context = context;
		this.pageIndex = pageIndex;
		this.popupCallback = popupCallback;
		this.autoRefresh = autoRefresh;
		this.showHeaderLayout = showHeaderLayout;
		this.showResultsOnly = showResultsOnly;
		this.pageCount = pageTypes.length;
		this.nearbyOnly = nearbyOnly;
		this.selectedLocation = selectedLocation;
		this.skipLocationLookup = skipLocationLookup;
		this.initialPage = initialPage;
		this.preselectedRoutes = preselectedRoutes;
		this.autoSelectSingle = autoSelectSingle;
		// Location updates start at once unless the caller asked to skip the lookup.
		if(!skipLocationLookup){
			startLocationUpdates();	
		}
		
		// Recent drop-offs feed the "RECENT BUS-STOPS" group shown under the nearest stops.
		DatabaseHandler dh = new DatabaseHandler(context);
		recentBusStops = dh.loadRecentDropOffs();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getPageWidth(int)
	 */
	@Override
    public float getPageWidth (int position) {
		// Each page fills the whole pager width.
		return 1.0f;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return pageTypes.length;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View, int)
	 */
	@Override
	public Object instantiateItem(View collection, int position){

		// pageOnOpen only takes initialPage when skipLocationLookup is set and otherwise stays 0.
		View view = null;
		int pageOnOpen = 0;
		if(skipLocationLookup){
			pageOnOpen = initialPage;
		}
    	// Each branch inflates its own layout, binds its widgets to the shared fields, and adds
    	// the page at child index 0 of the ViewPager.
    	if(pageTypes[position].equals("BUS_STOP")){
    		view = new View(collection.getContext());
    		if (view != null) {
    			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			view = inflater.inflate(R.layout.page_bus_stop, null);
    		}
    		nearestContainer = (LinearLayout)view.findViewById(R.id.nearby_container);
    		busStopHeaderText = (TextView)view.findViewById(R.id.header);
    		emptyView = (LinearLayout)view.findViewById(R.id.empty_view);
    		busStopListView = (ListView)view.findViewById(R.id.bus_stop_list);
    		// The list starts with no adapter; refreshSearchResults creates one when the first
    		// search reply arrives.
    		busStopListView.setAdapter(null);
    		
    		final RelativeLayout clearSearch = (RelativeLayout)view.findViewById(R.id.clear_search);
    		busStopSearchInput = ((EditText)view.findViewById(R.id.bus_stop_search_input));
    		// Input is upper-cased and capped at 30 characters before the text watchers see it.
    		busStopSearchInput.setFilters(new InputFilter[] { new InputFilter.AllCaps(),new InputFilter.LengthFilter(30) });

    		LayoutInflater routeHeaderInflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View headerView = routeHeaderInflater.inflate(R.layout.journey_list_header, null);
    		LinearLayout header = (LinearLayout)headerView.findViewById(R.id.header_layout);
    		final TextView headerTitle = (TextView)headerView.findViewById(R.id.header_text);
    		final TextView headerText = (TextView)headerView.findViewById(R.id.header_text_2);
    		final TextView subHeaderText = (TextView)headerView.findViewById(R.id.special_text);
    		
    		// This first listener is replaced by the empty one set further down, so the header
    		// image ends up doing nothing on tap.
    		ImageView headerImage = (ImageView)view.findViewById(R.id.header_image);
    		headerImage.setOnClickListener(new OnClickListener() {
				@Override
    			public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(busStopSearchInput, InputMethodManager.SHOW_IMPLICIT);
    			}
    		});
    		
    		// loadingIcon is a single field shared by the bus-stop and route pages. Each search
    		// points it at its own page's header before showLoading, and hideLoading acts on the
    		// header it last pointed at.
    		loadingIcon = busStopLoadingIcon = (ImageView)headerView.findViewById(R.id.loading);
    		
    		loadNearestBusStops();
			// The movement method is set before the cast because setting one makes TextView keep
			// its text as a Spannable, which the cast below needs.
			subHeaderText.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable text = (Spannable) subHeaderText.getText();
			int startPos = subHeaderText.getText().toString().indexOf("(");
			if(startPos != -1){
				// Colours the 15 characters of "(tap to select)" starting at the first "(": for
				// "Stop (tap to select)" startPos is 5 and the span covers 5 to 20. The text after
				// "(" must be at least that long, since setSpan rejects an end past the text.
				text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), startPos, startPos + "(tap to select)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
    		headerImage.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {

    			}
    		});
				
			headerTitle.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable title = (Spannable) headerTitle.getText();
			startPos = headerTitle.getText().toString().indexOf("(");
			if(startPos != -1){
				title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), startPos, startPos + "(tap to select)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			headerText.setFilters(new InputFilter[] { new InputFilter.AllCaps(),new InputFilter.LengthFilter(30) });
			// Tapping the header text reports it as a picked location: an AddressLocation whose
			// second field is the trimmed header text, sent with pageIndex and index 0.
			headerText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AddressLocation loc = new AddressLocation("", headerText.getText().toString().trim(), "", "", "", "", "");
					popupCallback.onPopupResult(loc, pageIndex, 0, null);
				}
			});
    		// The header view scrolls as the first row of the search results list.
    		busStopListView.addHeaderView(headerView);
    		
    		// Starts location and, if a fix is already known, asks for nearby addresses so the
    		// list is filled without typing.
    		refreshLocation();

    		// showHeaderLayout only toggles the header row inside the list header; the list header
    		// itself is always added.
    		if(showHeaderLayout){
    			header.setVisibility(View.VISIBLE);
    		}else{
    			header.setVisibility(View.GONE);
    		}
    		
    		// Clearing the box also fires the text watcher with empty text, which resets the
    		// results and refreshes the nearby list.
    		clearSearch.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {

    				busStopSearchInput.setText("");
    				refreshLocation();
    			}
    		});
    		
    		
    		busStopSearchInput.addTextChangedListener(new TextWatcher() {
       			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    				// Text made only of spaces is stripped, which re-enters this watcher: typing "
    				// " becomes "" and then takes the empty-text branch.
    				if (s.length()>0 && s.toString().trim().equals(""))
    					busStopSearchInput.setText(busStopSearchInput.getText().toString().replaceAll(" ", ""));
    				else{
    					if(s.length()>0){
    						clearSearch.setVisibility(View.VISIBLE);
    					}else{
        					addressResults = null;
        					refreshLocation();
    						clearSearch.setVisibility(View.GONE);
    					}
    					// Clearing the box also clears the header text when the header is shown.
    					if(showHeaderLayout && s.length() <= 0){
    						headerText.setText("");
    					}
    				}
    			}

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    			}

    			@Override
    			public void afterTextChanged(Editable s) {
    				// With minSearchLength 3, "AB" does nothing here, while "ABC" hides the nearby
    				// list, cancels any nearby-stop request and schedules a search. Without a
    				// network a dialog is shown and no search is queued.
    				if (s.length() >= minSearchLength){
    					nearestContainer.setVisibility(View.GONE);
    					if(Utility.isNetworkAvailable(context)){
	    					if(nearestBusStopTask != null){
								nearestBusStopTask.cancel(true);
								nearestBusStopTask = null;
							}
	    					searchBusStopsDelayed();
    					}else{
		   					 DialogOK ok = new DialogOK(context, "", "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
		   					 ok.show();
    					}
    				} else if(s.length() == 0){
    					if(busStopSearchTask != null){
							busStopSearchTask.cancel(true);
							busStopSearchTask = null;
						}
    					busStopListView.setVisibility(View.GONE);
    					addressResults = null;
    					refreshLocation();
    				}
    			}
    		});
    		
    		((ViewPager) collection).addView(view, 0);
    	}else if(pageTypes[position].equals("FAVOURITE")){
    		// The favourites page is built from the database each time it is instantiated, so it
    		// shows the favourites as they are at that moment.
    		view = new View(collection.getContext());
    		if (view != null) {
    			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			view = inflater.inflate(R.layout.favourite_address_view, null);
    		}
    		// Hides the keyboard of the bus-stop search box if that page has already been built.
    		hideKeyboard();
    		RelativeLayout favEmpty = (RelativeLayout)view.findViewById(R.id.favorite_empty);
    		ImageView emptyImage = (ImageView)view.findViewById(R.id.empty_image);
    		TextView emptyText = (TextView)view.findViewById(R.id.header);
    		TextView favEmptyText = (TextView)view.findViewById(R.id.favorite_empty_text);
    		ListView favouriteListView = (ListView)view.findViewById(R.id.favorite_list_view);
    		
    		// Loads the favourites for the value false, then replaces each entry in place with its
    		// populated form before handing the list to the adapter.
    		List<FavouriteInfo> favourites = new DatabaseFavHandler(context).getFavouritesByJourney(false);
    		if(favourites != null && favourites.size() > 0){
    			
    			favEmpty.setVisibility(View.GONE);
    			favouriteListView.setVisibility(View.VISIBLE);

        		for(int i = 0 ; i < favourites.size(); i++){
        			FavouriteInfo favourite = favourites.get(i);
        			favourite = new ParserHelper().populateFavourite(favourite);
        			favourites.set(i, favourite);
        		}
    			
    			FavouriteLocationAdapter locationAdapter = new FavouriteLocationAdapter(context, favourites, popupCallback, pageIndex, true);
    			favouriteListView.setAdapter(locationAdapter);
    		}else{
    			emptyText.setTextColor(context.getResources().getColor(R.color.white));
    			emptyText.setVisibility(View.VISIBLE);
    			favEmptyText.setVisibility(View.VISIBLE);
    			// In the empty state the link asks popupCallback to add a favourite, sending an
    			// empty result with Constants.ADD_FAVOURITE as identifier.
    			favEmptyText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupCallback.onPopupResult("", Constants.ADD_FAVOURITE, 0, null);
					}
				});
    			emptyImage.setVisibility(View.VISIBLE);
    			favEmpty.setVisibility(View.VISIBLE);
    			favouriteListView.setVisibility(View.GONE);
    		}
    		
    		((ViewPager) collection).addView(view, 0);
    	}else{
    		// Building the route page clears skipLocationLookup, so later code treats the initial
    		// lookup skip as used up.
    		skipLocationLookup = false;
    		view = new View(collection.getContext());
    		if (view != null) {
    			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			view = inflater.inflate(R.layout.page_bus_route, null);
    		}
    		// Bound the same way as the bus-stop page; showBusRoutes and showNearestBusRoutes
    		// write into busRouteContainer.
    		busRouteContainer = (LinearLayout)view.findViewById(R.id.container);
    		routeHeaderText = (TextView)view.findViewById(R.id.header);
    		routeEmptyView = (LinearLayout)view.findViewById(R.id.empty_view);
    		routeListView = (ListView)view.findViewById(R.id.route_list);

    		final RelativeLayout clearSearch = (RelativeLayout)view.findViewById(R.id.clear_search);
    		busRouteSearchInput = ((EditText)view.findViewById(R.id.route_search_input));
    		busRouteSearchInput.setFilters(new InputFilter[] { new InputFilter.AllCaps(),new InputFilter.LengthFilter(30) });

    		LayoutInflater routeHeaderInflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View headerView = routeHeaderInflater.inflate(R.layout.journey_list_header_2, null);
    		LinearLayout header = (LinearLayout)headerView.findViewById(R.id.header_layout);
    		final TextView headerTitle = (TextView)headerView.findViewById(R.id.header_text);
    		final TextView headerText = (TextView)headerView.findViewById(R.id.header_text_2);
    		final TextView subHeaderText = (TextView)headerView.findViewById(R.id.special_text);
    		
    		// As on the bus-stop page, this keyboard listener is replaced below by an empty one.
    		ImageView headerImage = (ImageView)view.findViewById(R.id.header_image);
    		headerImage.setOnClickListener(new OnClickListener() {
				@Override
    			public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(busRouteSearchInput, InputMethodManager.SHOW_IMPLICIT);
    			}
    		});
    		loadingIcon = routeLoadingIcon = (ImageView)headerView.findViewById(R.id.loading);
			subHeaderText.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable text = (Spannable) subHeaderText.getText();
			int startPos = subHeaderText.getText().toString().indexOf("(");
			if(startPos != -1){
				text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), startPos, startPos + "(tap to select)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
    		headerImage.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {

    			}
    		});
				
			headerTitle.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable title = (Spannable) headerTitle.getText();
			startPos = headerTitle.getText().toString().indexOf("(");
			if(startPos != -1){
				title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), startPos, startPos + "(tap to select)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			headerText.setFilters(new InputFilter[] { new InputFilter.AllCaps(),new InputFilter.LengthFilter(30) });
			// On this page tapping the header text does nothing.
			headerText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
    		// The route list gets the journey_list_header_2 header, while the bus-stop list uses
    		// journey_list_header.
    		routeListView.addHeaderView(headerView);

    		if(showHeaderLayout){
    			header.setVisibility(View.VISIBLE);
    		}else{
    			header.setVisibility(View.GONE);
    		}
    		
    		// Clearing the route search reloads routes through requestLocation, not through the
    		// nearby address path.
    		clearSearch.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {

    				busRouteSearchInput.setText("");
    				requestLocation();
    			}
    		});
    		
    		// A fresh page with no preselected routes asks the server; with preselected routes
    		// they are shown directly, except that a single route leaves the list unchanged.
    		if(busRouteSearchInput.getText().toString().equals("")){
    			if(preselectedRoutes == null || preselectedRoutes.size() == 0){
    				requestLocation();
    			}else{
    				busRouteResults = preselectedRoutes;
    				if(busRouteResults.size() != 1){
        				showBusRoutes();	
    				}
    			}
    		}
    		
    		
    		// Same whitespace and clear-button rules as the bus-stop watcher, but empty text
    		// reloads routes through requestLocation.
    		busRouteSearchInput.addTextChangedListener(new TextWatcher() {
       			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    				if (s.length()>0 && s.toString().trim().equals(""))
    					busRouteSearchInput.setText(busRouteSearchInput.getText().toString().replaceAll(" ", ""));
    				else{
    					if(s.length()>0){
    						clearSearch.setVisibility(View.VISIBLE);
    					}else{
    						busRouteResults = null;
    						requestLocation();
    						clearSearch.setVisibility(View.GONE);
    					}
    					if(showHeaderLayout && s.length() <= 0){
    						headerText.setText("");
    					}
    				}
    			}

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    			}

    			@Override
    			public void afterTextChanged(Editable s) {
    				// Route search starts from one character, unlike the bus-stop search, which
    				// waits for minSearchLength.
    				if (s.length() >= 1){
    					busRouteContainer.setVisibility(View.GONE);
    					if(Utility.isNetworkAvailable(context)){
	    					if(pendingTask != null){
								pendingTask.cancel(true);
								pendingTask = null;
							}
	    					searchBusRoutesDelayed();
    					}else{
		   					 DialogOK ok = new DialogOK(context, "", "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
		   					 ok.show();
    					}
    				} else if(s.length() == 0){
    					// Emptying the box cancels the running route search and reloads the
    					// default route list.
    					if(busRouteSearchTask != null){
							busRouteSearchTask.cancel(true);
							busRouteSearchTask = null;
						}
    					requestLocation();
    				}
    			}
    		});
    		
    		((ViewPager) collection).addView(view, 0);
    	}
		
		// The returned view is the key object that isViewFromObject and destroyItem receive.
		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(View collection, int arg1, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are their own keys, so identity of the view is enough to match them.
		return arg0 == ((View)arg1);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#saveState()
	 */
	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no saved state for this adapter.
		return null;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#setPrimaryItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Runs each time the pager settles on a page, so currentPage tracks the visible page.
		currentPage = (View) object;
	}
	
	
	/**
	 * Attach tab strip.
	 *
	 * @param tabs the tabs
	 */
	public void attachTabStrip(PagerSlidingTabStrip tabs){
		// The tab strip reports page changes through pageChangeListener, which is this adapter,
		// arriving in onPopupResult.
		this.tabStrip = tabs;
		tabs.setPopupPageChangeListener(pageChangeListener);
	}

	@Override
	public void onSuccess(Object result, int requestType, int statusCode) {
		// Address search and bus-stop search replies both land in addressResults. A StatusInfo or
		// null result clears the list, and refreshSearchResults(true) then shows the empty view.
		if(requestType == APIConstants.ADDRESS_SEARCH_TYPE){
			hideLoading();
			if(result != null){
				if(result instanceof StatusInfo){
					addressResults = null;
					refreshSearchResults(true);
				}else{
					addressResults = (List<AddressLocation>)result;
					refreshSearchResults(true);
				}
			}else{
				addressResults = null;
				refreshSearchResults(true);
			}
		}
		if(requestType == APIConstants.BUS_STOP_SEARCH_TYPE){
			hideLoading();
			if(result != null){
				if(result instanceof StatusInfo){
					addressResults = null;
					refreshSearchResults(true);
				}else{
					addressResults = (List<AddressLocation>)result;
					refreshSearchResults(true);
				}
			}else{
				addressResults = null;
				refreshSearchResults(true);
			}
		}
		// This is the only branch that begins the else-if chain, so the nearest and route branches
		// below are skipped whenever this type matches.
		if(requestType == APIConstants.BUS_ROUTE_SEARCH_TYPE){
			hideLoading();
			if(result != null){
				if(result instanceof StatusInfo){
					busRouteResults = null;
					showBusRoutes();
				}else{
					busRouteResults = (List<BusService>)result;
					
					// Case-sensitive string order, so route names sort as text: "10" comes before
					// "2" and "B" before "a".
					Collections.sort(busRouteResults, new Comparator<BusService>(){
						public int compare(BusService s1, BusService s2) {
							int returnValue = 0;
							returnValue = s1.getRouteName().compareTo(s2.getRouteName());
							return returnValue;
						}
					});
					
					showBusRoutes();
				}
			}else{
				busRouteResults = null;
				showBusRoutes();
			}
		} else if(requestType == APIConstants.NEAREST_ADDRESS_TYPE){
			if(result != null){
				if(result instanceof StatusInfo){
					StatusInfo status = (StatusInfo)result;
					if(status != null && status.getStatusMessage() != null && !status.getStatusMessage().equals("")){
					}
				}else{
					// Nearby replies are a Hashtable keyed by result kind; a missing key leaves
					// nearestAddresses null, and showNearestAddresses hides the list if the recent
					// stops are null too.
					Hashtable result3 = (Hashtable)result;
					if(result3 != null && result3.size() > 0){
						nearestAddresses = (List<AddressLocation>)result3.get("nearestAddress");
					}
					showNearestAddresses();
				}
			}
		} else if(requestType == APIConstants.NEAREST_BUS_STOP_TYPE){
			if(result != null){
				if(result instanceof StatusInfo){
					StatusInfo status = (StatusInfo)result;
					if(status != null && status.getStatusMessage() != null && !status.getStatusMessage().equals("")){
					}
				}else{
					Hashtable result3 = (Hashtable)result;
					if(result3 != null && result3.size() > 0){
						// The nearest-bus-stop reply overwrites the same nearestAddresses list,
						// then draws it with the bus-stop adapter.
						nearestAddresses = (List<AddressLocation>)result3.get("nearestBusStop");
					}
					showNearestBusStops();
				}
			}
		} else if(requestType == APIConstants.NEAREST_BUS_ROUTE_TYPE){
			if(result != null){
				if(result instanceof StatusInfo){
					StatusInfo status = (StatusInfo)result;
					if(status != null && status.getStatusMessage() != null && !status.getStatusMessage().equals("")){
					}
				}else{
					Hashtable result3 = (Hashtable)result;
					if(result3 != null && result3.size() > 0){
						// Unlike the route search, nearby routes are sorted ignoring case, and
						// they are only drawn when the Hashtable holds entries.
						nearestBusRoutes = (List<BusService>)result3.get("nearestBusRoute");
						Collections.sort(nearestBusRoutes, new Comparator<BusService>(){
							public int compare(BusService s1, BusService s2) {
								int returnValue = 0;
								returnValue = (s1.getRouteName().compareToIgnoreCase(s2.getRouteName()));
								return returnValue;
							}
						});
						for(BusService service : nearestBusRoutes){
						}
						
						showNearestBusRoutes();
					}
				}
			}
		} else if(requestType == APIConstants.BUS_ROUTE_TYPE){
			if(result != null){
				if(result instanceof StatusInfo){
					StatusInfo status = (StatusInfo)result;
					if(status != null && status.getStatusMessage() != null && !status.getStatusMessage().equals("")){
					}
				}else{
					Hashtable result3 = (Hashtable)result;
					if(result3 != null && result3.size() > 0){
						// A missing "busRoute" key keeps whatever busRouteResults held before this
						// reply.
						busRouteResults = (List<BusService>)result3.get("busRoute");
					}
					
					// A null list hides the route views; exactly one route is drawn only when
					// autoSelectSingle is set; two or more are sorted ignoring case and drawn.
					if(busRouteResults == null){
						showBusRoutes();
					}else if(busRouteResults.size() == 1){
						if(autoSelectSingle){
							showBusRoutes();
						}
					}else{
						Collections.sort(busRouteResults, new Comparator<BusService>(){
							public int compare(BusService s1, BusService s2) {
								int returnValue = 0;
								returnValue = (s1.getRouteName().compareToIgnoreCase(s2.getRouteName()));
								return returnValue;
							}
						});
						showBusRoutes();						
					}
				}
			}
		}
	}
	
	@Override
	public void onPopupResult(Object result, int identifier, int index, View v) {
		// Only a change to page index 1 hides the keyboard of the bus-stop search box.
		if(identifier == Constants.PAGE_CHANGE && index == 1){	
			if(busStopSearchInput != null){
				InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imgr.hideSoftInputFromWindow(busStopSearchInput.getWindowToken(), 0);				
			}
		}
	}

	@Override
	public void onError(String errorMsg, int requestType) {
		// Null or empty messages are dropped without a dialog.
		if(errorMsg != null && !errorMsg.equals("")){
			DialogOK ok = new DialogOK(context, "", errorMsg);
			ok.show();
		}
	}

	/** The pager notification. */
	private PopupCallback pageChangeListener = this;
	
	/**
	 * With text in the bus-stop box, the search results are shown, and null or empty results still
	 * update the adapter before showEmpty decides whether the empty view appears. With an empty
	 * box the nearby and recent stops are shown instead.
	 */
	public void refreshSearchResults(boolean showEmpty){
		if(busStopSearchInput.getText().toString().length() > 0){
			nearestContainer.setVisibility(View.GONE);
			if (addressResults!=null && addressResults.size() > 0){
				// The adapter is built once and then fed new lists, so the ListView keeps the same
				// adapter object.
				if(addressAdapter == null){
					addressAdapter = new SearchAddressListAdapter(context, addressResults, popupCallback, pageIndex, true);
					busStopListView.setAdapter(addressAdapter);
				}else{
					addressAdapter.setAddresses(addressResults);
					addressAdapter.notifyDataSetChanged();
				}
				busStopListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else{
				if(addressAdapter == null){
					addressAdapter = new SearchAddressListAdapter(context, addressResults, popupCallback, pageIndex, true);
					busStopListView.setAdapter(addressAdapter);
				}else{
					addressAdapter.setAddresses(addressResults);
					addressAdapter.notifyDataSetChanged();
				}
				if(showEmpty){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.GONE);
				}
			}
		}else{
			showNearestBusStops();
		}		
	}
	/**
	 * Created lazily by startLocationUpdates or requestLocation, so the listeners below only run
	 * after one of them.
	 */
	private LocationManager locationManager;
	/**
	 * Gives a one-shot fix: the first update from either provider stores the location, asks for
	 * nearby addresses and removes both listeners.
	 */
	LocationListener networkLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// A null update keeps the previous location but still triggers the nearby lookup.
			if (location != null) {
				currentLocation = location;
			}
			loadNearestAddresses();
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(gpsLocationListener);
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};
	
	/**
	 * Mirror of the network listener; whichever provider answers first ends both.
	 */
	LocationListener gpsLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {

				currentLocation = location;
			}
			loadNearestAddresses();
			locationManager.removeUpdates(gpsLocationListener);
			locationManager.removeUpdates(networkLocationListener);
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};
	
	/**
	 * Shared by both listeners and the start methods; the nearby Runnables send it as lat and lng
	 * when it is set.
	 */
	private Location currentLocation;
	
	/**
	 * Safe to call before any start, since a null manager means nothing was registered.
	 */
	public void stopLocationUpdates() {
		if(locationManager != null){
		    locationManager.removeUpdates(gpsLocationListener);
		    locationManager.removeUpdates(networkLocationListener);
		}
	}
	
	/**
	 * Listeners are registered only while no location is known: if currentLocation already holds a
	 * fix, from this call or an earlier one, both are removed before they report.
	 */
	public void startLocationUpdates() {
		if(locationManager == null){
		    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		if(Utility.isLocationEnabled(context)){
			boolean gpsEnabled = false;
			boolean networkEnabled = false;
			Location networkLocation = null;
		    Location gpsLocation = null;
			
			// A failing provider check is swallowed and leaves that provider treated as disabled.
			try {
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}catch(Exception ex){}
			try {		
				// enable network location update listener
				if (networkEnabled) {
				    // minTime and minDistance of 0 ask for updates as soon as possible; the
				    // listener removes itself after the first one.
				    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
				    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				// enable gps location listener
				if (gpsEnabled) {
				    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
				    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				// The newer last-known fix wins by its timestamp: GPS at time 5000 beats network
				// at 4000, while on equal times network is used.
				if(gpsLocation != null && networkLocation != null){
				    if(gpsLocation.getTime() > networkLocation.getTime()){
				        currentLocation = gpsLocation;
				    }else{
				        currentLocation = networkLocation;
				    }
				}else if(gpsLocation != null){
				    currentLocation = gpsLocation;
				} else if(networkLocation != null) {
				    currentLocation = networkLocation;
				}
				
				// Without location permission the SecurityException is dropped, and
				// currentLocation keeps its old value.
				if(currentLocation != null){
				    locationManager.removeUpdates(gpsLocationListener);
				    locationManager.removeUpdates(networkLocationListener);
				}
			}catch(SecurityException sEx){
			}
		}
	}
	
	/**
	 * Same location steps as startLocationUpdates, then always loads routes, even when location is
	 * off.
	 */
	public void requestLocation() {
		if(locationManager == null){
		    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		if(Utility.isLocationEnabled(context)){
			boolean gpsEnabled = false;
			boolean networkEnabled = false;
			Location networkLocation = null;
		    Location gpsLocation = null;
			
			try {
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}catch(Exception ex){}
			try {		
				// enable network location update listener
				if (networkEnabled) {
				    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
				    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				// enable gps location listener
				if (gpsEnabled) {
				    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
				    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if(gpsLocation != null && networkLocation != null){
				    if(gpsLocation.getTime() > networkLocation.getTime()){
				        currentLocation = gpsLocation;
				    }else{
				        currentLocation = networkLocation;
				    }
				}else if(gpsLocation != null){
				    currentLocation = gpsLocation;
				} else if(networkLocation != null) {
				    currentLocation = networkLocation;
				}
				
				if(currentLocation != null){
				    locationManager.removeUpdates(gpsLocationListener);
				    locationManager.removeUpdates(networkLocationListener);
				}

			}catch(SecurityException sEx){
			}
		}
		// nearbyOnly or autoSelectSingle ask for routes at the selected location; otherwise every
		// route is requested with the name "*".
		if(nearbyOnly || autoSelectSingle){
			loadBusRoutesForLocation();
		}else{
			loadAllBusRoutes();
		}
	}
	
	/**
	 * Inflates a new header on each call and repoints expandableList at it, so callers must call
	 * this before setting the adapter.
	 */
	public View createNearestHeaderView(){
		LayoutInflater listHeaderInflater = null;
		View headerView = null;
		if(listHeaderInflater == null){
			listHeaderInflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			headerView = listHeaderInflater.inflate(R.layout.expandable_list_header, null);
			expandableList = (ExpandableListView)headerView.findViewById(R.id.expandable_list);
		}
		
		return headerView;
	}
	
	/**
	 * Route counterpart of createNearestHeaderView; it also repoints expandableList.
	 */
	public View createBusRouteHeaderView(){
		LayoutInflater listHeaderInflater = null;
		View headerView = null;
		if(listHeaderInflater == null){
			listHeaderInflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			headerView = listHeaderInflater.inflate(R.layout.bus_stop_list_header, null);
			expandableList = (ExpandableListView)headerView.findViewById(R.id.bus_stop_expandable_list);
		}
		
		return headerView;
	}
	
	/**
	 * Rebuilds the route container from scratch: an empty list gives an adapter with no groups but
	 * still shows the container, while a null list hides all route views.
	 */
	public void showNearestBusRoutes(){
		busRouteContainer.removeAllViews();
		if(nearestBusRoutes != null){
			List<List<BusService>> listDataChild = new ArrayList<List<BusService>>();
			List<String> listDataHeader = new ArrayList<String>();
			
			if(nearestBusRoutes != null && nearestBusRoutes.size() > 0){
				listDataHeader.add("BUS ROUTE");
				listDataChild.add(nearestBusRoutes);
			}
			
			// The header is added before the adapter is built, because the adapter receives the
			// expandableList this call has just bound.
			busRouteContainer.addView(createBusRouteHeaderView());
			
			BusExpandableAdapter listAdapter = new BusExpandableAdapter(context, listDataHeader, listDataChild, expandableList, popupCallback, pageIndex);
			expandableList.setAdapter(listAdapter);
			
			busRouteContainer.setVisibility(View.VISIBLE);
			routeListView.setVisibility(View.GONE);
			routeEmptyView.setVisibility(View.GONE);
			
			// Every group is expanded so routes are visible without tapping.
			for(int i = 0; i < listDataHeader.size(); i++){
				expandableList.expandGroup(i);
			}
		}else{
			routeListView.setVisibility(View.GONE);
			routeEmptyView.setVisibility(View.GONE);
			busRouteContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same layout as showNearestBusRoutes, but drawn from busRouteResults.
	 */
	public void showBusRoutes(){
		busRouteContainer.removeAllViews();
		if(busRouteResults != null){

			List<List<BusService>> listDataChild = new ArrayList<List<BusService>>();
			List<String> listDataHeader = new ArrayList<String>();
			
			if(busRouteResults != null && busRouteResults.size() > 0){
				listDataHeader.add("BUS ROUTE");
				listDataChild.add(busRouteResults);
			}
			
			busRouteContainer.addView(createBusRouteHeaderView());
			
			BusExpandableAdapter listAdapter = new BusExpandableAdapter(context, listDataHeader, listDataChild, expandableList, popupCallback, pageIndex);
			expandableList.setAdapter(listAdapter);
			
			busRouteContainer.setVisibility(View.VISIBLE);
			routeListView.setVisibility(View.GONE);
			routeEmptyView.setVisibility(View.GONE);
			
			for(int i = 0; i < listDataHeader.size(); i++){
				expandableList.expandGroup(i);
			}
		}else{
			routeListView.setVisibility(View.GONE);
			routeEmptyView.setVisibility(View.GONE);
			busRouteContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds up to two groups, nearest first and recent second: 3 nearest and 0 recent give one
	 * group, "NEAREST BUS-STOPS". Both lists null hides the list, empty view and container.
	 */
	public void showNearestAddresses(){
		if(nearestContainer != null){
			nearestContainer.removeAllViews();
		}
		if(recentBusStops == null && nearestAddresses == null){
			busStopListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			nearestContainer.setVisibility(View.GONE);
		} else {
			List<List<AddressLocation>> listDataChild = new ArrayList<List<AddressLocation>>();
			List<String> listDataHeader = new ArrayList<String>();
			
			if(nearestAddresses != null && nearestAddresses.size() > 0){
				listDataHeader.add("NEAREST BUS-STOPS");
				listDataChild.add(nearestAddresses);
			}
			if(recentBusStops != null && recentBusStops.size() > 0){
				listDataHeader.add("RECENT BUS-STOPS");
				listDataChild.add(recentBusStops);
			}
			
			nearestContainer.addView(createNearestHeaderView());
			
			AddressExpandableAdapter listAdapter = new AddressExpandableAdapter(context, listDataHeader, listDataChild, expandableList, popupCallback, pageIndex);
			expandableList.setAdapter(listAdapter);
			
			nearestContainer.setVisibility(View.VISIBLE);
			busStopListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			
			for(int i = 0; i < listDataHeader.size(); i++){
				expandableList.expandGroup(i);
			}
		}
	}
	
	/**
	 * Same grouping as showNearestAddresses but drawn with BusStopExpandableAdapter; it needs the
	 * bus-stop page to exist, as nearestContainer is used without a null check.
	 */
	public void showNearestBusStops(){
		nearestContainer.removeAllViews();
		
		if(recentBusStops == null && nearestAddresses == null){
			busStopListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			nearestContainer.setVisibility(View.GONE);
		} else {
			List<List<AddressLocation>> listDataChild = new ArrayList<List<AddressLocation>>();
			List<String> listDataHeader = new ArrayList<String>();
			
			if(nearestAddresses != null && nearestAddresses.size() > 0){
				listDataHeader.add("NEAREST BUS-STOPS");
				listDataChild.add(nearestAddresses);
			}
			if(recentBusStops != null && recentBusStops.size() > 0){
				listDataHeader.add("RECENT BUS-STOPS");
				listDataChild.add(recentBusStops);
			}
			nearestContainer.addView(createNearestHeaderView());
			
			BusStopExpandableAdapter listAdapter = new BusStopExpandableAdapter(context, listDataHeader, listDataChild, expandableList, popupCallback, pageIndex);
			expandableList.setAdapter(listAdapter);
			
			nearestContainer.setVisibility(View.VISIBLE);
			busStopListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			
			for(int i = 0; i < listDataHeader.size(); i++){
				expandableList.expandGroup(i);
			}
		}
	}
	
	/**
	 * This restarts location updates and, when a fix is already known, reloads the nearby list.
	 * The lists are redrawn when a reply arrives.
	 */
	public void refreshLocation(){
		startLocationUpdates();
		if(currentLocation != null){
			loadNearestAddresses();
		}
	}
	
	/**
	 * Only the bus-stop search box is handled; before that page exists this does nothing.
	 */
	public void showKeyboard(){
		if(busStopSearchInput != null){
			InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(busStopSearchInput, InputMethodManager.SHOW_IMPLICIT);
			busStopSearchInput.requestFocus();
		}
	}
	
	/**
	 * Only the bus-stop box is handled, so a keyboard opened for the route search is not hidden
	 * here.
	 */
	public void hideKeyboard(){
		if(busStopSearchInput != null){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(busStopSearchInput.getWindowToken(), 0); 
		}
	}
	
	
	/**
	 * Each request Runnable needs the stored mobile number to split on spaces into exactly three
	 * parts, "a b c" giving mobile "b"; any other shape shows a dialog and sends nothing.
	 */
	Runnable addressSearchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			// The country code is read from ComfortMainActivity.phoneParts rather than from this
			// split.
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				details.add(new BasicNameValuePair("addressName", busStopSearchInput.getText().toString()));
				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				addressSearchTask = new DownloadPostAsyncTask(context, details, APIConstants.ADDRESS_SEARCH_URL, callback, APIConstants.ADDRESS_SEARCH_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	/**
	 * Reads the route search text when it runs, not when it was scheduled, so the latest typed
	 * text is sent.
	 */
	Runnable busRouteSearchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				details.add(new BasicNameValuePair("name", busRouteSearchInput.getText().toString()));
				// The coordinates are fixed strings, not currentLocation.
				details.add(new BasicNameValuePair("lat", String.valueOf("1.293925")));
				details.add(new BasicNameValuePair("lng", String.valueOf("103.772157")));
				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				busRouteSearchTask = new DownloadPostAsyncTask(context, details, APIConstants.BUS_ROUTE_SEARCH_URL, callback, APIConstants.BUS_ROUTE_SEARCH_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	/**
	 * Uses the route search URL and type with the name "*", so its reply takes the route search
	 * branch of onSuccess and is sorted there.
	 */
	Runnable allBusRoutesRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				details.add(new BasicNameValuePair("name", "*"));
				details.add(new BasicNameValuePair("lat", String.valueOf("1.293925")));
				details.add(new BasicNameValuePair("lng", String.valueOf("103.772157")));
				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				busRouteSearchTask = new DownloadPostAsyncTask(context, details, APIConstants.BUS_ROUTE_SEARCH_URL, callback, APIConstants.BUS_ROUTE_SEARCH_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	/**
	 * Reads the bus-stop box when it runs; the reply fills addressResults under
	 * BUS_STOP_SEARCH_TYPE.
	 */
	Runnable busStopSearchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				details.add(new BasicNameValuePair("name", busStopSearchInput.getText().toString()));
				details.add(new BasicNameValuePair("lat", String.valueOf("1.293925")));
				details.add(new BasicNameValuePair("lng", String.valueOf("103.772157")));
				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				busStopSearchTask = new DownloadPostAsyncTask(context, details, APIConstants.BUS_STOP_SEARCH_URL, callback, APIConstants.BUS_STOP_SEARCH_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	/**
	 * Without a known location the request goes out with no lat or lng pairs.
	 */
	Runnable nearestAddressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				
				if(currentLocation != null){
					details.add(new BasicNameValuePair("lat", currentLocation.getLatitude()+""));
					details.add(new BasicNameValuePair("lng", currentLocation.getLongitude()+""));
				}

				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				nearestAddressTask = new DownloadPostAsyncTask(context, details, APIConstants.NEAREST_ADDRESS_URL, callback, APIConstants.NEAREST_ADDRESS_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	Runnable nearestBusStopRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				
				if(currentLocation != null){
					details.add(new BasicNameValuePair("lat", currentLocation.getLatitude()+""));
					details.add(new BasicNameValuePair("lng", currentLocation.getLongitude()+""));
				}

				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				nearestBusStopTask = new DownloadPostAsyncTask(context, details, APIConstants.NEAREST_BUS_STOP_URL, callback, APIConstants.NEAREST_BUS_STOP_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	/**
	 * This request is stored in nearestBusStopTask, so loadNearestBusStops and the bus-stop search
	 * watcher cancel it along with the nearby-stop request.
	 */
	Runnable nearestBusRoutesRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				
				if(currentLocation != null){
					details.add(new BasicNameValuePair("lat", currentLocation.getLatitude()+""));
					details.add(new BasicNameValuePair("lng", currentLocation.getLongitude()+""));
				}

				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				nearestBusStopTask = new DownloadPostAsyncTask(context, details, APIConstants.NEAREST_BUS_ROUTE_URL, callback, APIConstants.NEAREST_BUS_ROUTE_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	/**
	 * Coordinates come from selectedLocation when one was given; without one the request carries
	 * no lat or lng.
	 */
	Runnable selectedRouteRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> details = new ArrayList<NameValuePair>();
			String [] aNo = SharePreferenceData.getMobileNo02(context).split(" ");
			if(aNo.length == 3){
				details.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				details.add(new BasicNameValuePair("mobile", aNo[1]));
				
				if(selectedLocation != null){
					details.add(new BasicNameValuePair("lat", selectedLocation.getStreetNumber()));
					details.add(new BasicNameValuePair("lng", selectedLocation.getStreetName()));
				}

				String udid = Utility.getDeviceId(context);
				details.add(new BasicNameValuePair("deviceUDID", udid));
				// This is stored in routeTask, so cancelling routeTask in
				// loadBusRoutesForLocation reaches this request.
				routeTask = new DownloadPostAsyncTask(context, details, APIConstants.BUS_ROUTE_URL, callback, APIConstants.BUS_ROUTE_TYPE, false);	
			}else{
				DialogOK ok = new DialogOK(context, "", "No Phone Number is added");
				ok.show();
			}
		}
	};
	
	
	/**
	 * Each call cancels the running search, shows the route spinner and posts its own wrapper
	 * after searchDelay seconds, 2 giving 2000 ms. When a wrapper fires it drops any queued but
	 * not yet run search before posting one.
	 */
	public void searchBusRoutesDelayed(){
		if(busRouteSearchTask != null){
			busRouteSearchTask.cancel(true);
			busRouteSearchTask = null;
		}
		loadingIcon = routeLoadingIcon;
		showLoading();
		handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	handler.removeCallbacks(busRouteSearchRunnable);
	        	handler.post(busRouteSearchRunnable);
	        }
	    }, searchDelay*1000);
	}
	
	/**
	 * Bus-stop version of searchBusRoutesDelayed, which also makes the results list visible while
	 * the search waits.
	 */
	public void searchBusStopsDelayed(){
		if(busStopSearchTask != null){
			busStopSearchTask.cancel(true);
			busStopSearchTask = null;
		}
		loadingIcon = busStopLoadingIcon;
		showLoading();
		busStopListView.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	handler.removeCallbacks(busStopSearchRunnable);
	        	handler.post(busStopSearchRunnable);
	        }
	    }, searchDelay*1000);
	}
	
	/**
	 * busStopLoadingIcon and routeLoadingIcon are set when their pages are built; showLoading and
	 * hideLoading need loadingIcon to be set first.
	 */
	private ImageView loadingIcon, busStopLoadingIcon, routeLoadingIcon;
	public void showLoading(){
		
		loadingIcon.setBackgroundResource(R.drawable.loading);
		// The animation is started in a post so it runs once the icon is laid out in the view
		// tree.
		loadingIcon.post(new Runnable() {
			public void run() {
				AnimationDrawable frameAnimation =  (AnimationDrawable) loadingIcon.getBackground();
				frameAnimation.start();
			}
		});
		// emptyView belongs to the bus-stop page, so it is hidden even during a route search.
		if(emptyView != null){
			emptyView.setVisibility(View.GONE);
		}
		loadingIcon.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Hides whichever icon loadingIcon last pointed to; the animation drawable stays as
	 * background.
	 */
	public void hideLoading(){
		loadingIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Bound to the Looper of the thread that builds the adapter, so every request Runnable runs
	 * there.
	 */
	final Handler handler = new Handler();
	/**
	 * Does nothing unless autoRefresh is set; otherwise it cancels the previous nearby request and
	 * posts a fresh one after removing any queued copy.
	 */
	public void loadNearestAddresses(){
		if(autoRefresh){
			if(nearestAddressTask != null){
				nearestAddressTask.cancel(true);
				nearestAddressTask = null;
			}
			handler.removeCallbacks(nearestAddressRunnable);
			handler.post(nearestAddressRunnable);
		}
	}
	
	/**
	 * Same pattern as loadNearestAddresses, for the nearby bus-stop request.
	 */
	public void loadNearestBusStops(){
		if(autoRefresh){
			if(nearestBusStopTask != null){
				nearestBusStopTask.cancel(true);
				nearestBusStopTask = null;
			}
			handler.removeCallbacks(nearestBusStopRunnable);
			handler.post(nearestBusStopRunnable);
		}
	}
	
	/**
	 * Runs regardless of autoRefresh.
	 */
	public void loadBusRoutesForLocation(){
		if(routeTask != null){
			routeTask.cancel(true);
			routeTask = null;
		}
		handler.removeCallbacks(selectedRouteRunnable);
		handler.post(selectedRouteRunnable);
	}
	
	/**
	 * No running task is cancelled here; only a queued, not yet run copy of the Runnable is
	 * removed before posting.
	 */
	public void loadAllBusRoutes(){
		handler.removeCallbacks(allBusRoutesRunnable);
		handler.post(allBusRoutesRunnable);
	}
}
