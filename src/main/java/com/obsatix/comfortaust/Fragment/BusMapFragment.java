/*
 * Lets the user choose a pickup and a drop-off bus stop on a Google map, then hands the pair back
 * through the PopupCallback given to the constructor. onResume calls setupViews, which finds the
 * map fragment and wires the pickup and drop-off rows, and then initMap, which either waits for
 * onMapReady or redraws at once; both routes end in addStopMarkers. A stop can be chosen from a
 * marker's info-window buttons or from a child list fragment that reports back through
 * onPopupResult. Each route updates pickupStop or dropoffStop and moves that marker, and the
 * confirm button is enabled only while both are set.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.Adapter.BusStopInfoWindowAdapter;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.MapWrapperLayout;
import com.obsatix.comfortaust.CustomView.OnInfoWindowElemTouchListener;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class BusMapFragment extends BaseFragment implements OnMapReadyCallback
{


	/**
	 * Set to this in onCreateView; initMap passes it to getMapAsync so that onMapReady runs once
	 * the map exists.
	 */
	OnMapReadyCallback mapReadyCallback;
	SupportMapFragment mapFragment;
	private Context context;
	private GoogleMap map;
	private View rootView;
	private Location currentLocation;
	private DialogProgressBar progressDialog;
	private JsonCallback jsonCallback;
	private TextView confirmButton;
	private PopupCallback popupCallback;
	/**
	 * Read from the "ID" argument; stays 0 when no arguments were supplied.
	 */
	private int busId;
	/**
	 * Current selections, null until chosen; the confirm button is enabled only when both are
	 * non-null.
	 */
	BusStop pickupStop;
	BusStop dropoffStop;
	private RelativeLayout pickupLayout;
	private RelativeLayout dropoffLayout;
	private TextView pickupLabel;
	private TextView dropoffLabel;
	private Marker pickupMarker;
	private Marker dropoffMarker;
	private View.OnClickListener clickListener;
	private ViewGroup infoWindowView;
	private OnInfoWindowElemTouchListener pickupTouchListener;
	private OnInfoWindowElemTouchListener dropoffTouchListener;
	private Button infoPickupButton;
	private Button infoDropoffButton;
	/**
	 * Both maps are keyed by marker id and rebuilt together in addStopMarkers; only stop markers
	 * are entered, so the pickup, drop-off and location markers look up to null.
	 */
	Map<String, Marker> markers;
	Map<String, BusStop> markerStops;
	private TextView infoTitle;
	private TextView infoSnippet;

	private boolean initialized = false;
	private boolean pendingRefresh = false;
	private String searchKey;
	private Handler handler = null;
	/**
	 * In dp; converted to pixels with dpToPx for the info-window offset.
	 */
	private int defaultPadding = 10;
	/**
	 * Receives the final pickup and drop-off list from onClick.
	 */
	private PopupCallback stopCallback;
	/**
	 * Shared with the child list fragments, and the setActive calls in the row listeners change
	 * these same BusStop objects.
	 */
	List<BusStop> stops;

	public BusMapFragment() {
	}

	/**
	 * Only this constructor sets stopCallback and stops, which addStopMarkers, the row listeners
	 * and onClick all read.
	 */
	public BusMapFragment(PopupCallback callback, List<BusStop> stops) {
		this.stopCallback = callback;
		this.stops = stops;
	}

	/**
	 * Multiplies by the screen density and adds 0.5 so the int cast rounds to nearest: 10 dp at
	 * density 1.5 gives 15.5, cast to 15; at density 2.0 it gives 20.5, cast to 20.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void loadArguments() {
		if (getArguments() != null) {
			busId = getArguments().getInt("ID");
		}
	}
	RelativeLayout backLayout;
	RelativeLayout mainLayout;
	private void initMap() {
		// With no map yet, the async request ends in onMapReady, which stores the map and calls
		// addStopMarkers; once a map is held, later resumes redraw directly.
		if (map == null) {
			// Try to obtain the map from the SupportMapFragment.
			try {

				mapFragment.getMapAsync(mapReadyCallback);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Redraws so the markers reflect selections made while the fragment was paused.
			addStopMarkers();
		}
	}


	public void setupViews() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

		// Must run before initMap, which calls getMapAsync on this field.
		mapFragment = ((SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map));
		// Re-evaluated on every resume so the button matches the selections kept in the fields.
		if (pickupStop == null || dropoffStop == null) {
			confirmButton = (TextView) rootView
					.findViewById(R.id.confirmBookingButton);
			confirmButton.setBackgroundResource(R.drawable.button_gray);
			confirmButton.setEnabled(false);
		} else {

			confirmButton = (TextView) rootView
					.findViewById(R.id.confirmBookingButton);
			confirmButton.setBackgroundResource(R.drawable.button_green);
			confirmButton.setEnabled(true);
			confirmButton.setOnClickListener(this);
		}


		pickupLayout = (RelativeLayout) rootView
				.findViewById(R.id.selectPickupLayout);
		dropoffLayout = (RelativeLayout) rootView
				.findViewById(R.id.selectDropOffLayout);

		pickupLabel = (TextView) rootView.findViewById(R.id.pickup_label);
		dropoffLabel = (TextView) rootView.findViewById(R.id.dropoff_label);

		pickupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Builds the list for the pickup chooser. Stops at the drop-off's exact
				// coordinates are left out, so one place can't be both ends; for example, with
				// stops A, B and C and drop-off B, the chooser gets A and C.
				List<BusStop> filteredStop = new LinkedList<>();
				if (dropoffStop != null) {
					for (BusStop stop : stops) {
						if (stop.getLatitude() != dropoffStop.getLatitude() || stop.getLongitude() != dropoffStop.getLongitude()) {
							filteredStop.add(stop);
						}
					}
				} else {
					// Without a drop-off the chooser receives the stops list itself, not a copy.
					filteredStop = stops;
				}

				// Marks as active only the stop whose coordinates equal the current pickup; with
				// no pickup, the active flags keep whatever values they had.
				if (pickupStop != null) {
					for (BusStop stop : filteredStop) {
						if (stop.getLatitude() == pickupStop.getLatitude() && stop.getLongitude() == pickupStop.getLongitude()) {
							stop.setActive(true);
						} else {
							stop.setActive(false);
						}
					}
				}
				// The child gets this fragment as its PopupCallback, and onPopupResult handles a
				// pickup under BUS_PICKUP_SELECTED; the back-stack entry lets Back pop the child
				// off R.id.container.
				BusPickupMapFragment busPickupMapFragment = new BusPickupMapFragment(popupCallback, filteredStop);
				getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit).add(R.id.container, busPickupMapFragment)
						.addToBackStack("busPickup").commit();
			}
		});

		dropoffLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mirror of the pickup row: excludes stops at the pickup's coordinates and marks
				// the current drop-off as active.
				List<BusStop> filteredStop = new LinkedList<>();
				if (pickupStop != null) {
					for (BusStop stop : stops) {
						if (stop.getLatitude() != pickupStop.getLatitude() || stop.getLongitude() != pickupStop.getLongitude()) {
							filteredStop.add(stop);
						}
					}
				} else {
					filteredStop = stops;
				}
				if (dropoffStop != null) {
					for (BusStop stop : filteredStop) {
						if (stop.getLatitude() == dropoffStop.getLatitude() && stop.getLongitude() == dropoffStop.getLongitude()) {
							stop.setActive(true);
						} else {
							stop.setActive(false);
						}
					}
				}

				BusDropoffMapFragment busDropoffMapFragment = new BusDropoffMapFragment(popupCallback, filteredStop);
				getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit).add(R.id.container, busDropoffMapFragment)
						.addToBackStack("busDropoff").commit();
			}
		});
	}

	@Override
	public void onPopupResult(Object result, int requestCode, int resultCode,
							  View button) {
		// The GPS dialog in onCreateView uses this request code; it opens the system location
		// settings screen.
		if (requestCode == Constants.LOCATION_SETTINGS) {
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}else if(requestCode == Constants.BUS_PICKUP_SELECTED){
			/**code for selecting pickup location**/
			BusStop stop = (BusStop) result;
			// Unlike the info-window buttons, this path does not clear a matching drop-off,
			// because the chooser list already left out the drop-off's coordinates.
			this.pickupStop = stop;
			pickupLabel.setText(pickupStop.getStopCode());
			MarkerOptions markerOpt = new MarkerOptions()
					.position(new LatLng(stop.getLatitude(), stop.getLongitude()));
			// Removes the previous pickup marker so that only one is on the map.
			if (pickupMarker != null) {
				pickupMarker.remove();
			}
			markerOpt.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.pickup_icon));
			pickupMarker = map.addMarker(markerOpt);

			if (pickupStop != null && dropoffStop != null) {
				confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
				confirmButton.setBackgroundResource(R.drawable.button_green);
				confirmButton.setEnabled(true);
				// this is the fragment itself; clickListener holds the same object, so both ways
				// of wiring the button reach onClick.
				confirmButton.setOnClickListener(this);
			} else {

				confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
				confirmButton.setBackgroundResource(R.drawable.button_gray);
				confirmButton.setEnabled(false);
			}
		}else if(requestCode == Constants.BUS_DROPOFF_SELECTED){
			/**code for selecting dropoff location**/
			BusStop stop = (BusStop) result;
			this.dropoffStop = stop;
			dropoffLabel.setText(dropoffStop.getStopCode());
			MarkerOptions markerOpt = new MarkerOptions()
					.position(new LatLng(stop.getLatitude(), stop.getLongitude()));
			if (dropoffMarker != null) {
				dropoffMarker.remove();
			}
			markerOpt.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.dropoff_icon));
			dropoffMarker = map.addMarker(markerOpt);
			if (pickupStop != null && dropoffStop != null) {
				confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
				confirmButton.setBackgroundResource(R.drawable.button_green);
				confirmButton.setEnabled(true);
				confirmButton.setOnClickListener(this);
			} else {

				confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
				confirmButton.setBackgroundResource(R.drawable.button_gray);
				confirmButton.setEnabled(false);
			}
		}

		else {
			// Any other request code goes to BaseFragment's handling.
			super.onPopupResult(result, requestCode, resultCode, button);
		}
	}

	/**
	 * Rebuilds every stop marker from stops. map.clear() also drops the pickup, drop-off and
	 * location markers, and this method redraws them.
	 */
	public void addStopMarkers() {
		// Both the map and an attached activity are needed, because the info window is inflated
		// from the activity below.
		if (map == null || getActivity() == null)
			return;
		map.clear();
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		UILApplication.checkLocationPermission(getActivity());
		if (UILApplication.isLocationPermissionGranted()) {
			map.setMyLocationEnabled(false);
		}
		map.getUiSettings().setCompassEnabled(false);
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.getUiSettings().setZoomGesturesEnabled(true);
		List<LatLng> positions = new ArrayList<LatLng>();
		markers = new HashMap<>();
		markerStops=new HashMap<>();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		// Each stop gets one marker, its position is added to the bounds used for the camera fit,
		// and it is entered in both id maps.
		for (BusStop stop : stops) {
			MarkerOptions markerOpt = new MarkerOptions()
					.position(new LatLng(stop.getLatitude(), stop.getLongitude()))
					.title(stop.getStopCode())
					.snippet(stop.getStopCode());
			// Centres the stop icon on the coordinate rather than anchoring it at its bottom edge.
			markerOpt.anchor(0.5f, 0.5f);
			markerOpt.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.stop_icon));
			bounds.include(markerOpt.getPosition());
			Marker mMarker = map.addMarker(markerOpt);
			Log.i("**Marker ID**", String.valueOf(mMarker.getId()));
			mMarker.setTitle(stop.getStopCode());
			// Replaces the snippet set in the options with the arrival time; for example, 5
			// minutes shows "(5m)", while the title stays the stop code.
			mMarker.setSnippet("(" + stop.getArrivalMinutes() + "m)");
			markers.put(mMarker.getId(), mMarker);
			markerStops.put(mMarker.getId(),stop);
			positions.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
		}
		// LatLngBounds.Builder.build() throws when nothing was included, so an empty stops list
		// skips the camera fit. The 100 is padding in pixels.
		if (!stops.isEmpty()) {
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(),100);
			map.moveCamera(update);
		}
		// These three markers are drawn after the stop markers and are not entered in markers or
		// markerStops, so clicking them opens no window.
		if (pickupStop != null) {
			pickupMarker = map.addMarker(new MarkerOptions()
					.position(new LatLng(pickupStop.getLatitude(), pickupStop.getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_icon)));
		}
		if (dropoffStop != null) {
			dropoffMarker = map.addMarker(new MarkerOptions()
					.position(new LatLng(dropoffStop.getLatitude(), dropoffStop.getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_icon)));
		}
		if (currentLocation != null) {
			MarkerOptions markerOpt = new MarkerOptions().position(new LatLng
					(currentLocation.getLatitude(), currentLocation.getLongitude()));
			markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.black_circle));
			map.addMarker(markerOpt);
		}


		final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) rootView.findViewById(R.id.map_relative_layout);
		mapWrapperLayout.setMapAndOffset(map,dpToPx(context,defaultPadding));

		// One info-window view is inflated on each redraw, and its title, snippet and two buttons
		// are handed to BusStopInfoWindowAdapter below.
		infoWindowView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.map_marker_info_window, null);

		infoTitle = (TextView) infoWindowView.findViewById(com.obsatix.comfortaust.R.id.title);
		infoSnippet = (TextView) infoWindowView
				.findViewById(R.id.snippet);
		infoPickupButton = (Button) infoWindowView
				.findViewById(R.id.button_pickup);
		infoDropoffButton = (Button) infoWindowView
				.findViewById(R.id.button_dropoff);

		// Takes the normal and pressed drawables; onClick receives the marker whose window was
		// touched, and its stop is looked up in markerStops.
		pickupTouchListener = new OnInfoWindowElemTouchListener(context, infoPickupButton,
				getResources().getDrawable(R.drawable.button_green_info_window),
				getResources().getDrawable(R.drawable.button_green_pressed_info_window)) {
			@Override
			protected void onClick(View view, Marker marker) {
				markers.get(marker.getId()).hideInfoWindow();

				BusStop stop = markerStops.get(marker.getId());
				pickupStop = stop;
				// Compares object identity, so choosing the stop already set as drop-off clears
				// the drop-off, its marker and its label, and the two ends never hold the same
				// BusStop.
				if(dropoffStop==pickupStop){
					dropoffStop = null;
					dropoffMarker.remove();
					dropoffLabel.setText("");
				}

				pickupLabel.setText(pickupStop.getStopCode());

				MarkerOptions markerOpt = new MarkerOptions()
						.position(new LatLng(stop.getLatitude(), stop.getLongitude()));
				markerOpt.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.pickup_icon));
				if(pickupMarker!=null){
					pickupMarker.remove();
				}
				pickupMarker = map.addMarker(markerOpt);
				if (pickupStop != null && dropoffStop != null) {
					confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
					confirmButton.setBackgroundResource(R.drawable.button_green);
					confirmButton.setEnabled(true);
					// Uses clickListener, which holds this fragment, because this inside the
					// anonymous class refers to the listener.
					confirmButton.setOnClickListener(clickListener);
				} else {

					confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
					confirmButton.setBackgroundResource(R.drawable.button_gray);
					confirmButton.setEnabled(false);
				}
			}
		};
		infoPickupButton.setOnTouchListener(pickupTouchListener);


		dropoffTouchListener = new OnInfoWindowElemTouchListener(context, infoDropoffButton,
				getResources().getDrawable(R.drawable.button_green_info_window),
				getResources().getDrawable(R.drawable.button_green_pressed_info_window)) {
			@Override
			protected void onClick(View view, Marker marker) {
				markers.get(marker.getId()).hideInfoWindow();
				BusStop stop = markerStops.get(marker.getId());
				dropoffStop=stop;
				// The same rule as the pickup button, with the ends reversed.
				if(pickupStop==dropoffStop){
					pickupStop = null;
					pickupMarker.remove();
					pickupLabel.setText("");
				}
				dropoffLabel.setText(dropoffStop.getStopCode());

				MarkerOptions markerOpt = new MarkerOptions()
						.position(new LatLng(stop.getLatitude(), stop.getLongitude()
								));


				if(dropoffMarker!=null){
					dropoffMarker.remove();
				}
				markerOpt.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.dropoff_icon));
				dropoffMarker = map.addMarker(markerOpt);

				if (pickupStop != null && dropoffStop != null) {
					confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
					confirmButton.setBackgroundResource(R.drawable.button_green);
					confirmButton.setEnabled(true);
					confirmButton.setOnClickListener(clickListener);
				} else {

					confirmButton = (TextView) rootView.findViewById(R.id.confirmBookingButton);
					confirmButton.setBackgroundResource(R.drawable.button_gray);
					confirmButton.setEnabled(false);
				}
			}
		};

		infoDropoffButton.setOnTouchListener(dropoffTouchListener);

		// The adapter receives the pickupStop and dropoffStop objects current at this call; later
		// reassignments of the fields do not change what it holds.
		map.setInfoWindowAdapter(new BusStopInfoWindowAdapter(getActivity(), markers, mapWrapperLayout, infoSnippet, infoTitle, pickupTouchListener, dropoffTouchListener, infoWindowView, markerStops, pickupStop, dropoffStop));



		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				BusStop stop = markerStops.get(marker.getId());
				// Styles are reset on every click, then only the button for the end this stop
				// already fills is disabled; for example, tapping the current pickup stop disables
				// the pickup button.
				pickupTouchListener.resetStyle();
				dropoffTouchListener.resetStyle();
				if(stop==pickupStop){
					pickupTouchListener.setDisabledStyle();
				} else if(stop==dropoffStop){
					dropoffTouchListener.setDisabledStyle();
				}
				// Markers with no entry in markerStops open no window.
				if(stop!= null){
					marker.showInfoWindow();
				}

				// Returning true consumes the click, so the map's default behaviour of centring on
				// the marker and showing its own window does not run.
				return true;
			}
		});

		map.getUiSettings().setZoomControlsEnabled(false);
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Kept for the dialogs, dpToPx and the touch listeners; it is available from attach
		// onward.
		context = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled, and the list order is pickup, then drop-off.
		if (confirmButton.getId() == v.getId()) {
			List<BusStop> busStops = new ArrayList<BusStop>();
			busStops.add(pickupStop);
			busStops.add(dropoffStop);
			// Sent with resultCode 0 and a null button; goBack then leaves this screen.
			stopCallback.onPopupResult(busStops, Constants.BUS_STOPS_SELECTED, 0, null);
			goBack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Tracker mTracker = ((UILApplication) getActivity().getApplication()).getTracker();
		mTracker.setScreenName("Select Stops");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		handler = new Handler();
		// All four callback fields point at this fragment.
		jsonCallback = this;
		mapReadyCallback = this;
		popupCallback = this;
		clickListener = this;
		rootView = null;
		progressDialog = new DialogProgressBar(context, true);
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Clears the container's existing children before the new view is inflated.
		container.removeAllViewsInLayout();
		setActivity((FragmentActivity) context);


		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.activity_provide_pickup_dropoff, null);
			// Fills backLayout and mainLayout through the generated injector, which fails if
			// either id is missing from the layout.
			ButterKnife.inject(this,rootView);

			handler = new Handler();
			// Runs after inflation; busId depends only on the arguments.
			loadArguments();

			// When location services are off, a dialog tagged LOCATION_SETTINGS is shown, and its
			// answer returns through onPopupResult.
			if (!Utility.isLocationEnabled(context)) {
				DialogOKCancel dialogOKCancel = new DialogOKCancel(context,
						"Please turn on  GPS to get your current location",
						this, Constants.LOCATION_SETTINGS);
				dialogOKCancel.show();
			}
			onHeaderSet("Find Locations");
		} else {

			// If this is attached to a parent, discard it from the old parent
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}

		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeIgnoredView2(mainLayout);
	}

	@Override
	public void onDestroyView() {

		// Remove the map fragment hosted by the activity
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.map);

		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}

		super.onDestroyView();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stored so that later resumes take the direct redraw path in initMap.
		map = googleMap;
		addStopMarkers();
	}

	@Override
	public void onResume() {
		// setupViews must come first, because it finds mapFragment and the labels that initMap and
		// addStopMarkers use.
		setupViews();
		initMap();
		addIgnoredView(mainLayout);
		super.onResume();
	}
}
