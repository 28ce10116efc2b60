/*
 * Shows one existing booking. It fills labels from a BookingInfo passed in the fragment arguments,
 * draws pickup, drop-off and driver markers on a Google map, and lets the user call, text, view an
 * e-ticket or cancel. onCreateView reads the booking and wires the views once, then reuses the
 * cached root view. onResume stores both locations, requests the device location or redraws the
 * map, and starts polling driver info on a Handler. Server and popup results come back through
 * onSuccess, onError and onPopupResult, which refresh the UI, stop polling or navigate away, and
 * onDestroy removes both Handler loops.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DatabaseAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.MyLocation;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Dialog.DialogQRCode;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.Driver;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own OnMapReadyCallback, so the map reference arrives in onMapReady. Click and popup
 * callbacks are also routed to this instance.
 */
public class BookingDetail1Fragment extends BaseFragment implements OnMapReadyCallback {
	/**
	 * These fields are filled by the injector when onCreateView calls ButterKnife.inject, and its
	 * reset nulls them. Each id must exist in fragment_booking_detail_1.
	 */
	@InjectView(R.id.lblPickUpTime) TextView lblPickUpTime;
	@InjectView(R.id.lblPickUpDate) TextView lblPickUpDate;
	@InjectView(R.id.lblDriverName) TextView lblDriverName;
	@InjectView(R.id.lblTaxiNo) TextView lblTaxiNo;
	@InjectView(R.id.lblTaxiType) TextView lblTaxiType;
	@InjectView(R.id.tvPayWith) TextView tvPayWith;
	
	@InjectView(R.id.etaLayout)RelativeLayout etaLayout;	
	@InjectView(R.id.detailInfoLayout) RelativeLayout detailInfoLayout;	

	@InjectView(R.id.imgCallDriver) ImageView imgCallDriver;	
	@InjectView(R.id.imgSMSDriver) ImageView imgSMSDriver;	
	@InjectView(R.id.imgETicket) ImageView imgETicket;	
		
	@InjectView(R.id.bgblurLayout)RelativeLayout bgblurLayout;
	@InjectView(R.id.bgLayout)RelativeLayout bgLayout;
	@InjectView(R.id.cancelLayout)RelativeLayout cancelLayout;
	@InjectView(R.id.backLayout)RelativeLayout backLayout;
	@InjectView(R.id.tvPromoCode) TextView tvPromoCode;	
	@InjectView(R.id.promoCodeLayout) LinearLayout promoCodeLayout;
	
	
	/**
	 * Inflated once and cached. A later onCreateView detaches it from its old parent and returns
	 * it instead of rebuilding.
	 */
	View rootView;
	/**
	 * Set in onAttach. Most dialogs, intents, tasks and resource lookups here use it, so it must
	 * be set before onCreateView runs.
	 */
	Context context;
	SupportMapFragment mapFragment;
	/**
	 * Set to this fragment in onCreateView. setupMap hands it to getMapAsync, so onMapReady is
	 * what stores the map.
	 */
	OnMapReadyCallback mapReadyCallback;
	
	/**
	 * Created by addMarkers or updateBookingUi once driver coordinates exist. Later driver updates
	 * move it instead of adding another marker.
	 */
	Marker driverMarker;

	private BookingInfo booking;
	private Driver driver;
	/**
	 * Both are built from booking fields in loadBookingInfo. Map code parses their getStreetNumber
	 * and getStreetName strings as latitude and longitude, and updateBookingUi treats "" and "0.0"
	 * in them as missing.
	 */
	private AddressLocation pickUpLocation;
	private AddressLocation dropOffLocation;


	private DialogOK okDialog;
	private PopupCallback popupCallback;

	private List<Advertisement> advertisements;
	
	/**
	 * Set to true on each onResume and to false once requestDriver has sent a request.
	 */
	private boolean driverRequestPending = true;	
	/**
	 * Main-thread Handler created in onCreateView. Both polling loops and the location callback
	 * post to it, so it must exist before onResume starts them.
	 */
	private Handler handler;
	
	
//Load image
	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	
	/**
	 * Self-rescheduling loop started by startRefreshUpdates after advertisements arrive. Each run
	 * calls onRefreshTick, then re-posts itself after the settings' banner show time, until
	 * onDestroy removes it.
	 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			onRefreshTick();
			//Run again later
			handler.postDelayed(refreshRunnable, Utility.parseSecondsToMillis(getSettings().getBannerShowTime()));
		}
	};

	/**
	 * Driver polling loop. Each run sends a driver-info request and then re-posts itself.
	 * onSuccess removes it once the driver status is not 2, and onDestroy removes it on teardown.
	 */
	private Runnable driverRunnable = new Runnable() {
		@Override
		public void run() {
				requestDriver();

			int requestInterval = Utility.parseIntOrDefault(context, getSettings().getBookingStatusInterval());
			// The setting is in seconds, so an interval of 15 becomes a 15000 ms delay.
			handler.postDelayed(driverRunnable, requestInterval * 1000);
		}
	};

//Location
	private Location lastLocation;
	/**
	 * Final so that onDestroy cancels the same MyLocation that requestLocation used.
	 */
	private final MyLocation myLocation = new MyLocation();
	private GoogleMap googleMap;
	
	/**
	 * Second stage of map loading, reached from the callback registered in initViews. While no map
	 * is stored yet, it asks again with this fragment as the callback, so onMapReady receives and
	 * keeps the map. Exceptions are only printed.
	 */
	private void setupMap(){
		if(googleMap == null){
			try{
				mapFragment.getMapAsync(mapReadyCallback);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
    private int lineWidth = 10;
    
//Basics
	public BookingDetail1Fragment(){

	}
	
	/**
	 * Reads the Serializable stored under "TEXT_BOOKING". With no arguments, or a null booking,
	 * booking and both locations stay null, yet initViews and onResume read them without null
	 * checks.
	 */
	private void loadBookingInfo() {
		if(getArguments() != null) {
            
            // retrieve the value to generate the interface
            booking = (BookingInfo) getArguments().getSerializable("TEXT_BOOKING");
            
            if(booking != null){
            	// The constructor arguments are used as they stand. The rest of this class reads
            	// them back only through getStreetNumber, getStreetName and getCity.
            	pickUpLocation = new AddressLocation("", booking.getPickupLat(), booking.getPickupLng(), booking.getDropoffLat(), booking.getBookingId(), booking.getDestination(), booking.getVehicleType());
            	dropOffLocation = new AddressLocation("", booking.getRouteId(), booking.getStatus(), booking.getDriverId(), booking.getDropoffLng(), booking.getCustomerName(), "");
            }
        }
	}
	
	/**
	 * Adds the pickup and drop-off markers from the parsed coordinate strings. When the driver has
	 * non-empty latitude and longitude, it also adds a driver marker and opens its info window at
	 * once. A non-numeric coordinate makes Double.parseDouble throw NumberFormatException.
	 */
	private void addMarkers(){
		MarkerOptions options = new MarkerOptions()
        .position(new LatLng(Double.parseDouble(pickUpLocation.getStreetNumber()) , Double.parseDouble(pickUpLocation.getStreetName())));
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup));
		googleMap.addMarker(options);
		
		MarkerOptions optionsDropOff = new MarkerOptions()
        .position(new LatLng(Double.parseDouble(dropOffLocation.getStreetNumber()) , Double.parseDouble(dropOffLocation.getStreetName())));
		optionsDropOff.icon(BitmapDescriptorFactory.fromResource(R.drawable.fast_destination));
		googleMap.addMarker(optionsDropOff);
		
		if(driver != null && driver.getLatitude() != null && !driver.getLatitude().equals("") && driver.getLongitude() != null && !driver.getLongitude().equals("")){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.warn);
			driverMarker = googleMap.addMarker(new MarkerOptions()
            .position(new LatLng(Double.parseDouble(driver.getLatitude()), Double.parseDouble(driver.getLongitude()))).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title("MetroShuttle").snippet(booking.getRouteDesc()));
			driverMarker.showInfoWindow();
		}
	}
	
	
	/**
	 * Must run after loadBookingInfo, because it reads the payment method. CASH and TEP bookings
	 * hide the e-ticket button. Map loading starts here: this first callback only calls setupMap.
	 */
	public void initViews() {
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapReload);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				setupMap();
			}
		});
		
		backLayout.setOnClickListener(this);
		imgCallDriver.setOnClickListener(this);
		imgSMSDriver.setOnClickListener(this);
		imgETicket.setOnClickListener(this);
		lblDriverName.setOnClickListener(this);
		
		if(booking.getPaymentMethod().equals("CASH") || booking.getPaymentMethod().equals("TEP")) {
			imgETicket.setVisibility(View.GONE);
		}
		
		cancelLayout.setOnClickListener(this);
		
		detailInfoLayout.setVisibility(View.VISIBLE);
		
		updateBackground();
	}
	
	/**
	 * Handles three request types and passes every other type to BaseFragment.
	 */
	@Override
	public void onSuccess(Object response, int requestType, int requestID) {
		if(requestType == APIConstants.REQUEST_DRIVER_INFO){
			if(response != null && response instanceof Driver){
				driver = (Driver) response;
				// Copies the driver status into the booking's passenger count. A status other than
				// 2 removes the pending poll, so no further driver requests are sent.
				booking.setPassengerCount(driver.getStatus());
				if(driver.getStatus() != 2){
					handler.removeCallbacks(driverRunnable);
				}

				updateBookingUi();
			}
		}else if(requestType == APIConstants.REQUEST_ADVERTISEMENTS){
			advertisements = (List<Advertisement>) response;
			if(advertisements != null){

				startRefreshUpdates();
			}
		//cancel
		}else if(requestType == APIConstants.REQUEST_CANCEL_BOOKING){
			if(response != null && response instanceof StatusInfo){
				StatusInfo statusInfo = (StatusInfo) response;
				// A status code of "TRUE" goes home, then opens StatusFragment2 with the booking's
				// refId under "Cancelled". Any other code shows the server's message instead.
				if(statusInfo.getStatusCode().equals("TRUE")){
					goHome();
					StatusFragment2 statusFragment = new StatusFragment2();
        			Bundle bundle = new Bundle();
        			bundle.putString("Cancelled", booking.getRefId());
        			statusFragment.setArguments(bundle);
        			
        			openFragment("Status", statusFragment, false, true);
				}else{
					DialogOK dialogOK = new DialogOK(context, "", statusInfo.getStatusMessage());
					dialogOK.show();
				}
			}
		}else {
			super.onSuccess(response, requestType, requestID);
		}
	}
	
	/**
	 * Confirmation from the cancel dialog opened in onClick arrives here as
	 * FUNCTION_CANCEL_BOOKING and sends the cancel request. POPUP_NO_ACTION is ignored.
	 */
	@Override
	public void onPopupResult(Object data, int functionType, int resultType, View sender) {
		if(functionType != Constants.POPUP_NO_ACTION){
			if (functionType == Constants.FUNCTION_CANCEL_BOOKING) {
				cancelBooking(booking.getRefId());
			} else {
				super.onPopupResult(data, functionType, resultType, sender);
			}
		}		
	}
	
	/**
	 * At most one error dialog is shown at a time: a new one opens only when okDialog is absent or
	 * already dismissed.
	 */
	@Override
	public void onError(String message, int functionType) {
		if(functionType == APIConstants.REQUEST_DRIVER_INFO){
			// driver polling errors are not shown
		}else if(okDialog == null || !okDialog.isShowing()){
			okDialog = new DialogOK(context, "", message);
			okDialog.show();
		}
	}	
	
	/**
	 * Calendar.HOUR runs 0 to 11 and AM_PM gives the half of the day, both in Utility's default
	 * time zone. At 7 pm (hour 7, PM) it picks bg_step3. At 3 am (hour 3, AM) it also picks
	 * bg_step3. At 10 am (hour 10, AM) it picks bg_step1.
	 */
	public void updateBackground(){
		Calendar cal = Calendar.getInstance(Utility.getDefaultTimeZone());
    	int hour = cal.get(Calendar.HOUR);
    	int day = cal.get(Calendar.AM_PM);
    		
    	if((hour > 5 && day != Calendar.AM) || (hour < 5 && day != Calendar.PM)){
    		bgLayout.setBackgroundResource(R.drawable.bg_step3);
    	}else{
    		bgLayout.setBackgroundResource(R.drawable.bg_step1);
    	}
	}
	
	/**
	 * Fills the labels from the booking and places or moves the driver marker. Runs once from
	 * onCreateView and again after each driver response.
	 */
	public void updateBookingUi(){
		if(booking != null){
			
			// An empty remark falls back to the booking type string for the time. Either way the
			// label shows a two-minute window: 09:58 becomes "09:58 - 10:00", because the lenient
			// Calendar rolls minute 60 into the next hour.
			if(booking.getRemark().equals("")){
				String bookingTime = Utility.formatDateTime(booking.getBookingType());
				
				Calendar bookingDate = Calendar.getInstance();
				bookingDate.setTime(Utility.parseDate(bookingTime, "EEE, d MMM yyy HH:mm"));
				bookingDate.set(Calendar.MINUTE,  (bookingDate.get(Calendar.MINUTE) + 2));
				
				lblPickUpDate.setText(Utility.reformatDate(bookingTime, "EEE, d MMM yyy HH:mm", "EEE, d MMM yyy"));
				lblPickUpTime.setText(Utility.reformatDate(bookingTime, "EEE, d MMM yyy HH:mm", "HH:mm") + " - " + new SimpleDateFormat("HH:mm").format(bookingDate.getTime()));							
			}else{
				String bookingTime = Utility.formatDateTime(booking.getRemark());
				
				Calendar bookingDate = Calendar.getInstance();
				bookingDate.setTime(Utility.parseDate(bookingTime, "EEE, d MMM yyy HH:mm"));
				bookingDate.set(Calendar.MINUTE,  (bookingDate.get(Calendar.MINUTE) + 2));
				
				lblPickUpDate.setText(Utility.reformatDate(bookingTime, "EEE, d MMM yyy HH:mm", "EEE, d MMM yyy"));
				lblPickUpTime.setText(Utility.reformatDate(bookingTime, "EEE, d MMM yyy HH:mm", "HH:mm") + " - " + new SimpleDateFormat("HH:mm").format(bookingDate.getTime()));							
			}	
						
			if(booking.getVehicleType() != null && !booking.getVehicleType().equals("")){
				
			}
			
			lblDriverName.setText(booking.getDropoffAddress());
			lblTaxiNo.setText(booking.getRouteDesc());
			lblTaxiType.setText(booking.getRouteName());
			tvPayWith.setText(booking.getPaymentMethod());
			
			
			if(booking.getEta().equals("")){
				
			}
			
			// The call and SMS buttons use getPickupAddress as the number they dial or text. Each
			// stays hidden when that value is empty or its setting is not exactly "true".
			if(getSettings().getSmsDriverEnabled().equals("true") && !booking.getPickupAddress().equals("")){
				imgSMSDriver.setVisibility(View.VISIBLE);
			}else{
				imgSMSDriver.setVisibility(View.GONE);
			}
			
			if(getSettings().getCallDriverEnabled().equals("true") && !booking.getPickupAddress().equals("")){
				imgCallDriver.setVisibility(View.VISIBLE);
			}else{
				imgCallDriver.setVisibility(View.GONE);
			}
			
			if(getSettings().getSuggestedRouteEnabled().equals("true") && pickUpLocation != null && !pickUpLocation.getStreetNumber().equals("0.0") && !pickUpLocation.getStreetName().equals("0.0") && !pickUpLocation.getStreetNumber().equals("") && !pickUpLocation.getStreetName().equals("") && dropOffLocation != null && !dropOffLocation.getStreetNumber().equals("") && !dropOffLocation.getStreetName().equals("") && !dropOffLocation.getStreetNumber().equals("0.0") && !dropOffLocation.getStreetName().equals("0.0")){
				
			}
			
			if(!isValidLocation(booking.getCancelReason())){
				
			}
		
			// A non-empty getVehicleName is shown as the applied promo code; null or empty hides
			// the row.
			if (booking.getVehicleName() != null && !booking.getVehicleName().isEmpty()) {
				promoCodeLayout.setVisibility(View.VISIBLE);
				tvPromoCode.setText("PROMO APPLIED " + "(" + booking.getVehicleName()+ ")");
			} else {
				promoCodeLayout.setVisibility(View.GONE);
			}
			
			// Nothing happens until onMapReady has stored the map. After that, the first driver
			// coordinates create the marker and later ones move it.
			if(googleMap != null && (driver == null || (driver.getLatitude() != null && !driver.getLatitude().equals("") && driver.getLongitude() != null && !driver.getLongitude().equals("")))){
				if(driverMarker == null & driver != null){
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.warn);
					driverMarker = googleMap.addMarker(new MarkerOptions()
		            .position(new LatLng(Double.parseDouble(driver.getLatitude()), Double.parseDouble(driver.getLongitude()))).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title("MetroShuttle").snippet(booking.getRouteDesc()));
				}else if(driver != null && driverMarker != null){
					driverMarker.setPosition(new LatLng(Double.parseDouble(driver.getLatitude()), Double.parseDouble(driver.getLongitude())));
				}
			}
		}
	}
	
	//Get driver info
	public void requestDriver(){
		// Posts refId, naACK and deviceUDID, plus country code and mobile from the stored number.
		// The reply comes back as REQUEST_DRIVER_INFO in onSuccess or onError.
		ArrayList nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("refId", booking.getRefId()));
		nvps.add(new BasicNameValuePair("naACK", "0"));
		nvps.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
		
		String contact = SharePreferenceData.getMobileNo02(context);
        String[] contactNumber = contact.split(" ");

        // The request is sent only when the stored number splits into exactly three
        // space-separated parts, and only the first two parts are posted. Any other shape skips
        // the request and shows a single "No Phone Number" dialog at a time.
        if(contactNumber.length == 3) {
        	nvps.add(new BasicNameValuePair("countrycode", contactNumber[0]));
        	nvps.add(new BasicNameValuePair("mobile", contactNumber[1]));
        	
        	new DownloadPostAsyncTask(context, nvps, APIConstants.URL_DRIVER_INFO, BookingDetail1Fragment.this, APIConstants.REQUEST_DRIVER_INFO, false);
			driverRequestPending = false;
        } else if(okDialog == null || !okDialog.isShowing()){
        	okDialog = new DialogOK(getActivity(), "", "No Phone Number is added");
        	okDialog.show();
    	}
	}	
	
	/**
	 * Treats "", "0.0", "0.00", "0.0-0.0" and "0.00-0.00" as no location, and anything else as
	 * valid. A null argument throws NullPointerException.
	 */
	public boolean isValidLocation(String location){
		if(!location.equals("0.0-0.0") && !location.equals("0.0") && !location.equals("") && !location.equals("0.00-0.00") && !location.equals("0.00"))
			return true;
		else
			return false;
	}
	
//Location
	public Location requestLocation(){
		// The fix arrives asynchronously, so requestLocation returns the previous fix, or null on
		// the first call. The callback stores the new fix and redraws the map on the handler's
		// thread.
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
            @Override
            public void onLocation(Location location) {
            	lastLocation = location;
            	if (lastLocation != null) {
            		handler.post(new Runnable() {
	    				@Override
	    				public void run() {
	            	
	    					if(lastLocation != null) {
	            				updateMap();
	    					}else {
	    						updateMap();
	    					}
	    				}
	            	});
            	}
            }
        };
        myLocation.requestLocation(context, locationResult);
        return lastLocation;
    }
	
	/**
	 * Uses the same three-part phone number rule as requestDriver. Its result arrives in onSuccess
	 * as REQUEST_CANCEL_BOOKING, and this task passes true as its last argument where polling
	 * passes false.
	 */
	public void cancelBooking(String bookingId){
		ArrayList nvps = new ArrayList();
		nvps.add(new BasicNameValuePair("refId", bookingId));
		nvps.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
		nvps.add(new BasicNameValuePair("deviceType", "ANDROID"));
		nvps.add(new BasicNameValuePair("cancelby", "133"));
		
		String contact = SharePreferenceData.getMobileNo02(context);
        String[] contactNumber = contact.split(" ");

        if(contactNumber.length == 3) {
        	nvps.add(new BasicNameValuePair("countrycode", contactNumber[0]));
        	nvps.add(new BasicNameValuePair("mobile", contactNumber[1]));          
        	
        	new DownloadPostAsyncTask(context, nvps, APIConstants.URL_CANCEL_BOOKING, BookingDetail1Fragment.this, APIConstants.REQUEST_CANCEL_BOOKING, true);
        } else {
        	DialogOK dialog = new DialogOK(getActivity(), "", "No Phone Number is added");
        	dialog.show();
    	}
	}
	
//Handler
	public void startDriverUpdates(){
		// Removing before posting keeps only one pending copy of the loop when onResume runs
		// again.
		handler.removeCallbacks(driverRunnable);
		handler.post(driverRunnable);
	}
	
	public void startRefreshUpdates(){
		// Same remove-then-post step as startDriverUpdates, so repeated advertisement responses do
		// not start parallel refresh loops.
		handler.removeCallbacks(refreshRunnable);
		handler.post(refreshRunnable);
	}
	
	public void onRefreshTick(){
	}
	
	/**
	 * Does nothing until onMapReady has stored the map. Otherwise it clears the map, centres the
	 * camera on the pickup point at zoom 17, and adds the markers again through addMarkers.
	 */
	public void updateMap(){
		if(googleMap != null){
			googleMap.clear();	
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
			UILApplication.checkLocationPermission(getActivity());
			if(UILApplication.isLocationPermissionGranted()) {
				googleMap.setMyLocationEnabled(false);
			}

			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			
			List<Double> latlng = new LinkedList<Double>();
			CameraPosition cameraPosition = new CameraPosition.Builder()
	        .target(new LatLng(Double.parseDouble(pickUpLocation.getStreetNumber()) , Double.parseDouble(pickUpLocation.getStreetName())))
	        .zoom(17.0f)                // Sets the zoom
	        .build();    
	        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			addMarkers();
	        
			ArrayList<LatLng> traceOfMe = new ArrayList<LatLng>();

	        Map polylines = new HashMap();
	        
	        PolylineOptions options = new PolylineOptions();
	        options.addAll(traceOfMe);
	        options.color(Color.BLUE);
	        options.width(lineWidth);
			
	        googleMap.getUiSettings().setZoomControlsEnabled(false);
		}
	}
	
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);        
        // Kept for the fragment's lifetime; onCreateView casts it to FragmentActivity.
        this.context = activity;

    }

    @Override
    public void onClick(View v) {    
    	// Dispatches on the clicked view's id, and views not matched here go to BaseFragment.
    	if (imgCallDriver.getId() == v.getId()){
    		if(booking != null){
    			// Without call permission no call is placed. The permission is requested instead,
    			// and the user has to tap again.
    			UILApplication.checkCallPermission(getActivity());
    			if(UILApplication.isCallPermissionGranted()) {
					Intent callDriver = new Intent(Intent.ACTION_CALL);
					callDriver.setData(Uri.parse("tel:" + booking.getPickupAddress()));
					context.startActivity(callDriver);
    			} else{
    				UILApplication.requestCallPermission(getActivity());
    			}
    		}
    	}else if (backLayout.getId() == v.getId()){
    		goBack();
    	}else if (this.lblDriverName.getId() == v.getId()){		
    		// Adds the child fragment to fragDetailContainer with the same arguments, on the child
    		// back stack as "detailChild", so back removes it.
    		BookingDetailChildFragment detailChildFragment = new BookingDetailChildFragment(popupCallback, booking);
    		detailChildFragment.setArguments(getArguments());

			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.frag_slide_left_in, R.anim.frag_slide_right_out);
			ft.add(R.id.fragDetailContainer, detailChildFragment).addToBackStack("detailChild").commit();
		
    	}else if (cancelLayout.getId() == v.getId()){
    		if(booking != null){
    			// The dialog reports its answer through onPopupResult with
    			// FUNCTION_CANCEL_BOOKING.
    			DialogOKCancel dialogOKCancel = new DialogOKCancel(context, "Are you sure you wish to cancel? \nWe hope not. Our bus is already on the way to you.\nPlease cancel only if you really need to.", this, Constants.FUNCTION_CANCEL_BOOKING);
    			dialogOKCancel.show();
    		}
    	}else if(imgSMSDriver.getId() == v.getId()){
    		try{
    			if(booking != null){
    				Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.fromParts("sms", booking.getPickupAddress(), null));
    				context.startActivity(intent);    			
    			}
    		}catch(Exception ex){
    			
    		}
    	}else if (imgETicket.getId() == v.getId()){
    		DialogQRCode dialog = new DialogQRCode(context, booking.getReference());
    		dialog.show();    		
    	}else
    		super.onClick(v);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		// Builds the view only on the first call, in an order where each step reads what an
		// earlier one set: inject views, create the handler, load the booking, then initViews and
		// updateBookingUi.
		setActivity((FragmentActivity) context);
		
		if (rootView == null) {
			this.popupCallback = this;
			mapReadyCallback = this;
			
			rootView = inflater.inflate(R.layout.fragment_booking_detail_1, null);
			ButterKnife.inject(this, rootView);
			handler = new Handler();
			onHeaderSet("Booking Details");
			loadBookingInfo();

			// Load image
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			handler = new Handler();
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			
			initViews();
			updateBookingUi();
			
		} else  if (rootView.getParent() != null) {
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}	

		return rootView;
    }
    
    @Override
    public void onDestroy() {    
        super.onDestroy();
        myLocation.cancel();
        
        // Pairs with the addIgnoredView call in onResume.
        removeIgnoredView2(bgLayout);
        
        if(handler!=null) {
        	// Stops driver polling and the refresh loop so neither runs after the fragment is destroyed.
        	handler.removeCallbacks(driverRunnable);
        	handler.removeCallbacks(refreshRunnable);
        }
    }
    
//OnMapReadyCallback
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		updateMap();
	}

	@Override
	public void onResume() {
		// Each resume repeats the background choice, this time with bg_step2 in the else branch.
		// It also stores both locations, refreshes the location or the map, and restarts driver
		// polling.
		driverRequestPending = true;
		addIgnoredView(bgLayout);
		
		Calendar cal = Calendar.getInstance(Utility.getDefaultTimeZone());
    	int hour = cal.get(Calendar.HOUR);
    	int day = cal.get(Calendar.AM_PM);
    		
    	if((hour > 5 && day != Calendar.AM) || (hour < 5 && day != Calendar.PM)){
    		bgLayout.setBackgroundResource(R.drawable.bg_step3);
    	}else{
    		bgLayout.setBackgroundResource(R.drawable.bg_step2);
    	}
    		
    	if(pickUpLocation != null){
			// Hands each location to a DatabaseAsyncTask with its own request type, so results
			// report back to this fragment separately.
			new DatabaseAsyncTask(context, "tableFavLocation", 4, pickUpLocation, null, APIConstants.REQUEST_SAVE_PICKUP, this);
		}
		
		if(dropOffLocation != null){
			new DatabaseAsyncTask(context, "tableFavLocation", 4, dropOffLocation, null, APIConstants.REQUEST_SAVE_DROPOFF, this);
		}
		// With location services on, the map is redrawn when a fix arrives. Otherwise it is
		// redrawn at once, which has an effect only once the map exists.
		if(Utility.isLocationEnabled(context)){
			requestLocation();
		}else{
			updateMap();
		}
				
		DatabaseFavHandler dbHelper = new DatabaseFavHandler(context);
		
		dbHelper.findFavourite(new FavouriteInfo(pickUpLocation.getCity()), false);
		dbHelper.findFavourite(new FavouriteInfo(dropOffLocation.getCity()), false);
		
		// Polling needs the handler from onCreateView; this runs on every resume, and
		// startDriverUpdates keeps it to one pending loop.
		startDriverUpdates();				
		
		super.onResume();
	}

}
