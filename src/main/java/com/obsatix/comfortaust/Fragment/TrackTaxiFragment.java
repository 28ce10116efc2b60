/*
 * Shows a booked taxi's driver on a map next to the pickup point, and polls a driver-status
 * endpoint while the screen is visible. onResume starts refreshTask, which reschedules itself on
 * the handler and calls requestDriverStatus. A Driver result replaces the current driver and then
 * either redraws the map through refreshMapView or, when its status is not 2, stops polling and
 * goes back. refreshMapView clears the map, places the pickup marker, picks a camera centre and
 * zoom from the pickup-to-driver distance, and adds the driver marker through showDriverMarker.
 * The handler, driver and map fields are shared by these paths, and onPause and onDestroy remove
 * the polling callback.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.Driver;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The ValidFragment lint check is suppressed because the three-argument constructor hands its data
 * over in fields, not in arguments. An instance built with the no-argument constructor keeps
 * pickupLocation, driver and bookingInfo null.
 */
@SuppressLint("ValidFragment")
public class TrackTaxiFragment extends BaseFragment implements
        OnMapReadyCallback {

    /**
     * Set in onAttach and used for resources, preferences, device id and the Activity cast, so
     * nearly every method needs the fragment to be attached.
     */
    private Context context;
    private View rootView;
    private RelativeLayout statusLayout;

    private AddressLocation pickupLocation;
    /**
     * previousDriver holds the driver from before the latest status response and is assigned only
     * in onSuccess.
     */
    private Driver driver, previousDriver;
    private BookingInfo bookingInfo;

    /**
     * Set to this in onCreateView and handed to getMapAsync, so onMapReady on this fragment
     * receives the map.
     */
    private OnMapReadyCallback mapReadyCallback;
    /**
     * Null until onMapReady runs. initMap asks for a map only while this is null, and
     * refreshMapView draws nothing while it is null.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;

    private ImageView callButton, smsButton;
    private RelativeLayout cancelLayout;
    /**
     * Runs both refreshTask and firstDrawTask. onCreateView replaces it with a new Handler.
     */
    private Handler handler = new Handler();
    private float lastDistance = -1;
    /**
     * Stays true until firstDrawTask has run, so only the first driver marker is delayed.
     */
    private boolean isFirstDraw = true;

    private Runnable firstDrawTask = new Runnable() {
        @Override
        public void run() {
            showDriverMarker();
            // Clearing the flag after drawing makes every later refresh call showDriverMarker
            // directly.
            isFirstDraw = false;
        }
    };

    public TrackTaxiFragment() {
        super();
    }

    /**
     * Stores the pickup point, the initial driver and the booking used for status requests, marker
     * titles and button visibility.
     */
    public TrackTaxiFragment(AddressLocation pickupLocation, Driver driver, BookingInfo bookingInfo) {
        super();
        this.pickupLocation = pickupLocation;
        this.driver = driver;
        this.bookingInfo = bookingInfo;
    }

    /**
     * The refresh task.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The setting is in seconds. For example a value of 5 reschedules after 5000 ms. The
            // next run is queued before the request is sent, so polling keeps its pace whatever
            // the response does.
            int time = Utility.parseIntOrDefault(context, getSettings().getBookingStatusInterval());
            handler.postDelayed(refreshTask, time * 1000);

            requestDriverStatus();
        }
    };

    public void startRefresh() {
        // Removing any pending copy first stops two refresh chains from running side by side when
        // startRefresh is called more than once.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }


    /**
     * Calculated midpoint value for 2 location.
     * @param fromLat latitude of the first point
     * @param fromLong longitude of the first point
     * @param toLat latitude of the second point
     * @param toLong longitude of the second point
     * @return the midpoint.
     */
    public static Location midpoint(double fromLat, double fromLong, double toLat, double toLong) {
        // Computes the great-circle midpoint. For example, (0,0) to (0,90) gives dLon = π/2, Bx =
        // 0 and By = 1, so lat3 = atan2(0, √2) = 0 and lon3 = atan2(1, 1) = 45°.
        double dLon = Math.toRadians(toLong - fromLong);

        //convert to radians
        double lat1 = Math.toRadians(fromLat);
        double lat2 = Math.toRadians(toLat);
        double lon1 = Math.toRadians(fromLong);

        double Bx = Math.cos(lat2) * Math.cos(dLon);
        double By = Math.cos(lat2) * Math.sin(dLon);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
        double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

        Location location = new Location("center");
        location.setLatitude(Math.toDegrees(lat3));
        location.setLongitude(Math.toDegrees(lon3));
        return location;
    }

    private void initMap() {
        if (map == null) {
            try {
                // The map arrives later in onMapReady. Any exception here, for example when
                // mapFragment was not found, is only printed.
                mapFragment.getMapAsync(mapReadyCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the map is ready.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        this.map = map;
        // Earlier refreshMapView calls drew nothing while map was null, so the view is redrawn
        // once the map exists.
        refreshMapView();
    }


    /**
     * Called when a request succeeds.
     *
     * @param result  parsed response
     */
    @Override
    public void onSuccess(Object result, int requestType, int requestTime) {
        if (requestType == APIConstants.REQUEST_DRIVER_STATUS) {

            // A result that is not a Driver, null included, is ignored.
            if (result != null && result instanceof Driver) {
                previousDriver = driver;
                driver = ((Driver)result);


                // check msg
                if (!driver.getMessage().equals("")) {
                    // A non-empty server message is shown with an empty title, and the status
                    // check below still runs.
                    showError("", driver.getMessage());
                }

                // any status other than 2 ends tracking
                if (driver.getStatus() != 2) {
                    // Polling is stopped before going back, so no further status request is queued
                    // for a screen that is being left.
                    handler.removeCallbacks(refreshTask);
                    goBack();
                    goBack();
                } else {
                    refreshMapView();
                }

            }
        } else {
            // Every other request type is passed to the base class.
            super.onSuccess(result, requestType, requestTime);
        }
    }

    public void requestDriverStatus() {
        // Without a booking there is no refId to send, so nothing is requested. A fragment built
        // with the no-argument constructor always returns here.
        if (bookingInfo == null) {
            return;
        }
        ArrayList<NameValuePair> paras  = new ArrayList<NameValuePair>();

        paras.add(new BasicNameValuePair("refId", bookingInfo.getRefId()));
        paras.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
        paras.add(new BasicNameValuePair("naACK", "1"));

        // The stored mobile value must split on spaces into exactly three parts. The first is sent
        // as countrycode and the second as mobile, and the third is not used.
        String[] parts = (SharePreferenceData.getMobileNo02(context)).split(" ");

        if(parts.length == 3) {
            paras.add(new BasicNameValuePair("countrycode", parts[0]));
            paras.add(new BasicNameValuePair("mobile", parts[1]));

            // The request type passed here is what onSuccess matches to handle the Driver result.
            new DownloadPostAsyncTask(context, paras, APIConstants.URL_DRIVER_STATUS, this, APIConstants.REQUEST_DRIVER_STATUS, false);
        }
        else{
            // With a malformed number, polling stops and stays stopped until startRefresh runs
            // again, for example in onResume.
            handler.removeCallbacks(refreshTask);
            new DialogOK(getActivity(), "", "No Phone Number is added").show();
        }
    }

    public void bindViews() {
        // Any exception thrown while binding is swallowed, which skips the rest of this block,
        // including the button listeners.
        try {

            statusLayout = (RelativeLayout) rootView.findViewById(R.id.va_root_layout);
            callButton = (ImageView) rootView
                    .findViewById(R.id.call_button);

            smsButton = (ImageView) rootView
                    .findViewById(R.id.imgview_sms);

            cancelLayout = (RelativeLayout) rootView
                    .findViewById(R.id.cancel_layout);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    goBack();
                }
            });
            // mapFragment must be found here before initMap runs, since getMapAsync is called on
            // it.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);


            // Each contact button is visible only when its setting is exactly "true" and the
            // pickup address is non-empty. Otherwise it is GONE and takes no space.
            if (getSettings().getSmsDriverEnabled().equals("true") && !bookingInfo.getPickupAddress().equals("")) {
                smsButton.setVisibility(View.VISIBLE);
            } else {
                smsButton.setVisibility(View.GONE);
            }

            if (getSettings().getCallDriverEnabled().equals("true") && !bookingInfo.getPickupAddress().equals("")) {
                callButton.setVisibility(View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }

            callButton.setOnClickListener(this);
            smsButton.setOnClickListener(this);
        } catch (Exception e) {

        }

    }


    public void refreshMapView(){
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initMap();

                if (map != null) {
                    // clear removes every marker, so the pickup and driver markers are redrawn
                    // from scratch on each refresh.
                    map.clear();

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    map.getUiSettings().setCompassEnabled(true);
                    map.getUiSettings().setRotateGesturesEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);

                    // pickup marker
                    if (pickupLocation != null && !pickupLocation.getStreetNumber().equals("0.0") && !pickupLocation.getStreetName().equals("0.0") &&
                    !pickupLocation.getStreetNumber().equals("") && !pickupLocation.getStreetName().equals("")) {
                        // The pickup coordinates are parsed with getStreetNumber as latitude and
                        // getStreetName as longitude. Empty strings and "0.0" count as missing.
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(Double.parseDouble(pickupLocation.getStreetNumber()), Double.parseDouble(pickupLocation.getStreetName()))).title("Pick up Point").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_usermarker));
                        map.addMarker(markerOptions);

                        // center & zoom
                        if (pickupLocation != null && driver != null && !driver.getLongitude().equals("") && !driver.getLatitude().equals("")
                        && !driver.getLongitude().equals("0.0") && !driver.getLatitude().equals("0.0")) {
                            // This default of 16 is kept for distances from 500 to 800 m, because
                            // none of the branches below match there.
                            int zoom = 16;
                            try {
                                Location point1 = new Location("point A");
                                point1.setLatitude(Double.parseDouble(pickupLocation.getStreetNumber()));
                                point1.setLongitude(Double.parseDouble(pickupLocation.getStreetName()));

                                Location point2 = new Location("point B");
                                point2.setLatitude(Double.parseDouble(driver.getLatitude()));
                                point2.setLongitude(Double.parseDouble(driver.getLongitude()));

                                float distance = point1.distanceTo(point2);

                                // Distances are in metres from distanceTo. For example 1500 m is
                                // not over 2000 but is over 1300, so the zoom is 14. A distance of
                                // 300 m gives 17.
                                if (distance > 2000) {
                                    zoom = 13;
                                } else if (distance > 1300) {
                                    zoom = 14;
                                } else if (distance > 1000) {
                                    zoom = 15;
                                } else if (distance > 800) {
                                    zoom = 16;
                                } else if (distance < 500) {
                                    zoom = 17;
                                }

                                // Centring on the midpoint keeps both the pickup and the driver in
                                // view at the chosen zoom.
                                Location midPoint = midpoint(point1.getLatitude(), point1.getLongitude(), point2.getLatitude(), point2.getLongitude());


                                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(midPoint.getLatitude(), midPoint.getLongitude())).zoom(zoom).build();
                                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }catch (Exception ex) {

                                // If parsing fails, the camera falls back to the pickup point at
                                // whatever zoom had been set before the failure.
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(pickupLocation.getStreetNumber()), Double.parseDouble(pickupLocation.getStreetName()))).zoom(zoom).build();
                                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }

                        } else {
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(pickupLocation.getStreetNumber()), Double.parseDouble(pickupLocation.getStreetName()))).zoom(16).build();
                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }

                    } else {
                        // With no usable pickup point, the camera goes to a fixed default
                        // coordinate at zoom 16.
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(1.360221, 103.826105)).zoom(16).build();

                        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    // The driver marker is drawn only when both coordinates are non-empty and not
                    // "0.0", the same test used for centring.
                    if (driver != null && !driver.getLongitude().equals("") && !driver.getLatitude().equals("")
                            && !driver.getLongitude().equals("0.0") && !driver.getLatitude().equals("0.0")) {
                        if (isFirstDraw) {
                            // first draw: show the driver marker after a delay
                            handler.removeCallbacks(firstDrawTask);
                            handler.postDelayed(firstDrawTask, 2000);
                        } else {
                            showDriverMarker();
                        }
                    }

                    map.getUiSettings().setZoomControlsEnabled(false);
                }
            }
        });
    }

    public void showDriverMarker() {

        // The font file names come from string resources, and both typefaces are loaded again on
        // every call.
        final Typeface titleFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_roboto_bold));
        final Typeface subTitleFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_roboto_light));

        // info window
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Because getInfoWindow returns a view, that view replaces the whole info window.
                // It is built from the marker's title and snippet.
                View v = ((Activity) context).getLayoutInflater().inflate(R.layout.map_amber_info_view, null);

                TextView carBrand = (TextView) v.findViewById(R.id.car_txt);
                TextView carNo = (TextView) v.findViewById(R.id.car_number_txt);

                carBrand.setTypeface(titleFont);
                carNo.setTypeface(subTitleFont);

                // set text
                carBrand.setText(marker.getTitle());
                carNo.setText(marker.getSnippet());

                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // The Maps API calls getInfoContents only when getInfoWindow returns null, so this
                // method is not reached.
                return null;
            }
        });

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_amber_marker);

        // Needs a non-null map and parseable driver coordinates. The title joins the booking's
        // extra text and the driver title, and showInfoWindow opens the custom window at once.
        map.addMarker(new MarkerOptions()
        .position(new LatLng(Double.parseDouble(driver.getLatitude()), Double.parseDouble(driver.getLongitude())))
        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        .title(bookingInfo.getExtra() + " " + driver.getTitle())
        .snippet(driver.getSubtitle())).showInfoWindow();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This stored context is the one every other method relies on.
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (callButton.getId() == view.getId()) {
            if (driver != null) {
                // open phone
                UILApplication.checkCallPermission(getActivity());

                // ACTION_CALL dials directly and needs the call permission. Without it only a
                // permission request is made, and no call is placed on this tap.
                if(UILApplication.isCallPermissionGranted()){
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri
                            .parse("tel:" + driver.getPhone()));
                    context.startActivity(intent);
                }else{
                    UILApplication.requestCallPermission(getActivity());
                }
            }
        } else if (smsButton.getId() == view.getId()) {
            if (driver != null) {
                // An sms URI with the driver's phone opens a messaging app addressed to the
                // driver.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", driver.getPhone(), null)));
            }
        } else {
            // Clicks from views other than the two contact buttons go to the base class.
            super.onClick(view);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is cast to FragmentActivity, so the host activity must be one.
        setActivity((FragmentActivity)context);

        mapReadyCallback = this;
        handler = new Handler();
        // A view left from an earlier creation is detached from its parent and dropped, so a fresh
        // layout is inflated every time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        rootView = null;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.track_taxi_layout, null);

            // bindViews runs before refreshMapView and initMap because it finds mapFragment.
            bindViews();
            onHeaderSet("Track Taxi");

            refreshMapView();

        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        // The map is requested here as well. The refreshMapView call above runs later on the UI
        // thread and may find map still null.
        initMap();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops polling so no status request or reschedule runs after destruction.
        handler.removeCallbacks(refreshTask);
        removeIgnoredView2(statusLayout);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map fragment is looked up in the activity's fragment manager and removed if it is
        // found there.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
        if (f != null)
            getFragmentManager().beginTransaction().remove(f).commit();
    }

    @Override
    public void onPause() {
        // Polling runs only while the fragment is resumed. onResume restarts it through
        // startRefresh.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        // startRefresh runs the first status request immediately instead of waiting one interval.
        startRefresh();
        super.onResume();
        addIgnoredView(statusLayout);
        refreshMapView();
    }

}
