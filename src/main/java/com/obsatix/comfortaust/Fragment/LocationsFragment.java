/*
 * Shows a Google map centred on the device's current fix and, when a destination address is passed
 * in, marks it and draws a dotted walking route to it. Lifecycle callbacks drive it: onAttach
 * stores the context, onCreateView binds the views and asks for the map, onMapReady stores the
 * GoogleMap, and onResume either redraws or asks MyLocation for a fix whose callback redraws.
 * refreshMap is the main redraw routine; it clears the map, re-adds the markers and, in
 * destination mode, starts GetDirectionsAsyncTask, which fetches XML directions, turns the steps
 * and their decoded polylines into points, and hands them to drawRoute. Address lookups answer
 * through onSuccess, which updates fetchedAddress, selectedAddress and the address text.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.MyLocation;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lint's ValidFragment check is suppressed because the class has constructors that take arguments;
 * a fragment the system rebuilds through the no-argument constructor has a null popupCallback and
 * destinationAddress.
 */
@SuppressLint("ValidFragment")
public class LocationsFragment extends BaseFragment implements OnMapReadyCallback {

    private View rootView;
    private Context context;
    /**
     * Mode read from the "ID" argument and compared with Constants.LOCATION_DESTINATION, both to
     * pick the destination marker and to decide whether a route is requested; stays 0 when no
     * arguments are set.
     */
    private int locationId;
    /**
     * Polyline width in pixels, used by drawRoute and by the options built at the end of
     * refreshMap.
     */
    private int lineWidth = 10;
    SupportMapFragment mapFragment;
    private JsonCallback jsonCallback;
    /**
     * Set to this in onCreateView and passed by initMap to getMapAsync, so this fragment's
     * onMapReady receives the map.
     */
    OnMapReadyCallback mapReadyCallback;
    /**
     * Null until onMapReady runs; refreshMap does nothing while it is null, and initMap asks for
     * the map only while it is null.
     */
    private GoogleMap googleMap;
    /**
     * Last fix from the MyLocation callback; while it is null, refreshMap centres on a fixed
     * fallback coordinate instead.
     */
    private Location currentLocation;
    /**
     * Final, so onDestroy cancels the same instance that requestCurrentLocation started.
     */
    private final MyLocation myLocation = new MyLocation();
    private DownloadPostAsyncTask locationRequestTask;
    private DialogProgressBar progressDialog;


    private DownloadPostAsyncTask phoneCheckTask;
    private boolean hasPendingRequest = false;

    /**
     * Coordinate looked up by destinationRequestRunnable; that runnable does nothing while this is
     * null.
     */
    private LatLng targetLocation;

    private TextView addressText;
    private ImageView locateButton;
    /**
     * fetchedAddress holds the latest lookup result. selectedAddress is what the address text
     * shows; it is filled from a lookup only while still null, and is overwritten by a target
     * lookup or by the locate button.
     */
    private AddressLocation selectedAddress, fetchedAddress;
    private boolean useFetchedAddress = false;
    /**
     * Created on the thread that runs onCreateView; requestCurrentLocation posts its map redraws
     * through it.
     */
    private Handler uiHandler = null;
    private PopupCallback popupCallback;
    /**
     * Destination given to the two-argument constructor; its getStreetNumber() and getStreetName()
     * values are parsed as latitude and longitude.
     */
    private AddressLocation destinationAddress;
    private GetDirectionsAsyncTask directionsTask;

    /**
     * Bound by LocationsFragment$$ViewInjector during ButterKnife.inject in onCreateView, and set
     * back to null by its reset.
     */
    RelativeLayout backLayout;

    RelativeLayout mainLayout;

    /**
     * Keeps the caller for popup results; no destination is set, so refreshMap adds only the
     * current-location marker.
     */
    public LocationsFragment(PopupCallback caller) {
        this.popupCallback = caller;
    }

    public LocationsFragment() {
    }

    /**
     * With a destination, refreshMap adds its marker and, when locationId equals
     * LOCATION_DESTINATION and a fix exists, requests a walking route to it.
     */
    public LocationsFragment(PopupCallback caller, AddressLocation destinationAddress) {
        this.popupCallback = caller;
        this.destinationAddress = destinationAddress;
    }

    /**
     * Builds a current-address lookup from the stored phone number, the current fix and the device
     * id. The stored number must split on single spaces into exactly three parts: "A B C" gives
     * mobile "B", while the country code comes from ComfortMainActivity.phoneParts[0] rather than
     * from this split. Any other part count shows a dialog instead.
     */
    Runnable userRequestRunnable = new Runnable() {
        @Override
        public void run() {
            List<NameValuePair> rParam = new ArrayList<>();
            String phoneParts[] = SharePreferenceData.getMobileNo02(context).split(" ");
            if (phoneParts.length == 3) {
                rParam.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                rParam.add(new BasicNameValuePair("mobile", phoneParts[1]));
                // currentLocation is read without a null check, so a fix must exist before this
                // runnable runs.
                rParam.add(new BasicNameValuePair("lat", currentLocation.getLatitude() + ""));
                rParam.add(new BasicNameValuePair("lng", currentLocation.getLongitude() + ""));
                rParam.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                // The answer comes back to onSuccess under CURRENT_ADDRESS_REQUEST.
                phoneCheckTask = new DownloadPostAsyncTask(context, rParam, APIConstants.GET_ADDRESS, jsonCallback, APIConstants.CURRENT_ADDRESS_REQUEST, true);
            } else {
                new DialogOK(context, "", "No Phone Number is added").show();
            }
        }
    };

    /**
     * Same request as userRequestRunnable but for targetLocation. It is answered under
     * TARGET_ADDRESS_REQUEST, which always replaces selectedAddress in onSuccess.
     */
    Runnable destinationRequestRunnable = new Runnable() {
        @Override
        public void run() {
            if (targetLocation != null) {
                List<NameValuePair> rParam = new ArrayList<>();
                String phoneParts[] = SharePreferenceData.getMobileNo02(context).split(" ");
                if (phoneParts.length == 3) {
                    rParam.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                    rParam.add(new BasicNameValuePair("mobile", phoneParts[1]));
                    rParam.add(new BasicNameValuePair("lat", targetLocation.latitude + ""));
                    rParam.add(new BasicNameValuePair("lng", targetLocation.longitude + ""));
                    rParam.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                    locationRequestTask = new DownloadPostAsyncTask(context, rParam, APIConstants.GET_ADDRESS, jsonCallback, APIConstants.TARGET_ADDRESS_REQUEST, false);
                } else {
                    new DialogOK(context, "", "No Phone Number is added").show();
                }
            }

        }
    };

    /**
     * Linear scan that returns the index of the first child whose node name equals nodeName, or -1
     * when none matches or the list is empty.
     */
    private int findChildIndex(NodeList childNodes, String nodeName) {
        for (int x = 0; x < childNodes.getLength(); x++) {
            Node childNode = childNodes.item(x);
            if (childNode.getNodeName().equals(nodeName)) {
                return x;
            }
        }
        return -1;
    }

    /**
     * Decodes an encoded polyline string into a list of coordinates.
     */
    private List<LatLng> decodePolyline(final String input) {
        // Each value is a signed delta in units of 1e-5 degrees, stored as 5-bit chunks with the
        // low bits first and each character offset by 63; a chunk with bit 0x20 set means more
        // chunks follow. Latitude and longitude deltas alternate and are summed, so each point
        // depends on every point before it.
        List<LatLng> decodedRoute = new ArrayList<>();

        int shift;
        int position = 0;
        int result;
        int chunk;
        int latitude = 0;
        int longitude = 0;
        int length = input.length();

        // The input must hold whole latitude/longitude pairs; a string that ends in the middle of
        // a value makes charAt throw StringIndexOutOfBoundsException.
        while (position < length) {
            shift = result = 0;
            do {
                // For example, 'A' (65) gives chunk 2, which is below 0x20, so that value ends
                // after one chunk with result 2.
                chunk = input.charAt(position++) - 63;
                result |= (chunk & 0x1f) << shift;
                shift += 5;
            } while (chunk >= 0x20);
            // The lowest bit carries the sign: result 2 is even and gives +1 (0.00001 degrees),
            // while result 1 is odd and gives ~0 = -1.
            latitude += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = result = 0;
            do {
                chunk = input.charAt(position++) - 63;
                result |= (chunk & 0x1f) << shift;
                shift += 5;
            } while (chunk >= 0x20);
            longitude += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // The sums stay integers and are divided only here, so rounding does not build up from
            // point to point.
            decodedRoute.add(new LatLng((latitude / 100000d), longitude / 100000d));
        }
        return decodedRoute;
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Without an arguments bundle, locationId keeps its prior value, which is 0 on a new
            // instance.
            locationId = getArguments().getInt("ID");
        }
    }


    /**
     * Asks for the map only while googleMap is null, and the answer arrives in onMapReady through
     * mapReadyCallback; any exception is printed and swallowed.
     */
    private void initMap() {
        if (googleMap == null) {
            try {
                mapFragment.getMapAsync(mapReadyCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * For each "step" element in document order, appends its start_location, then every point
     * decoded from its polyline "points", then its end_location, so the shared endpoint of two
     * consecutive steps appears twice. The lat and lng text is parsed with Double.parseDouble, and
     * a document with no steps gives an empty list.
     */
    public List<LatLng> parseDirections(Document doc) {
        List<LatLng> routePointsToReturn = new ArrayList<LatLng>();
        NodeList routeList = doc.getElementsByTagName("step");
        NodeList tempChildNodes;
        if (routeList.getLength() > 0) {
            for (int i = 0; i < routeList.getLength(); i++) {
                NodeList tempRouteList = routeList.item(i).getChildNodes();

                String temp;
                tempChildNodes = tempRouteList.item(findChildIndex(tempRouteList, "start_location")).getChildNodes();
                double lat = Double.parseDouble(tempChildNodes.item(findChildIndex(tempChildNodes, "lat")).getTextContent());
                double lon = Double.parseDouble(tempChildNodes.item(findChildIndex(tempChildNodes, "lng")).getTextContent());

                routePointsToReturn.add(new LatLng(lat, lon));

                tempChildNodes = tempRouteList.item(findChildIndex(tempRouteList, "polyline")).getChildNodes();
                temp = tempChildNodes.item(findChildIndex(tempChildNodes, "points")).getTextContent();

                List<LatLng> pointsEncoded = decodePolyline(temp);

                for (int c = 0; c < pointsEncoded.size(); c++) {
                    routePointsToReturn.add(new LatLng((pointsEncoded.get(c).latitude), (pointsEncoded.get(c).longitude)));

                }

                tempChildNodes = tempRouteList.item(findChildIndex(tempRouteList, "end_location")).getChildNodes();
                lat = Double.parseDouble(tempChildNodes.item(findChildIndex(tempChildNodes, "lat")).getTextContent());
                lon = Double.parseDouble(tempChildNodes.item(findChildIndex(tempChildNodes, "lng")).getTextContent());

                routePointsToReturn.add(new LatLng(lat, lon));

            }
        }

        return routePointsToReturn;
    }

    /**
     * Builds a directions URL under APIConstants.BASE_URL with origin, destination, metric units
     * and the given mode, sends it as a POST and parses the body as XML. Returns null when the
     * request or the parse throws, and the client's connection manager is shut down in the finally
     * block either way.
     */
    public Document fetchDirections(LatLng ori, LatLng dest, String mode) {
        String fetchURI = APIConstants.BASE_URL + "maps/api/directions/xml?" +
                "origin=" + ori.latitude + "," + ori.longitude +
                "&destination=" + dest.latitude + "," + dest.longitude +
                "&sensor=false&units=metric" +
                "&mode=" + mode;
        Document toReturn = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpContext context = new BasicHttpContext();
            HttpPost post = new HttpPost(fetchURI);
            HttpResponse response = client.execute(post, context);
            InputStream responseStream = response.getEntity().getContent();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references in the response are left unexpanded.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            try {
                toReturn = builder.parse(responseStream);
            } finally {
                // Closing in the inner finally releases the stream even when parse throws.
                responseStream.close();
            }
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return toReturn;
    }


    /**
     * Must run after ButterKnife.inject, because backLayout is used first.
     */
    public void setupViews() {

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        addressText = (TextView) rootView.findViewById(R.id.addressText);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapLocation);
        // This callback only calls initMap, which asks for the map again with this fragment as the
        // callback; googleMap itself is set only in onMapReady.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                initMap();

            }
        });

        locateButton = (ImageView) rootView.findViewById(R.id.locate_button);
        locateButton.setBackgroundResource(R.drawable.ic_corsshair_white);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a fetched address, the locate button restores it as the selection and
                // redraws; otherwise it asks MyLocation for a new fix.
                if (fetchedAddress != null) {
                    useFetchedAddress = true;
                    selectedAddress = fetchedAddress;
                    addressText.setText(selectedAddress.getUnitNumber());
                    refreshMap();
                } else
                    requestCurrentLocation();
            }
        });
        refreshMap();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uiHandler = new Handler();
        this.jsonCallback = this;
        this.mapReadyCallback = this;
        rootView = null;
        // context is set in onAttach, which runs before onCreateView, so it is available here.
        progressDialog = new DialogProgressBar(context, true);

        // Permitting all thread-policy checks lets network and disk work run on this thread
        // without StrictMode penalties.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        container.removeAllViewsInLayout();

        setActivity((FragmentActivity) context);
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_location, null);
            ButterKnife.inject(this, rootView);
            uiHandler = new Handler();

            // readArguments sets locationId before setupViews calls refreshMap, which reads it.
            readArguments();
            setupViews();
            initMap();

            if (!Utility.isLocationEnabled(context)) {
                // The dialog reports back to onPopupResult with REQUEST_GPS_SETTINGS, which opens
                // the system location settings.
                new DialogOKCancel(context, "Please turn on  GPS to get your current location", this, Constants.REQUEST_GPS_SETTINGS).show();
            }
            onHeaderSet("Find Locations");


        } else {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }


        return rootView;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        this.context = ctx;
    }

    @Override
    public void onDestroyView() {
        // Removes the fragment with id R.id.map from the activity's manager, if one is present,
        // before the view is torn down.
        Fragment fragment = (getActivity().getSupportFragmentManager().findFragmentById(R.id.map));
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commit();
        super.onDestroyView();
    }


    @Override
    public void onMapReady(GoogleMap map) {
        // Until this runs, every refreshMap call does nothing; storing the map and redrawing gives
        // the first real frame.
        googleMap = map;
        refreshMap();
    }

    @Override
    public void onResume() {

        // A known address redraws at once. Otherwise a fix is requested when location is enabled,
        // and its callback redraws; if location is off, the map is redrawn around the fallback
        // centre.
        if (fetchedAddress != null) {
            refreshMap();
        } else {
            if (Utility.isLocationEnabled(context))
                requestCurrentLocation();
            else
                refreshMap();
        }
        addIgnoredView(mainLayout);
        super.onResume();
    }

    @Override
    public void onSuccess(Object object, int requestCode, int status) {

        // ADDRESS_REQUEST and CURRENT_ADDRESS_REQUEST keep an existing selectedAddress and fill it
        // only when null, while TARGET_ADDRESS_REQUEST always replaces it. Each of the three
        // dismisses the progress dialog even on a null result, and other codes go to the base
        // class.
        if (requestCode == APIConstants.ADDRESS_REQUEST) {
            if (object != null) {
                fetchedAddress = (AddressLocation) object;
                if (selectedAddress == null)
                    selectedAddress = (AddressLocation) object;
                refreshMap();
            }
            dismissProgress();
        } else if (requestCode == APIConstants.CURRENT_ADDRESS_REQUEST) {
            if (object != null && object instanceof AddressLocation) {
                fetchedAddress = (AddressLocation) object;
                if (selectedAddress == null) {
                    selectedAddress = (AddressLocation) object;
                    addressText.setText(selectedAddress.getUnitNumber());
                    refreshMap();
                }
            }
            dismissProgress();
        } else if (requestCode == APIConstants.TARGET_ADDRESS_REQUEST) {
            if (object != null && object instanceof AddressLocation) {
                selectedAddress = (AddressLocation) object;
                addressText.setText(selectedAddress.getUnitNumber());
                refreshMap();
            }
            dismissProgress();
        } else
            super.onSuccess(object, requestCode, status);
    }

    @Override
    public void onError(String error, int status) {

    }

    @Override
    public void onPopupResult(Object object, int requestCode, int status, View target) {
        if (requestCode == Constants.REQUEST_GPS_SETTINGS) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else
            super.onPopupResult(object, requestCode, status, target);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the MyLocation request started by requestCurrentLocation.
        myLocation.cancel();
        removeIgnoredView2(mainLayout);
    }

    /**
     * Adds one blue polyline through the coordinates in order, drawn as dots with 5-pixel gaps at
     * lineWidth. googleMap must already be set, and the next refreshMap clear removes the line
     * again.
     */
    public void drawRoute(List<LatLng> coordinates) {
        final List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(5));
        PolylineOptions options = new PolylineOptions()
                .width(lineWidth)
                .color(Color.BLUE);

        options.pattern(pattern);
        options.width(lineWidth);
        for (int z = 0; z < coordinates.size(); z++) {
            options.add(coordinates.get(z));
        }

        googleMap.addPolyline(options);

    }

    /**
     * Starts an asynchronous fix and returns currentLocation as it stood before that fix arrives.
     * The callback stores each result, null included, but redraws only for a non-null fix, posting
     * through uiHandler so refreshMap runs on the handler's thread.
     */
    public Location requestCurrentLocation() {

        MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
            @Override
            public void onLocation(Location location) {
                currentLocation = location;
                if (currentLocation != null) {

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentLocation != null)
                                refreshMap();
                            else
                                refreshMap();
                        }
                    });

                }
            }
        };
        myLocation.requestLocation(context, locationResult);
        return currentLocation;
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void refreshMap() {
        if (googleMap != null) {
            // clear removes every marker and polyline, so each redraw re-adds its markers from
            // currentLocation and destinationAddress.
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            UILApplication.checkLocationPermission(getActivity());
            if (UILApplication.isLocationPermissionGranted()) {
                googleMap.setMyLocationEnabled(false);

            }
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // With a fix, a marker is placed there and the camera animates to zoom 20.
            if (currentLocation != null) {

                MarkerOptions markerOptions = new MarkerOptions().position((new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.direction_marker));
                googleMap.addMarker(markerOptions);


                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).zoom(20).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } else {
                // Without a fix, the camera animates to a fixed coordinate at zoom 20.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(1.360221, 103.826105)).zoom(20).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            // The destination coordinate is parsed from getStreetNumber() as latitude and
            // getStreetName() as longitude; a non-numeric value throws NumberFormatException here.
            if (destinationAddress != null) {
                addressText.setText(destinationAddress.getUnitNumber());
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(
                                new LatLng(Double.parseDouble(destinationAddress.getStreetNumber()), Double
                                        .parseDouble(destinationAddress.getStreetName())));
                // In destination mode the address gets the destination pin and the camera stays on
                // the fix. In any other mode the camera moves on to this address, which gets the
                // current-location pin.
                if (locationId == Constants.LOCATION_DESTINATION) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_marker));
                } else {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(destinationAddress.getStreetNumber()), Double
                                    .parseDouble(destinationAddress.getStreetName()))).zoom(20).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location_marker));

                }
                googleMap.addMarker(markerOptions);

            }

            // A route is requested only when all three conditions hold; because clear ran above,
            // each redraw in this mode fetches and draws the route again.
            if (currentLocation != null && destinationAddress != null && locationId == Constants.LOCATION_DESTINATION)
                requestDirections();
            final List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(5));
            PolylineOptions options = new PolylineOptions();
            options.pattern(pattern);
            options.color(Color.BLUE);
            options.width(lineWidth);

            googleMap.getUiSettings().setZoomControlsEnabled(false);

        }
    }


    public void requestDirections() {
        // Coordinates travel as strings, with destination_lat and destination_long taken from
        // getStreetNumber() and getStreetName(); GetDirectionsAsyncTask parses them back with
        // Double.valueOf.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_current_lat", String.valueOf(currentLocation.getLatitude()));
        paramMap.put("user_current_long", String.valueOf(currentLocation.getLongitude()));

        paramMap.put("destination_lat", String.valueOf(destinationAddress.getStreetNumber()));
        paramMap.put("destination_long", String.valueOf(destinationAddress.getStreetName()));

        paramMap.put("directions_mode", "walking");
        directionsTask = new GetDirectionsAsyncTask(context);
        directionsTask.execute(paramMap);
    }

    /**
     * Fetches and parses the directions on a background thread while showing its own progress
     * dialog, then draws the route or shows an error dialog.
     */
    public class GetDirectionsAsyncTask extends AsyncTask<Map<String, String>, Void, List<LatLng>> {

        private Exception error;
        private DialogProgressBar progressDialog;
        private Context context;

        public GetDirectionsAsyncTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected List<LatLng> doInBackground(Map<String, String>... params) {
            // Only the first map passed to execute is read.
            Map<String, String> paramMap = params[0];

            List<LatLng> toReturn = null;
            try {
                LatLng fromPosition = new LatLng(Double.valueOf(paramMap.get("user_current_lat")), Double.valueOf(paramMap.get("user_current_long")));
                LatLng toPosition = new LatLng(Double.valueOf(paramMap.get("destination_lat")), Double.valueOf(paramMap.get("destination_long")));

                Document doc = fetchDirections(fromPosition, toPosition, paramMap.get("directions_mode"));

                toReturn = parseDirections(doc);
            } catch (Exception err) {
                // Any failure is stored in error and leaves the result null, including an
                // unparsable coordinate or a null document from fetchDirections reaching
                // parseDirections.
                this.error = err;
            }
            return toReturn;
        }

        @Override
        public void onPreExecute() {
            // Uses the context given to the constructor, which shadows the fragment's field.
            progressDialog = new DialogProgressBar(context);
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        public void onPostExecute(List<LatLng> result) {
            this.onRouteReady(result);
        }

        /**
         * Post execution callback
         *
         * @param result the decoded route points
         */
        public void onRouteReady(List<LatLng> result) {
            // The dialog is dismissed before the branch, so it closes on success and on failure
            // alike.
            this.progressDialog.dismiss();
            if (this.error == null) {
                drawRoute(result);
            } else {
                this.handleError();
            }
        }

        /**
         * Error handler
         */
        private void handleError() {
            new DialogOK(context, "", "Unable to get directions").show();
        }
    }


}
