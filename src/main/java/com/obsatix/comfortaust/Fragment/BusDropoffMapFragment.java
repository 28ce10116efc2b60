/*
 * Shows a list of bus stops and a Google map of them, lets the user pick one drop-off stop, and
 * hands the choice back through the callback given to the constructor. onCreateView inflates the
 * layout and injects backLayout and mainLayout; onResume then runs setupViews and loadMap, which
 * asks for the map and, once onMapReady stores it, draws it in updateMap. The selected stop is not
 * held in a field: it is the active flag on the BusStop objects in the shared stops list, which
 * marker clicks, the back button and the confirm button all read or change. Confirm reports the
 * first active stop in one of three forms, chosen by addressMode and the "ID" argument.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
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
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.AddressTypeEnum;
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
public class BusDropoffMapFragment extends BaseFragment implements PopupCallback, GoogleMap.OnMarkerClickListener, OnMapReadyCallback{

    private ImageLoader imageLoader;
    private View rootView;
    private Context context;
    private PopupCallback popupCallback;

    SupportMapFragment mapFragment;
    ListView stopList;
    BusStopAdapter stopAdapter;
    CustomTextView stopCountText;
    Handler mapHandler;
    Runnable cameraTask;
    private Handler uiHandler = null;
    private JsonCallback jsonCallback;
    OnMapReadyCallback mapReadyCallback;
    private DialogProgressBar progressDialog;
    private boolean isSelectionPending = false;
    private GoogleMap googleMap;
    /**
     * The one pin_dropoff marker on the map; each place that adds a new one removes this first, so
     * only one drop-off pin shows at a time.
     */
    private Marker selectedMarker;
    private boolean isMapReady = false;
    BusDropoffMapFragment thisFragment;
    private TextView confirmButton;
    private Location lastLocation;
    private int polylineWidth = 10;
    /**
     * Supplied by the caller, and also passed to the list adapter; the active flag of each element
     * is the selection state.
     */
    List<BusStop> stops;
    RelativeLayout backLayout;
    RelativeLayout mainLayout;
    /**
     * Receives the confirmed stop from onClick.
     */
    private PopupCallback selectionCallback;
    boolean addressMode;
    /**
     * Zero means no "ID" argument was given; a non-zero value changes how back and confirm leave
     * the screen and is sent back as the request code.
     */
    private int selectedStopId = 0;

    /**
     * Leaves stops and selectionCallback null, although setupViews and onClick read both.
     */
    public BusDropoffMapFragment() {

    }

    /**
     * addressMode stays false with this constructor.
     */
    public BusDropoffMapFragment(PopupCallback mapSelectionCallback, List<BusStop> stops) {
        this.selectionCallback = mapSelectionCallback;
        this.stops = stops;
    }

    public BusDropoffMapFragment(PopupCallback addressSelectionCallback, List<BusStop> stops, boolean addressMode) {
        this.selectionCallback = addressSelectionCallback;
        this.stops = stops;
        this.addressMode = addressMode;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent "ID" and an ID of 0 are treated
     * alike.
     */
    private void readArguments() {
        if (this.getArguments() != null) {
            selectedStopId = this.getArguments().getInt("ID");
        }
    }

    /**
     * The first call requests the map asynchronously with this fragment as the callback (set in
     * onCreateView); once googleMap is set, later calls redraw straight away. mapFragment must
     * already be found by setupViews.
     */
    private void loadMap() {

        if (googleMap == null) {
            try {
                mapFragment.getMapAsync(mapReadyCallback);
            } catch (Exception exceptionVal) {
                exceptionVal.toString();
            }
        } else {
            updateMap();
        }
    }


    /**
     * Needs rootView from onCreateView and backLayout from injection, and is called on every
     * resume, so it builds a fresh adapter each time. With 3 stops the header reads "3 STOPS
     * AVAILABLE".
     */
    public void setupViews() {
        stopList = (ListView) rootView.findViewById(R.id.stop_list);
        stopAdapter = new BusStopAdapter(context, stops , imageLoader, "dropoff", popupCallback);
        stopList.setAdapter(stopAdapter);

        stopCountText = (CustomTextView) rootView.findViewById(R.id.stops_text);
        stopCountText.setText(stops.size() + " STOPS AVAILABLE");

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In address mode the selection is left as is; otherwise every active flag is
                // cleared, then the screen goes back if an ID was passed, or removes itself with
                // the slide-down animation if not.
                if(addressMode) {
                    goBack();
                } else {
                    for(BusStop stop : stops) {
                        stop.setActive(false);
                    }
                    if(selectedStopId != 0) {
                        goBack();
                    } else {
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_down, R.anim.slide_down).remove(thisFragment).commit();
                    }

                }
            }
        });

        confirmButton = (TextView) rootView.findViewById(R.id.confirm);

        stopList = (ListView) rootView.findViewById(R.id.stop_list);
        // The map is a child fragment of this one, so it is looked up through the child fragment
        // manager.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.pickup_map);
        confirmButton.setOnClickListener(this);
    }



    /**
     * Handles the request code passed to the GPS dialog in onCreateView by opening the system
     * location settings, and a BUS_STOP_REQUEST result by moving the drop-off pin to that stop;
     * any other code goes to BaseFragment.
     */
    @Override
    public void onPopupResult(Object data, int requestCode, int resultCode, View view) {
        if(requestCode == Constants.GPS_SETTINGS_REQUEST) {
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else if(requestCode == Constants.BUS_STOP_REQUEST) {
            BusStop stop = (BusStop) data;
            // Before onMapReady there is no map to draw on, so the result is dropped.
            if (googleMap == null) {
                return;
            }
            MarkerOptions startMarkerOptions = new MarkerOptions().position(new LatLng(stop.getLatitude(),stop.getLongitude()));
            if (selectedMarker != null) {
                selectedMarker.remove();
            }
            startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_dropoff));
            selectedMarker = googleMap.addMarker(startMarkerOptions);
            // Zoom 16 centres the camera closely on the chosen stop.
            CameraPosition newPosition = new CameraPosition.Builder()
                    .target(new LatLng(stop.getLatitude(), stop.getLongitude()))
                    .zoom(16)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(newPosition));
        } else {
            super.onPopupResult(data, requestCode, resultCode, view);
        }
    }

    /**
     * Clears the map and redraws it from the stops list: a centred pin_stop marker for each stop,
     * a pin_dropoff marker over the active stop, and a pin_current marker if lastLocation is set.
     * The camera is then fitted to all stop positions.
     */
    public void updateMap() {
        if(googleMap != null) {
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            UILApplication.checkLocationPermission(getActivity());
            if(UILApplication.isLocationPermissionGranted()) {
                googleMap.setMyLocationEnabled(false);
            }
            googleMap.setOnMarkerClickListener(this);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // Collects every stop position so the camera can show them all.
            final  LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(BusStop stop : stops) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(stop.getLatitude(), stop.getLongitude()));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_stop));
                markerOptions.anchor(0.5f, 0.5f);
                googleMap.addMarker(markerOptions);
                builder.include(markerOptions.getPosition());
                if(stop.isActive()) {
                    MarkerOptions startMarkerOptions = new MarkerOptions().position(new LatLng(stop.getLatitude(), stop.getLongitude()));
                    if (selectedMarker != null) {
                        selectedMarker.remove();
                    }
                    startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_dropoff));
                    selectedMarker = googleMap.addMarker(startMarkerOptions);
                }
            }

            // LatLngBounds.Builder.build throws when no point was included, so an empty stops list
            // skips the camera fit.
            if(stops.size() > 0 ) {
                final LatLngBounds bounds = builder.build();
                // Fit all stops into the map once its view has a size
                cameraTask = new Runnable() {
                    @Override
                    public void run() {
                        int width = mapFragment.getView().getWidth();
                        int height = mapFragment.getView().getHeight();
                        // Uses the map view's current width and height with 50 px padding around
                        // the bounds.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 50);
                        googleMap.moveCamera(cameraUpdate);
                    }
                };
                // The handler is created once on the main looper and reused; onDestroy removes the
                // pending cameraTask through it.
                if(mapHandler == null) {
                    mapHandler = new Handler(Looper.getMainLooper());
                } else {
                    mapHandler.removeCallbacks(cameraTask);
                }
                mapHandler.post(cameraTask);
            }

            if (lastLocation != null) {
                MarkerOptions currentMarkerOptions = new MarkerOptions()
                        .position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                currentMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_current));
                googleMap.addMarker(currentMarkerOptions);
            }
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.color(Color.BLUE);
            lineOptions.width(polylineWidth);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
        }

    }

    /**
     * The stored context is used by onCreateView for dialogs and is cast to FragmentActivity
     * there, so the host must be a FragmentActivity.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * The confirm button takes the first active stop in list order; with none active it shows a
     * dialog and stays open.
     */
    @Override
    public void onClick(View view) {

        if(confirmButton.getId() == view.getId()) {
            BusStop selectedStop = null;
            for(BusStop stop : stops) {
                if(stop.isActive()) {
                    selectedStop = stop;
                    break;
                }
            }
            if(selectedStop == null) {
                new DialogOK(context, "", "Please select drop-off stop.").show();
            } else {
                if(addressMode) {
                    // A stop is packed into an AddressLocation field by field: name as unit
                    // number, latitude and longitude as strings in the street number and street
                    // name, stop code as city. A latitude of -33.8688 becomes "-33.8688".
                    AddressLocation address = new AddressLocation();
                    address.setUnitNumber(selectedStop.getStopName());
                    address.setAddressType(AddressTypeEnum.BUS_STOP);
                    address.setStreetNumber(String.valueOf(selectedStop.getLatitude()));
                    address.setStreetName(String.valueOf(selectedStop.getLongitude()));
                    address.setCity(selectedStop.getStopCode());
                    selectionCallback.onPopupResult(address, Constants.ADDRESS_REQUEST, 0, null);

                    goBack();

                } else if(selectedStopId != 0) {
                    // The caller gets its own ID argument back as the request code.
                    selectionCallback.onPopupResult(selectedStop, selectedStopId, 0, null);
                    goBack();
                } else {
                    selectionCallback.onPopupResult(selectedStop, Constants.BUS_STOP_REQUEST, 0, null);
                    // With no ID, the result goes out as BUS_STOP_REQUEST and this fragment
                    // removes itself instead of going back.
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_down, R.anim.slide_down).remove(thisFragment).commit();
                }
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Each view creation sends a screen-view hit to the application's analytics tracker.
        Tracker t = ((UILApplication)getActivity().getApplication()).getTracker();
        t.setScreenName("Select drop-off stop");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        thisFragment = this;
        this.imageLoader = ImageLoader.getInstance();
        uiHandler = new Handler();
        // These self-references are what loadMap, setupViews and the dialogs hand out as
        // callbacks.
        jsonCallback = this;
        mapReadyCallback = this;
        popupCallback = this;
        rootView = null;
        progressDialog = new DialogProgressBar(this.context, true);
        if(android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Clears whatever the container already holds before the new view is inflated.
        container.removeAllViewsInLayout();
        this.setActivity((FragmentActivity) context);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bus_map_layout_new, null);
            // Injection fills backLayout and mainLayout, which setupViews and onResume need.
            ButterKnife.inject(this, rootView);
            uiHandler = new Handler();
            // selectedStopId is read here, before onResume builds the views that depend on it.
            readArguments();
            // The dialog reports back through onPopupResult with GPS_SETTINGS_REQUEST.
            if(!Utility.isLocationEnabled(context)) {
                new DialogOKCancel(context, "Please turn on  GPS to get your current location", this, Constants.GPS_SETTINGS_REQUEST).show();
            }
            onHeaderSet("Find Locations");
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Undoes the addIgnoredView from onResume and drops any pending camera task so it cannot run
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeIgnoredView2(mainLayout);
        if(mapHandler != null && cameraTask != null) {
            mapHandler.removeCallbacks(cameraTask);
        }
    }

    /**
     * Removes the bus_map fragment from the activity's manager, if one is there, before the view
     * is torn down.
     */
    @Override
    public void onDestroyView() {

        Fragment fragment = (getActivity().getSupportFragmentManager().findFragmentById(R.id.bus_map));
        if(fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
        super.onDestroyView();
    }

    /**
     * From here on, loadMap redraws directly instead of requesting the map again.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        updateMap();
    }

    /**
     * Matches the tapped marker to a stop by exact coordinate equality, which holds because every
     * marker is built from the stop's own latitude and longitude. A match makes that stop the only
     * active one, refreshes the list, moves the drop-off pin and scrolls the list to the stop.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng position = marker.getPosition();
        for(BusStop stop : stops) {
            if (position.latitude == stop.getLatitude() && position.longitude == stop.getLongitude()) {
                for(BusStop itr : stops) {
                    itr.setActive(false);
                }
                stop.setActive(true);
                stopAdapter.notifyDataSetChanged();
                MarkerOptions startMarkerOptions = new MarkerOptions().position(new LatLng(stop.getLatitude(),stop.getLongitude()));
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_dropoff));
                selectedMarker = googleMap.addMarker(startMarkerOptions);
                stopList.setSelection(stops.indexOf(stop));
            }
        }
        // Returning false lets the map run its default marker-click behaviour as well.
        return false;
    }

    /**
     * setupViews must run before loadMap, because it finds mapFragment; mainLayout is registered
     * here and unregistered in onDestroy.
     */
    @Override
    public void onResume() {
        setupViews();
        loadMap();
        addIgnoredView(mainLayout);
        super.onResume();
    }

}
