/*
 * Shows a list of bus stops next to a Google map and lets the user pick one, then hands the choice
 * to the callback given at construction. Each resume rebuilds the list and views in initViews and
 * then draws the markers, either straight away or after getMapAsync passes the map to onMapReady.
 * The stops list and its active flags are shared by the adapter, the map markers and the select
 * button. Tapping a marker makes that stop the only active one and moves the single highlighted
 * marker, selectedMarker, onto it; a BUS_STOP_SELECTED result also moves that marker. Pressing
 * select sends the first active stop, then either goes home or removes this fragment.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.Adapter.BusStopAdapter;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.CustomTextView;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.BusStop;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ValidFragment")
public class BusPickupMapFragment extends BaseFragment implements
	PopupCallback,
	GoogleMap.OnMarkerClickListener,
	OnMapReadyCallback {
	RelativeLayout backLayout;
	RelativeLayout mainLayout;

	SupportMapFragment mapFragment;
	/**
	 * Decides what the back layout does: true goes home, while false clears every stop's active
	 * flag and removes this fragment.
	 */
	boolean pickupMode = false;
	private ImageLoader imageLoader;
	private View rootView;
	private Context context;
	private TextView selectLabel;
	private GoogleMap googleMap;
	private DialogProgressBar progressDialog;
	private Location currentLocation;
	private JsonCallback jsonCallback;
	private PopupCallback popupCallback;
	private boolean flagW = false;
	private boolean flagX = false;
	private Handler uiHandler = null;
	ListView listView;
	BusStopAdapter stopAdapter;
	Handler mapHandler;
	Runnable cameraUpdateRunnable;
	/**
	 * Set to this in onCreateView and used as the target of the remove transactions in the click
	 * handlers.
	 */
	BusPickupMapFragment selfFragment;
	CustomTextView stopCountLabel;
	/**
	 * Line width.
	 **/
	private int lineWidth = 10;
	/**
	 * Read from the "ID" argument and 0 when it is absent; 0 makes onClick report
	 * BUS_STOP_SELECTED, and any other value is used as the request code itself.
	 */
	private int fragmentId = 0;
	OnMapReadyCallback mapReadyCallback;
	/**
	 * Receives the chosen stop from onClick; it is a different field from popupCallback, which
	 * holds this fragment and is handed to the stop adapter.
	 */
	private PopupCallback callback;
	/**
	 * The single highlighted stop marker; each path that adds a highlight removes the previous one
	 * first.
	 */
	Marker selectedMarker;
	List<BusStop>stops;
	/**
	 * Leaves stops and callback null, but initViews calls stops.size() and onClick calls callback,
	 * so both must be set before the fragment resumes.
	 */
	public BusPickupMapFragment(){

	}
	public BusPickupMapFragment(PopupCallback callback, List<BusStop>stops){
		this.callback=callback;
		this.stops=stops;
	}
	public BusPickupMapFragment(PopupCallback callback, List<BusStop>stops, boolean pickupMode){
		this.callback=callback;
		this.stops=stops;
		this.pickupMode=pickupMode;
	}
	private void readArguments() {
		if (getArguments() != null) {
			fragmentId = getArguments().getInt("ID");
		}
	}

	/**
	 * With no map held yet, this asks mapFragment for it asynchronously, and onMapReady then
	 * stores the map and draws, so markers appear only after that callback. It reads mapFragment,
	 * which initViews sets; onResume calls initViews first.
	 */
	private void updateMap() {
		if (googleMap == null) {
			try {
				mapFragment.getMapAsync(mapReadyCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			drawStopMarkers();
		}
	}

	/**
	 * Runs on every resume, so each call builds a new adapter over the same stops list and
	 * attaches the listeners again. With 3 stops the label reads "3 STOPS AVAILABLE".
	 */
	public void initViews() {
		listView=(ListView)rootView.findViewById(R.id.listStops);
		stopAdapter=new BusStopAdapter(context,stops,imageLoader,"pickup",popupCallback);
		listView.setAdapter(stopAdapter);
		stopCountLabel=(CustomTextView)rootView.findViewById(R.id.lblStopCount);
		stopCountLabel.setText(stops.size()+" STOPS AVAILABLE");
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickupMode){
					goHome();
				}else {
					// Clearing the flags means no stop is left marked active once this fragment is
					// removed.
					for (BusStop b:stops)
						b.setActive(false);
					getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_down, R.anim.fragment_slide_down)
						.remove(selfFragment).commit();
				}
			}
		});
		selectLabel=(TextView) rootView.findViewById(R.id.lblSelect);
		listView=(ListView) rootView.findViewById(R.id.listStops);
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.pickup_map);
		selectLabel.setOnClickListener(this);
	}

	@Override
	public void onPopupResult(Object o, int requestCode, int resultCode, View customView) {
		// The location dialog shown in onCreateView reports back with this request code, and the
		// user is sent to the system location settings.
		if (requestCode== Constants.LOCATION_SETTINGS_REQUEST){
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
		else if (requestCode== Constants.BUS_STOP_SELECTED){
			// googleMap is used without a null check, so the map must be ready by now; the
			// highlight moves to the stop and the camera animates to zoom 16 on it.
			BusStop busStop=(BusStop)o;
			MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(busStop.getLatitude(), busStop.getLongitude()));
			//Add marker to Google Map
			if (selectedMarker!=null)
				selectedMarker.remove();
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_half));
			selectedMarker= googleMap.addMarker(markerOptions);
			//Center Marker on screen
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(busStop.getLatitude(),busStop.getLongitude())).zoom(16).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}else {
			super.onPopupResult(o, requestCode, resultCode, customView);
		}
	}

	/**
	 * Redraws from scratch: clear removes all markers, every stop gets a centred ic_bus_half2
	 * marker and adds its position to the bounds, and an active stop also gets the ic_bus_half
	 * highlight. If several stops are active, only the last one keeps its highlight, because each
	 * new highlight removes the previous one.
	 */
	public void drawStopMarkers() {
		// Check if Google Map is instantiated
		if (googleMap != null) {
			// Remove all markers previously added to GoogleMap
			googleMap.clear();
			// Change map type to normal
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			UILApplication.checkLocationPermission(getActivity());
			if (UILApplication.isLocationPermissionGranted()) {
				googleMap.setMyLocationEnabled(false);
			}
			googleMap.setOnMarkerClickListener(this);
			// Disable compass button on GoogleMap
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			// With an empty stops list the builder gets no points, so build() and the camera fit are skipped.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Get lat, long and add them as Markers
			MarkerOptions markerOptions;
			for (BusStop busStop:stops){
				markerOptions = new MarkerOptions().position(new LatLng(busStop.getLatitude(), busStop.getLongitude()));
				markerOptions.anchor(0.5f, 0.5f);
				//For Custom Set of Markers
				{
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_half2));
					googleMap.addMarker(markerOptions);
					builder.include(markerOptions.getPosition());
				}
				if (busStop.isActive()){
					MarkerOptions markerOptions2 = new MarkerOptions().position(new LatLng(busStop.getLatitude(), busStop.getLongitude()));
					//Add marker to Google Map
					if (selectedMarker!=null)
						selectedMarker.remove();
					markerOptions2.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_half));
					selectedMarker= googleMap.addMarker(markerOptions2);
				}
			}
			// Center the markers into the GoogleMap screen.
			LatLngBounds bounds = stops.isEmpty() ? null : builder.build();
			cameraUpdateRunnable=new Runnable() {

				@Override
				public void run() {
					// newLatLngBounds with an explicit size takes the map view's current width and
					// height in pixels, and 50 is the padding kept around the bounds.
					int width = mapFragment.getView().getWidth();
					int height = mapFragment.getView().getHeight();
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 50);
					googleMap.moveCamera(cu);
				}
			};
			// The handler is created once on the main looper and reused by later redraws;
			// onDestroy removes the posted camera update through it.
			if (mapHandler == null) {
				mapHandler = new Handler(Looper.getMainLooper());
			} else {
				mapHandler.removeCallbacks(cameraUpdateRunnable);
			}
			if (bounds != null)
				mapHandler.post(cameraUpdateRunnable);
			// current location pin
			if (currentLocation != null) {
				MarkerOptions markerOptions2 = new MarkerOptions().position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
				markerOptions2.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car));
				googleMap.addMarker(markerOptions2);
			}
			PolylineOptions polyOptions = new PolylineOptions();
			polyOptions.color(Color.BLUE);
			polyOptions.width(lineWidth);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	/**
	 * Picks the first active stop, or null when none is active. A nonzero fragmentId is sent as
	 * the request code and the fragment goes home; with 0 the result carries BUS_STOP_SELECTED and
	 * the fragment slides down and removes itself.
	 */
	@Override
	public void onClick(View view) {
		if (selectLabel.getId() == view.getId()) {
			BusStop selectedStop=null;
			for (BusStop busStop:stops){
				if (busStop.isActive()) {
					selectedStop=busStop;
					break;
				}
			}
			if (fragmentId!=0) {
				callback.onPopupResult(selectedStop, fragmentId, 0, null);
				goHome();
			}
			else {
				callback.onPopupResult(selectedStop, Constants.BUS_STOP_SELECTED, 0, null);
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_down, R.anim.fragment_slide_down)
					.remove(selfFragment).commit();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Records a screen view named "Select pick-up stop" each time the view is created.
		Tracker tracker = ((UILApplication) getActivity().getApplication()).getTracker();
		tracker.setScreenName("Select pick-up stop");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		selfFragment=this ;
		popupCallback=this;
		imageLoader = ImageLoader.getInstance();
		uiHandler = new Handler();
		jsonCallback = this;
		mapReadyCallback = this;
		rootView = null;
		progressDialog = new DialogProgressBar(context, true);
		// Lets any operation run on the main thread on SDK levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		container.removeAllViewsInLayout();
		setActivity((FragmentActivity) context);
		if (rootView == null) {
			// rootView was just set to null, so this branch runs on every call and inflates a
			// fresh layout; ButterKnife.inject then fills backLayout and mainLayout, which
			// initViews uses.
			rootView = inflater.inflate(R.layout.fragment_bus_pickup_map, null);
			ButterKnife.inject(this, rootView);
			uiHandler = new Handler();
			readArguments();
			// Asks the user to turn location on when it is off; the answer comes back to
			// onPopupResult with LOCATION_SETTINGS_REQUEST.
			if (!Utility.isLocationEnabled(context)) {
				new DialogOKCancel(context, "Please turn on  GPS to get your current location", this, Constants.LOCATION_SETTINGS_REQUEST).show();
			}

			onHeaderSet("Find Locations");
		} else {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeIgnoredView2(mainLayout);
		// Removing the pending camera update stops it from running after destruction, when
		// mapFragment's view may be gone.
		if (mapHandler != null && cameraUpdateRunnable != null) {
			mapHandler.removeCallbacks(cameraUpdateRunnable);
		}
	}

	// Map destroy
	@Override
	public void onDestroyView() {
		// Looks up R.id.map in the activity's fragment manager, not the child pickup_map, and
		// removes that fragment if one is found.
		Fragment fragment = (getActivity().getSupportFragmentManager().findFragmentById(R.id.map));
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}
		super.onDestroyView();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		drawStopMarkers();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Stops are matched by exact equality of coordinates, which works because every marker is
		// built from a stop's own latitude and longitude. Each match clears all active flags and
		// then sets its own, so if coordinates repeat, the last matching stop stays active. The
		// list then refreshes and scrolls to that stop. Returning false lets the map run its
		// default marker-click behaviour as well.
		LatLng position=marker.getPosition();
		for (BusStop busStop:stops){
			if (position.latitude==busStop.getLatitude() && position.longitude==busStop.getLongitude()){
				for (BusStop b:stops){
					b.setActive(false);
				}
				busStop.setActive(true);
				stopAdapter.notifyDataSetChanged();
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(busStop.getLatitude(), busStop.getLongitude()));
				//Add marker to Google Map
				if (selectedMarker!=null)
					selectedMarker.remove();
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_half));
				selectedMarker= googleMap.addMarker(markerOptions);
				listView.setSelection(stops.indexOf(busStop));
			}
		}
		return false;
	}
	@Override
	public void onResume() {
		initViews();
		updateMap();
		addIgnoredView(mainLayout);
		super.onResume();
	}
}
