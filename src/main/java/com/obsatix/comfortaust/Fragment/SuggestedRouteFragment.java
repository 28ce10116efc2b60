/*
 * Shows a map with pickup and drop-off markers and a driving route between them. Once the view
 * exists, updateMap runs on the UI thread, asks for the map asynchronously, places markers when
 * the map is ready and starts GetDirectionsAsyncTask. That task fetches an XML directions document
 * over HTTP in the background, and parseRoutePoints turns its steps into points, using
 * decodePolyline for each step's polyline. drawRoute then adds the points as one polyline. The map
 * field is shared state: it is null until onMapReady, and markers and drawing are skipped while it
 * is null.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.R;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lint's ValidFragment check is suppressed because of the two-argument constructor. When the
 * system recreates the fragment it uses the empty constructor, so both locations are null and
 * updateMap adds no markers and requests no route.
 */
@SuppressLint("ValidFragment")
public class SuggestedRouteFragment extends BaseFragment implements
		OnMapReadyCallback {

	private View rootView;
	private SupportMapFragment mapFragment;
	/**
	 * Set to this in onCreateView before loadMap or updateMap run, so getMapAsync reports back to
	 * onMapReady.
	 */
	private OnMapReadyCallback mf;
	private GoogleMap map;
	private Context context;
	private RelativeLayout backLayout;
	private RelativeLayout bgLayout;
	/**
	 * Polyline width in screen pixels used by drawRoute.
	 */
	private int lineWidth = 10;
	/**
	 * Latitude and longitude travel as strings in the street number and street name fields. They
	 * are parsed with Double.parseDouble wherever a coordinate is needed.
	 */
	private AddressLocation pickupLocation;
	private AddressLocation dropLocation;

	public SuggestedRouteFragment() {

	}

	public SuggestedRouteFragment(AddressLocation pickupLocation,
								  AddressLocation dropLocation) {
		this.pickupLocation = pickupLocation;
		this.dropLocation = dropLocation;

	}

	/**
	 * Runs fetchRoute off the UI thread and hands the points to drawRoute on the UI thread. It
	 * keeps its own context for the progress dialog, separate from the fragment's field.
	 */
	public class GetDirectionsAsyncTask extends
			AsyncTask<Map<String, String>, Object, List<LatLng>> {
		public GetDirectionsAsyncTask(Context context) {
			super();
			this.context = context;
		}

		private DialogProgressBar progressDialog;

		private Exception error;
		private Context context;

		@Override
		protected List<LatLng> doInBackground(Map<String, String>... params) {
			return fetchRoute(params);
		}

		/**
		 * Reads the four coordinate strings and the mode from the first parameter map, fetches and
		 * parses the directions, and returns the points. Any exception is stored in error and null
		 * is returned, so handleRoute can choose between drawing and showError. Such exceptions
		 * include a missing or empty coordinate, a null document, a missing XML element or a
		 * truncated polyline.
		 */
		protected List<LatLng> fetchRoute(Map<String, String>... params) {
			List<LatLng> route = null;
			Map<String, String> requestParams = params[0];
			try {
				LatLng start = new LatLng(Double.valueOf(requestParams
						.get("user_current_lat")), Double.valueOf(requestParams
						.get("user_current_long")));
				LatLng end = new LatLng(Double.valueOf(requestParams
						.get("destination_lat")), Double.valueOf(requestParams
						.get("destination_long")));
				Document doc = fetchDirections(start, end,
						requestParams.get("directions_mode"));
				route = parseRoutePoints(doc);
			} catch (Exception e) {
				error = e;
			}
			return route;
		}

		private void showError() {

		}

		@Override
		public void onPreExecute() {
			progressDialog = new DialogProgressBar(context);
		}

		@Override
		public void onPostExecute(List<LatLng> route) {
			handleRoute(route);
		}

		/**
		 * error was set by doInBackground and is read here on the UI thread. With no error the
		 * list is drawn, and an empty list gives a polyline with no points.
		 */
		public void handleRoute(List<LatLng> route) {
			if (error == null) {
				drawRoute(route);
			} else {
				showError();
			}
		}

	};

	/**
	 * Linear scan of direct children by node name that returns the first match or -1. Callers pass
	 * the result straight to item(), so an absent element ends in an exception that fetchRoute
	 * records.
	 */
	private int findChildIndex(NodeList childNodes, String name) {
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Decodes the encoded polyline format. Each value is a run of characters: each char minus 63
	 * gives five data bits plus a continuation bit 0x20, collected low bits first. Values are
	 * deltas, so lat and lng accumulate and are divided by 1E5. Example: "??" gives two zero
	 * deltas and one point (0.0, 0.0).
	 */
	private List<LatLng> decodePolyline(String polyline) {
		List<LatLng> positions = new ArrayList<LatLng>();
		int index = 0, len = polyline.length();
		int lat = 0, lng = 0;
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = polyline.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The lowest bit marks a negative value stored inverted, so a result of 2 gives +1 and
			// a result of 3 gives ~1 = -2.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;
			shift = 0;
			result = 0;
			do {
				b = polyline.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
			positions.add(p);
		}
		return positions;
	}

	/**
	 * Only asks while no map has arrived. The answer comes later through onMapReady, so map is
	 * still null right after this call, and a null mapFragment makes the call throw, which is only
	 * printed.
	 */
	private void loadMap() {
		if (map == null) {
			try {
				mapFragment.getMapAsync(mf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each step in document order, emits its start location, then its decoded polyline points,
	 * then its end location. A document with no step elements gives an empty list; a null document
	 * throws.
	 */
	public List<LatLng> parseRoutePoints(Document doc) {
		List<LatLng> routePoints = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		if (steps.getLength() > 0) {
			for (int i = 0; i < steps.getLength(); i++) {
				Node stepNode = steps.item(i);
				NodeList stepChildNodes = stepNode.getChildNodes();
				Node startLocationNode = stepChildNodes
						.item(findChildIndex(stepChildNodes, "start_location"));
				NodeList startLocationChildNodes = startLocationNode
						.getChildNodes();
				double startLatitude = Double
						.parseDouble(startLocationChildNodes.item(
								findChildIndex(startLocationChildNodes, "lat"))
								.getTextContent());
				double startLongitude = Double
						.parseDouble(startLocationChildNodes.item(
								findChildIndex(startLocationChildNodes, "lng"))
								.getTextContent());
				routePoints.add(new LatLng(startLatitude, startLongitude));
				Node polylineNode = stepChildNodes.item(findChildIndex(
						stepChildNodes, "polyline"));
				NodeList polylineChildNodes = polylineNode.getChildNodes();
				Node pointsNode = polylineChildNodes.item(findChildIndex(
						polylineChildNodes, "points"));
				List<LatLng> linePoints = decodePolyline(pointsNode
						.getTextContent());
				for (int j = 0; j < linePoints.size(); j++) {
					routePoints.add(new LatLng(linePoints.get(j).latitude, linePoints
							.get(j).longitude));
				}
				Node endLocationNode = stepChildNodes.item(findChildIndex(
						stepChildNodes, "end_location"));
				NodeList endLocationNodes = endLocationNode.getChildNodes();
				double endLatitude = Double
						.parseDouble(endLocationNodes.item(
								findChildIndex(endLocationNodes, "lat"))
								.getTextContent());
				double endLongitude = Double
						.parseDouble(endLocationNodes.item(
								findChildIndex(endLocationNodes, "lng"))
								.getTextContent());
				routePoints.add(new LatLng(endLatitude, endLongitude));
			}
		}
		return routePoints;
	}

	/**
	 * Builds the directions query from the two coordinates and the mode, sends it as a POST with a
	 * new client and parses the body as XML. Any failure is printed and null is returned. The
	 * stream is closed and this call's own connection manager is shut down in every case.
	 */
	public Document fetchDirections(LatLng start, LatLng end, String mode) {
		// Example: start (1.5, 2.5), end (3.0, 4.0) and mode driving give
		// origin=1.5,2.5&destination=3.0,4.0&sensor=false&units=metric&mode=driving.
		String url = APIConstants.BASE_URL + "maps/api/directions/xml?"
				+ "origin=" + start.latitude + "," + start.longitude + "&destination="
				+ end.latitude + "," + end.longitude + "&sensor=false&units=metric" + "&mode="
				+ mode;
		Document doc = null;
		HttpClient httpClient = new DefaultHttpClient();
		InputStream in = null;
		try {
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			in = response.getEntity().getContent();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// reject DOCTYPE declarations so external entities are never resolved
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// the parser does not support this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return doc;
	}

	public void initViews() {
		// The map is looked up through the child fragment manager, so it must be a fragment nested
		// in this fragment's layout.
		mapFragment = (SupportMapFragment) this.getChildFragmentManager()
				.findFragmentById(R.id.map);
		backLayout = (RelativeLayout) rootView.findViewById(R.id.backLayout);
		bgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bg);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

	}

	/**
	 * Stores the map and reruns updateMap so the markers and the route are added now that the map
	 * exists.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;
		updateMap();
	}

	/**
	 * Adds the points in route order. Nothing is drawn while map is not yet set; onMapReady
	 * requests the route again.
	 */
	public void drawRoute(List<LatLng> route) {
		if (map == null) {
			return;
		}
		// The width ends up as lineWidth (10), because the later width call replaces the 3 set
		// here.
		PolylineOptions rectOptions = new PolylineOptions().width(3f).color(
				Color.BLUE);
		rectOptions.width((float) lineWidth);
		for (int i = 0; i < route.size(); i++) {
			rectOptions.add(route.get(i));
		}
		map.addPolyline(rectOptions);
	}

	/**
	 * Runs through the attached activity, so onAttach must already have set context. The map is
	 * cleared first so repeated calls do not stack markers or polylines. Markers go on each
	 * location whose two coordinate strings are non-empty, and the camera centres on pickup at
	 * zoom 15.
	 */
	public void updateMap() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadMap();
				if (map != null) {
					map.clear();
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					map.getUiSettings().setCompassEnabled(true);
					map.getUiSettings().setRotateGesturesEnabled(true);
					map.getUiSettings().setZoomGesturesEnabled(true);
					if (pickupLocation != null
							&& !pickupLocation.getStreetNumber().equals("")
							&& !pickupLocation.getStreetName().equals("")) {
						MarkerOptions mkrUser = new MarkerOptions()
								.position(new LatLng(
										Double.parseDouble(pickupLocation
												.getStreetNumber()),
										Double.parseDouble(pickupLocation
												.getStreetName())))
								.title(" Pickup up Point");
						mkrUser.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.booking_location));
						map.addMarker(mkrUser);
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(
										Double.parseDouble(pickupLocation
												.getStreetNumber()),
										Double.parseDouble(pickupLocation
												.getStreetName())))
								.zoom(15f).build();
						map.moveCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
					}
					if (dropLocation != null
							&& !dropLocation.getStreetNumber().equals("")
							&& !dropLocation.getStreetName().equals("")) {
						MarkerOptions mkrUser = new MarkerOptions().position(
								new LatLng(Double.parseDouble(dropLocation
										.getStreetNumber()), Double
										.parseDouble(dropLocation
												.getStreetName())))
								.title("Drop off Point");
						mkrUser.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.unloading));
						map.addMarker(mkrUser);
					}
					map.getUiSettings().setZoomControlsEnabled(true);
				}
				PolylineOptions rectOptions = new PolylineOptions();
				rectOptions.color(Color.BLUE);
				rectOptions.width((float) lineWidth);
				// Only null is checked here, not empty strings. An empty coordinate makes
				// Double.valueOf throw inside fetchRoute, which ends in showError.
				if (pickupLocation != null && dropLocation != null) {
					requestDirections();
				}
			}
		});
	}

	/**
	 * Puts the coordinates under the keys fetchRoute reads, with driving as the mode. execute
	 * hands this map to doInBackground as params[0].
	 */
	public void requestDirections() {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("user_current_lat",
				String.valueOf(pickupLocation.getStreetNumber()));
		requestParams.put("user_current_long",
				String.valueOf(pickupLocation.getStreetName()));
		requestParams.put("destination_lat",
				String.valueOf(dropLocation.getStreetNumber()));
		requestParams.put("destination_long",
				String.valueOf(dropLocation.getStreetName()));
		requestParams.put("directions_mode", "driving");
		new GetDirectionsAsyncTask(context).execute(requestParams);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context comes from onAttach, which runs before onCreateView.
		this.setActivity((FragmentActivity) context);
		mf = this;
		// The view is inflated and set up only once. On later calls the kept view is detached from
		// its old parent first, because a view may have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_suggested_route, null);
			initViews();
			updateMap();
			onHeaderSet("Find Locations");
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		loadMap();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Fragment fragment = (getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.map));
		if (fragment != null)
			getFragmentManager().beginTransaction().remove(fragment).commit();
		// Undoes the addIgnoredView call made in onResume.
		removeIgnoredView2(bgLayout);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		addIgnoredView(bgLayout);
	}
}
