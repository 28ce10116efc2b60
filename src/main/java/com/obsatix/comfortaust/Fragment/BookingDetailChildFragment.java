/*
 * Shows one taxi booking's details, fare breakdown and a rotating advert banner, with buttons to
 * phone or text a number from the booking, share the trip by SMS, cancel, save favourites, or open
 * tracking and suggested-route screens. onCreateView inflates and binds the layout once, reads the
 * booking from the arguments, renders it through bindBookingData and requests adverts. onResume
 * starts a driver-status poll and looks up both locations' favourite state. Request and dialog
 * results return through onSuccess, onError and onPopupResult, keyed by request code. A single
 * Handler drives two self-rescheduling runnables, banner rotation and driver polling, and
 * onDestroy removes both.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DatabaseAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogAdvBanner;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.Driver;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Suppresses the lint warning for fragments with a non-default constructor. The system recreates
 * fragments through the empty constructor, so a booking passed to the two-argument constructor
 * does not survive recreation; loadBookingArguments reads the booking from the "TEXT_BOOKING"
 * argument instead.
 */
@SuppressLint("ValidFragment")
public class BookingDetailChildFragment extends BaseFragment {

	/**
	 * These view fields, plus imgFareDetail at the end of the class, are assigned by the generated
	 * injector. They stay package-visible for it and are null until onCreateView has injected
	 * them.
	 */
	TextView lblCarType;
	TextView lblStatus;
	TextView lblCurrentTime;
	TextView lblPickUpTime;
	TextView lblDriverName;
	TextView lblTaxiNo;
	TextView lblTaxiType;
	TextView lblShareTrip;
	TextView lblDropOffAddress;
	TextView lblPickupAddress;
	TextView lblNote;
	ImageView imgBanner;
	ImageView imgAFav;
	ImageView imgBFav;
	TextView lblPayWith;
	ImageView imgMasterCard;
	LinearLayout fareDetailLayout;
	ScrollView scrollView;
	TextView lblPickupPoint;
	RelativeLayout rewardPointLayout;
	RelativeLayout showFareDetailLayout;
    TextView lblBookingFee;
    RelativeLayout bookingFeeLayout;
    RelativeLayout flagDownLayout;
    TextView lblFlagDownRate;
    RelativeLayout distanceFareLayout;
    TextView lblDistanceFare;
    RelativeLayout peakHrChargeLayout;
    TextView lblPeakHrCharge;
    RelativeLayout promoFareLayout;
    TextView lblTextPromoFare;
    TextView lblPromoFare;

	RelativeLayout etaLayout;
	RelativeLayout bookingInformationLayout;
	LinearLayout detailInfoLayout;
	ImageView imgCallDriver;
	ImageView imgSmsDriver;
	ImageView imgSuggestedRoute;
	ImageView imgTrackTaxi;
	TextView lblEstFare;
	RelativeLayout noteLayout;
	RelativeLayout bgBlurLayout;
	RelativeLayout bgLayout;
	RelativeLayout cancelLayout;
	RelativeLayout totalFareLayout;
	View separatorView;

	RelativeLayout backLayout;
	RelativeLayout flatFareLayout;
	TextView lblFlatFare;
    TextView lblTextTotalFare;
    TextView lblTextSummary;
	// View
	View rootView;

	// Class
	Context context;
	/**
	 * Set to this in onCreateView; the back button uses it to remove this fragment through the
	 * child fragment manager.
	 */
	BookingDetailChildFragment childFragment;
	/**
	 * Rendered by bindBookingData. Each driver reply overwrites its passenger count with the
	 * driver status, and that count then decides whether polling and tracking continue.
	 */
	private BookingInfo booking;
	private Driver driver;
	private List<Advertisement> advertisements;
	/**
	 * Built from booking values in loadBookingArguments; both stay null when there are no
	 * arguments or no booking in them.
	 */
	private AddressLocation pickupLocation;
	private AddressLocation destinationLocation;
	private Advertisement currentAdvert;
	/**
	 * Mirror the favourite icons; set to true when a favourite result arrives and back to false
	 * when a removal is confirmed.
	 */
	private boolean pickupIsFavourite;
	private boolean destinationIsFavourite;
	private ImageLoader imageLoader;
	/**
	 * Index of the advert that showNextAdvert displays next; it wraps to 0 after the last advert.
	 */
	private int adIndex;
	private DisplayImageOptions displayOptions;
	private PopupCallback popupCallback;
	private boolean driverPollEnabled = true;
	/**
	 * Starts false, which matches setupViews collapsing fareDetailLayout; each tap on
	 * showFareDetailLayout flips it.
	 */
	private boolean fareExpanded;

	// Handlers
	private Handler handler;
	/**
	 * Shows one advert, then reposts itself after the banner show time setting, converted from
	 * seconds by parseSecondsToMillis. The chain continues until startStatusUpdates or onDestroy
	 * removes it.
	 */
	Runnable statusRunnable = new Runnable() {

		@Override
		public void run() {
			showNextAdvert();
			handler.postDelayed(statusRunnable,
					Utility.parseSecondsToMillis(getSettings().getBannerShowTime()));
		}
	};
	/**
	 * Sends one driver acknowledgement per round and reposts itself. The interval setting is in
	 * seconds, so a value of 10 gives 10 * 1000 = 10000 ms. onSuccess and bindBookingData remove
	 * this runnable once the status stops being 2.
	 */
	private Runnable driverRunnable = new Runnable() {

		@Override
		public void run() {
			sendDriverAck();
			int i = (Utility.parseIntOrDefault(context, getSettings().getBookingStatusInterval()));
			handler.postDelayed(driverRunnable, i * 1000);

		}
	};

	/**
	 * Kept as a field so onError can tell whether an error dialog is already showing and avoid
	 * opening a second one.
	 */
	private DialogOK alertDialog;

    /**
     * Stores the booking directly. That value is replaced whenever the fragment also has
     * arguments, because loadBookingArguments then reassigns booking.
     */
    public BookingDetailChildFragment(PopupCallback popupCallback,
			BookingInfo booking) {
		super();
		this.booking = booking;
		this.popupCallback = popupCallback;

	}

	/**
	 * Needed for system recreation; booking stays null until loadBookingArguments finds it in the
	 * arguments.
	 */
	public BookingDetailChildFragment() {
	}

	/**
	 * When arguments exist, booking is replaced by the "TEXT_BOOKING" value, and a missing key
	 * sets it to null. Both locations are built from booking getters in the argument order of
	 * AddressLocation's seven-argument constructor. Reordering those arguments changes which
	 * values the favourite and suggested-route checks later read.
	 */
	private void loadBookingArguments() {
		if (getArguments() != null) {
			booking = (BookingInfo) getArguments().getSerializable(
					"TEXT_BOOKING");
			if (booking != null) {
				pickupLocation = new AddressLocation("",
						booking.getPickupLat(), booking.getPickupLng(),
						booking.getDropoffLat(), booking.getBookingId(),
						booking.getDestination(), booking.getVehicleType());

				destinationLocation = new AddressLocation("",
						booking.getRouteId(), booking.getStatus(),
						booking.getDriverId(), booking.getDropoffLng(),
						booking.getCustomerName(), "");

			}
		}

	}

	/**
	 * Registers this fragment as the click listener for every interactive view, so onClick
	 * dispatches on the view id. It also collapses the fare breakdown and picks the day or night
	 * background. It must run after injection, since every view field is null before it.
	 */
	public void setupViews() {

		backLayout.setOnClickListener(this);
		imgCallDriver.setOnClickListener(this);
		imgSmsDriver.setOnClickListener(this);
		imgSuggestedRoute.setOnClickListener(this);
		imgTrackTaxi.setOnClickListener(this);
		lblShareTrip.setOnClickListener(this);
		imgAFav.setOnClickListener(this);
		imgBFav.setOnClickListener(this);
		fareDetailLayout.setVisibility(View.GONE);
		imgBanner.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        showFareDetailLayout.setOnClickListener(this);
		bookingInformationLayout.setVisibility(View.VISIBLE);
		detailInfoLayout.setVisibility(View.VISIBLE);
		updateTimeBackground();
	}

	/**
	 * Handles three request codes here and passes every other code to the base fragment.
	 */
	@Override
	public void onSuccess(Object response, int url, int extra) {

		// The driver status is stored as the booking's passenger count. Any status other than 2
		// stops the poll, and bindBookingData then re-renders, hiding tracking on the same test.
		// For example, status 2 keeps polling, while status 3 removes driverRunnable and hides
		// imgTrackTaxi.
		if (url == APIConstants.REQUEST_DRIVER_ACK) {
			if (response != null && response instanceof Driver) {
				driver = (Driver) response;
				booking.setPassengerCount(driver.getStatus());
				if (driver.getStatus() != 2) {
					handler.removeCallbacks(driverRunnable);

				}
				bindBookingData();
			}
		} else if (url == APIConstants.REQUEST_ADVERTISEMENT) {
			advertisements = (List<Advertisement>) response;
			if (advertisements != null) {
				startStatusUpdates();
			}
		} else if (url == APIConstants.REQUEST_CANCEL_BOOKING) {
			if (response != null && response instanceof StatusInfo) {
				StatusInfo statusInfo = (StatusInfo) response;
				// The cancellation counts as successful only when the status code equals the exact
				// string "TRUE". On success, the screen returns home and opens the status screen;
				// any other code shows the server's message in a dialog.
				if (statusInfo.getStatusCode().equals("TRUE")) {
					goHome();
					openFragment("Status", new StatusFragment2(), false, true);
				} else {
					DialogOK dialog = new DialogOK(context, "",
							statusInfo.getStatusMessage());
					dialog.show();
				}

			}
		} else {
			super.onSuccess(response, url, extra);
		}

	}

	/**
	 * Routes dialog and favourite results by request code; codes not matched here go to the base
	 * fragment.
	 */
	@Override
	public void onPopupResult(Object result, int requestCode, int i, View view) {

		if (requestCode == Constants.POPUP_NO_ACTION) {
			// Consumed here so the base fragment does not handle it.
		} else if (requestCode == Constants.POPUP_REMOVE_PICKUP_FAV) {
			{
				// Removal confirmed: deletes the stored favourite for the pickup location and
				// restores the unfilled icon.
				new DatabaseHandler(context).deleteFavLocationByReference(pickupLocation);
				imgAFav.setBackgroundResource(R.drawable.favicon);
				pickupIsFavourite = false;
			}
		} else if (requestCode == Constants.POPUP_REMOVE_DESTINATION_FAV) {
			{
				// Same removal for the destination location and its icon.
				new DatabaseHandler(context).deleteFavLocationByReference(destinationLocation);
				imgBFav.setBackgroundResource(R.drawable.favicon);
				destinationIsFavourite = false;
			}
		} else if (requestCode == Constants.PICKUP_FAV_RESULT) {
			{
				// A non-null result means the favourite was saved. Menu and overlay changes go
				// through runOnUiThread, which runs them immediately when already on the UI
				// thread. The cast requires the host activity to be ComfortMainActivity.
				if (result != null) {
					pickupIsFavourite = true;
					imgAFav.setBackgroundResource(R.drawable.favicon_m);
				}
				((ComfortMainActivity) context)
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setMenuVisibility(true);
								bgBlurLayout
										.setVisibility(View.GONE);
							}
						});
			}
		} else if (requestCode == Constants.DESTINATION_FAV_RESULT) {
			{
				if (result != null) {
					destinationIsFavourite = true;
					imgBFav.setBackgroundResource(R.drawable.favicon_m);
				}
				((ComfortMainActivity) context)
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setMenuVisibility(true);
								bgBlurLayout
										.setVisibility(View.GONE);
							}
						});
			}
		} else if (requestCode == Constants.POPUP_CANCEL_BOOKING) {
			{
                // Reached after the user confirms the dialog opened from cancelLayout; the
                // request's result comes back to onSuccess under REQUEST_CANCEL_BOOKING.
                cancelBooking(booking.getRefId());
			}
		} else {

			super.onPopupResult(result, requestCode, i, view);
		}

	}

	/**
	 * Errors from the driver poll are dropped, so a failing poll does not open a dialog every
	 * interval. Other errors show a dialog only when none is currently showing.
	 */
	@Override
	public void onError(String str, int responseCode) {
		if (responseCode != APIConstants.REQUEST_DRIVER_ACK) {
			if (alertDialog == null || !alertDialog.isShowing()) {
				alertDialog = new DialogOK(context, "", str);
				alertDialog.show();
			}
		}
	}

	/**
	 * Calendar.HOUR runs 0–11 and AM_PM is 0 for AM, so daytime covers 6–11 AM and noon to 4:59 PM
	 * (HOUR 0–4 with PM). For example, 3 PM gives HOUR 3 with PM, which is day; 5 AM and 5 PM both
	 * give HOUR 5, which is night; 1 AM is night.
	 */
	public void updateTimeBackground() {
		Calendar currentCalendar = Calendar.getInstance(Utility.getDefaultTimeZone());
		int hour = currentCalendar.get(Calendar.HOUR);
		int am_pmint = currentCalendar.get(Calendar.AM_PM);
		if ((hour > 5 && am_pmint == 0)
				|| (hour < 5 && am_pmint == 1)) {
			// Daytime Image Display
			bgLayout.setBackgroundResource(R.drawable.bg_day);
		} else {
			// Nighttime Image Display
			bgLayout.setBackgroundResource(R.drawable.bg_night);
		}
	}

	/**
	 * Writes the booking into the views and does nothing when booking is null. It runs at creation
	 * and after every driver reply, so branches that set both VISIBLE and GONE let a later render
	 * reverse an earlier one. Getter results compared with equals throw NullPointerException when
	 * they are null.
	 */
	public void bindBookingData() {
		if (booking != null) {
			// An empty remark marks a current booking. Otherwise the remark holds the advance
			// pickup time, in the date pattern parsed further down.
			if (booking.getRemark().equals("")) {
				lblStatus.setText("CURRENT BOOKING");
				lblCurrentTime.setText(Utility.formatBookingTime(booking
						.getBookingType()));
				// The stop count is parsed as an integer to form a range, so "4" shows "4-6 mins".
				// A non-numeric value throws NumberFormatException and abandons the rest of the
				// render.
				lblPickUpTime.setText(booking.getStopCount() + "-"
						+ (Integer.parseInt(booking.getStopCount()) + 2)
						+ " mins");
				etaLayout.setVisibility(View.VISIBLE);
			} else {
				lblStatus.setText("ADVANCE BOOKING");
				lblCurrentTime.setText(Utility.formatDateTime(booking.getRemark()));
				lblPickUpTime.setText("-");
				etaLayout.setVisibility(View.VISIBLE);
			}
			lblCarType.setText("TAXI - " + booking.getCarType().getName());

            // The pickup point line shows only for a non-null, non-empty vehicle type.
            if(booking.getVehicleType() !=null && (!booking.getVehicleType().equals("")))
            {
                lblPickupPoint.setText(booking.getVehicleType());
                lblPickupPoint.setVisibility(View.VISIBLE);
            }
            else
            {
                lblPickupPoint.setVisibility(View.GONE);
            }
            lblDriverName.setText(booking.getDropoffAddress());
			lblTaxiNo.setText(booking.getRouteDesc());
			lblTaxiType.setText(booking.getExtra() + " "
					+ booking.getRouteName());

            // The note row hides when the service level is empty and otherwise shows that text.
            if(booking.getServiceLevel().equals(""))
            {
                noteLayout.setVisibility(View.GONE);
            }
            else
            {
                lblNote.setText(booking.getServiceLevel());
                noteLayout.setVisibility(View.VISIBLE);
            }

			// The SMS and call buttons each need their settings flag to equal "true" exactly, plus
			// a non-empty getPickupAddress, which onClick uses as the number.
			if (getSettings().getSmsDriverEnabled().equals("true")
					&& !(booking.getPickupAddress().equals(""))) {
				imgSmsDriver.setVisibility(View.VISIBLE);
			} else {
				imgSmsDriver.setVisibility(View.GONE);
			}
			if (getSettings().getCallDriverEnabled().equals("true")
					&& !(booking.getPickupAddress().equals(""))) {
				imgCallDriver.setVisibility(View.VISIBLE);
			} else {
				imgCallDriver.setVisibility(View.GONE);
			}

			lblPickupAddress.setText(booking.getPickupLat());
			lblDropOffAddress.setText(booking.getRouteId());

			// Suggested route shows only when its flag is "true" and both locations have a street
			// number and name that are neither empty nor "0.0". The destinationLocation null test
			// comes before its getters, so short-circuiting avoids a NullPointerException.
			if (getSettings().getSuggestedRouteEnabled().equals("true")
					&& pickupLocation != null) {

				if (pickupLocation.getStreetNumber().equals("0.0")
						|| pickupLocation.getStreetName().equals("0.0")
						|| pickupLocation.getStreetNumber().equals("")
						|| pickupLocation.getStreetName().equals("")
						|| destinationLocation == null
						|| destinationLocation.getStreetNumber().equals("")
						|| destinationLocation.getStreetName().equals("")
						|| destinationLocation.getStreetNumber().equals("0.0")
						|| destinationLocation.getStreetName().equals("0.0")) {
					imgSuggestedRoute.setVisibility(View.GONE);
				} else {
					imgSuggestedRoute.setVisibility(View.VISIBLE);
				}
			} else {
				imgSuggestedRoute.setVisibility(View.GONE);
			}

            //get booking fee
            String booking_fee = booking.getCancelReason();
            if (!isNonZeroAmount(booking_fee)) {
                bookingFeeLayout.setVisibility(View.GONE);
            } else {
                bookingFeeLayout.setVisibility(View.VISIBLE);
            }

            String flag_down_rate = booking.getDiscountCodeText();
            if(!isNonZeroAmount(flag_down_rate))
            {
                bookingFeeLayout.setVisibility(View.GONE);
            }
            else
            {
                bookingFeeLayout.setVisibility(View.VISIBLE);
                lblBookingFee.setText("$"+flag_down_rate);
            }

            //get distance Fare
            String distanceFare = booking.getFareId();

            // Each fare row from here follows one pattern: hidden when isNonZeroAmount rejects the
            // string, otherwise shown with "$" prepended, so "12.50" becomes "$12.50".
            if(!isNonZeroAmount(distanceFare))
            {
                distanceFareLayout.setVisibility(View.GONE);
            }
            else
            {
                distanceFareLayout.setVisibility(View.VISIBLE);
                lblDistanceFare.setText("$"+distanceFare);
            }

            String peakHrCharges = booking.getFareType();
            if(!isNonZeroAmount(peakHrCharges))
            {
                peakHrChargeLayout.setVisibility(View.GONE);
            }
            else
            {
                lblPeakHrCharge.setText("$"+peakHrCharges);
                peakHrChargeLayout.setVisibility(View.VISIBLE);
            }
            String booking_paymentfee = booking.getServiceType();
            if(!isNonZeroAmount(booking_paymentfee))
            {
                flagDownLayout.setVisibility(View.GONE);
            }
            else
            {
                flagDownLayout.setVisibility(View.VISIBLE);
                lblFlagDownRate.setText("$"+booking_paymentfee);
            }
            // The surcharge is compared numerically with 0 and printed with two decimals, so 7.5
            // shows "$7.50".
            if(booking.getSurcharge() == 0)
            {
                flatFareLayout.setVisibility(View.GONE);
            }
            else
            {
                flatFareLayout.setVisibility(View.VISIBLE);
                lblFlatFare.setText(String.format("$%.2f",booking.getSurcharge()));
            }

            // The promo amount is shown as a deduction with "-$". Its caption gains the promo name
            // in parentheses when the vehicle name is non-empty.
            String coupenCode = booking.getCouponCode();
            if (!isNonZeroAmount(coupenCode))
            {
                promoFareLayout.setVisibility(View.GONE);
            }
            else
            {
                lblTextPromoFare.setText("PROMO CODE");
                lblPromoFare.setText("-$" + coupenCode);
                if(booking.getVehicleName().equals(""))
                {
                    lblTextPromoFare.setText("PROMO CODE");
                }
                else
                {
                    lblTextPromoFare.setText("PROMO CODE" + " (" + booking.getVehicleName() +")");
                }

            }



			// The card icon is chosen by a case-insensitive "MASTER" match on the payment method;
			// any other method shows the cash icon.
			if (booking.getPaymentMethod() != null && !booking.getPaymentMethod().equals("")) {
				lblPayWith.setText("Pay with " + booking.getPaymentMethod());
				if (booking.getPaymentMethod().toUpperCase().contains("MASTER")) {
					imgMasterCard.setBackgroundResource(R.drawable.mastericon);
				} else {
					imgMasterCard.setBackgroundResource(R.drawable.cash_icon_d);
				}

				// Setting a movement method makes the TextView keep its text as a Spannable, which
				// the cast on the next line depends on.
				lblPayWith.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable text = (Spannable) lblPayWith.getText();
				String hyperlink = "Pay with ";
				// The prefix sits at index 0 whenever the text starts with "Pay with ", so the
				// span colours characters 0–9 with tc5.
				int start = lblPayWith.getText().toString().indexOf(hyperlink);
				if (start != -1) {
					text.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.tc5)), start, start
									+ hyperlink.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// The reward row is shown only for a fare above zero.
			if (booking.getFare() > 0) {
				rewardPointLayout.setVisibility(View.VISIBLE);
			} else {
				rewardPointLayout.setVisibility(View.GONE);
			}
            // Runs after every fare row has its visibility, so it reads their final state. With no
            // rows and zero wait time, the toggle becomes INVISIBLE, keeping its space, and the
            // breakdown is collapsed.
            if(flatFareLayout.getVisibility() == View.GONE && bookingFeeLayout.getVisibility() == View.GONE && flagDownLayout.getVisibility() == View.GONE
                    && distanceFareLayout.getVisibility() == View.GONE && peakHrChargeLayout.getVisibility() == View.GONE && promoFareLayout.getVisibility() == View.GONE
                    && booking.getWaitTime() == 0)
            {
                lblEstFare.setVisibility(View.GONE);
                showFareDetailLayout.setVisibility(View.INVISIBLE);
                fareDetailLayout.setVisibility(View.GONE);
            }
			// For the total: a zero amount still shows "-" when any breakdown row is visible, and
			// hides the total and separator when none is. A non-zero amount shows "$" plus the
			// value.
			if (!isNonZeroAmount(booking.getEta())) {
                if(flatFareLayout.getVisibility() == View.GONE && bookingFeeLayout.getVisibility() == View.GONE && flagDownLayout.getVisibility() == View.GONE
                        && distanceFareLayout.getVisibility() == View.GONE && peakHrChargeLayout.getVisibility() == View.GONE && promoFareLayout.getVisibility() == View.GONE
                        && booking.getWaitTime() == 0)
                {
                    lblEstFare.setVisibility(View.GONE);
                    totalFareLayout.setVisibility(View.GONE);
                    separatorView.setVisibility(View.GONE);
                }
                else
                {
                    lblEstFare.setVisibility(View.VISIBLE);
                    separatorView.setVisibility(View.VISIBLE);
                    totalFareLayout.setVisibility(View.VISIBLE);
                    lblEstFare.setText("-");
                }

			} else {
                lblEstFare.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
                totalFareLayout.setVisibility(View.VISIBLE);
				lblEstFare.setText("$" + booking.getEta());
			}
			// For an advance booking, tracking is hidden and the poll stopped when pickup is at
			// least the cutoff away or the status is not 2. A cutoff of "30" gives 30*60*1000 =
			// 1,800,000 ms, so a pickup 45 minutes ahead (2,700,000 ms) is hidden. A remark that
			// fails to parse leaves bookingTime at 0, so only the status test can apply.
			if (!booking.getRemark().equals("")) {
				long bookingTime = 0;
				try {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ssZZ");
					formatter.setTimeZone(Utility.getDefaultTimeZone());
					Date date = formatter.parse(booking.getRemark());
					bookingTime = date.getTime();
				} catch (Exception e) {
				}
				Calendar currentCalendar = Calendar
						.getInstance(Utility.getDefaultTimeZone());
				int cutoffTime = Integer.parseInt(getSettings()
						.getTrackCutoffMinutes());
				long timeToBooking = (bookingTime - currentCalendar
						.getTimeInMillis()) / 1000;
				if ((bookingTime - currentCalendar.getTimeInMillis()) >= (cutoffTime * 60 * 1000)
						|| (booking.getPassengerCount() != 2)) {
					handler.removeCallbacks(driverRunnable);
					imgTrackTaxi.setVisibility(View.GONE);
				}
			} else {
				// For a current booking, only the status decides whether tracking and polling
				// continue.
				if (booking.getPassengerCount() != 2) {
					handler.removeCallbacks(driverRunnable);
					imgTrackTaxi.setVisibility(View.GONE);
				}
			}

		}
	}

    /**
     * Builds a form with the device id, type, id, a count of "1", and a country code and mobile
     * taken from the stored number. The stored number must split on single spaces into exactly
     * three parts, e.g. "A B C" sends A and B and ignores C. Otherwise a "No Phone Number" dialog
     * appears. Replies under REQUEST_AD_CONFIRMATION fall through to the base onSuccess.
     */
    public void requestConfirmation(String typeid, String content) {

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("deviceUDID", Utility
                .getDeviceId(context)));

        list.add(new BasicNameValuePair("type", typeid));
        list.add(new BasicNameValuePair("id", content));
        list.add(new BasicNameValuePair("count", "1"));

        String fullNumber = SharePreferenceData.getMobileNo02(context);
        String[] split = fullNumber.split(" ");
        if (split.length == 3) {
            list.add(new BasicNameValuePair("countrycode", split[0]));
            list.add(new BasicNameValuePair("mobile", split[1]));

            DownloadPostAsyncTask asynPost = new DownloadPostAsyncTask(context,
                    list, APIConstants.URL_AD_CONFIRMATION, this, APIConstants.REQUEST_AD_CONFIRMATION,
                    true);
        } else {

            DialogOK dialog = new DialogOK(getActivity(), "",
                    "No Phone Number is added");
            dialog.show();

        }

    }

	/**
	 * Posts the booking reference with naACK "0", using the same phone split as
	 * requestConfirmation. Replies reach onSuccess under REQUEST_DRIVER_ACK, and failures are
	 * silenced in onError.
	 */
	public void sendDriverAck() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("refId", booking.getRefId()));
		list.add(new BasicNameValuePair("naACK", "0"));
		list.add(new BasicNameValuePair("deviceUDID", Utility
				.getDeviceId(context)));
		String fullNumber = SharePreferenceData.getMobileNo02(context);
		String[] split = fullNumber.split(" ");
		if (split.length == 3) {
			list.add(new BasicNameValuePair("countrycode", split[0]));
			list.add(new BasicNameValuePair("mobile", split[1]));
			DownloadPostAsyncTask asynPost = new DownloadPostAsyncTask(context,
					list, APIConstants.URL_DRIVER_ACK, this, APIConstants.REQUEST_DRIVER_ACK,
					false);
			driverPollEnabled = false;
		} else {

			DialogOK dialog = new DialogOK(getActivity(), "",
					"No Phone Number is added");
			dialog.show();

		}

	}

    /**
     * Returns false only for the five exact strings "", "0.0", "0.00", "0.0-0.0" and "0.00-0.00".
     * Anything else, such as "0" or "0.000", counts as non-zero, and a null amount throws
     * NullPointerException.
     */
    public boolean isNonZeroAmount(String amount) {
        if (!amount.equals("0.0-0.0") && !amount.equals("0.0") && !amount.equals("") && !amount.equals("0.00-0.00") && !amount.equals("0.00")) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Sends a GET request with the device id in the query. Country code and mobile are appended
	 * only when the number splits into three parts and the first two are non-empty. The reply
	 * reaches onSuccess under REQUEST_ADVERTISEMENT.
	 */
	public void loadAdvertisements() {
		String[] split = SharePreferenceData.getMobileNo02(context).split(" ");
		String params = "";
		if (split.length == 3 && !split[0].equals("") && !split[1].equals("")) {
			params = "&countrycode=" + split[0] + "&mobile=" + split[1];
		}
		new DownloadAsyncTask(context, APIConstants.ADVERTISEMENT_URL + "?deviceUDID="
				+ Utility.getDeviceId(context) + params, APIConstants.REQUEST_ADVERTISEMENT, this, false);
	}

	/**
	 * Removing before posting keeps a single rotation chain even if adverts arrive twice; post
	 * shows the first advert without delay.
	 */
	public void startStatusUpdates() {
		handler.removeCallbacks(statusRunnable);
		handler.post(statusRunnable);
	}

	/**
	 * Posts the reference, device id, device type and a fixed cancelby value, plus the split phone
	 * parts. The reply is handled in onSuccess under REQUEST_CANCEL_BOOKING.
	 */
	public void cancelBooking(String referenceID) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("refId", referenceID));
		list.add(new BasicNameValuePair("deviceUDID", Utility
				.getDeviceId(context)));
		list.add(new BasicNameValuePair("deviceType", "ANDROID"));
        list.add(new BasicNameValuePair("cancelby", "133"));
		String fullNumber = SharePreferenceData.getMobileNo02(context);
		String[] split = fullNumber.split(" ");
		if (split.length == 3) {
			list.add(new BasicNameValuePair("countrycode", split[0]));
			list.add(new BasicNameValuePair("mobile", split[1]));

			DownloadPostAsyncTask asynPost = new DownloadPostAsyncTask(context,
                    list, APIConstants.URL_CANCEL_BOOKING, this, APIConstants.REQUEST_CANCEL_BOOKING,
					true);

		} else {

			DialogOK dialog = new DialogOK(getActivity(), "",
					"No Phone Number is added");
			dialog.show();

		}

	}

	/**
	 * Records currentAdvert for banner taps. The banner becomes visible only when the image
	 * finishes loading with a bitmap. The index wraps, so three adverts show in the order 0, 1, 2,
	 * 0.
	 */
	public void showNextAdvert() {
		if (advertisements != null && advertisements.size() > 0) {
			currentAdvert = advertisements.get(adIndex);
			imageLoader.displayImage(advertisements.get(adIndex).getImageUrl(),
					imgBanner, displayOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								imgBanner.setVisibility(View.VISIBLE);
							}
						}
					});
			if (adIndex + 1 <= (advertisements.size() - 1)) {
				adIndex++;
			} else {
				adIndex = 0;
			}
		}
	}

	/**
	 * Keeps the context used for dialogs, tasks and the ComfortMainActivity casts, so those calls
	 * need the fragment to be attached first.
	 */
	@Override
	public void onAttach(Context childContext) {
		super.onAttach(childContext);
		this.context = childContext;

	}

	/**
	 * Compares the clicked id with each view in turn; the first match wins, and unmatched views go
	 * to the base fragment.
	 */
	@Override
	public void onClick(View v) {

		if (imgCallDriver.getId() == v.getId()) {
			if (booking == null) {
				return;
			}

			// Without call permission, this requests it and returns, so the user has to tap again
			// after granting. The dialled number is booking.getPickupAddress with a tel: scheme.
			UILApplication.checkCallPermission(getActivity());
			if(! UILApplication.isCallPermissionGranted())
			{
				UILApplication.requestCallPermission(getActivity());
				return;
			}

			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + booking.getPickupAddress()));
			context.startActivity(callIntent);
		} else if (backLayout.getId() == v.getId()) {
			getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.right_to_left, R.anim.right_to_left)
					.remove(childFragment).commit();

		} else if (imgBanner.getId() == v.getId()) {

			// Sends an advert confirmation for the current advert, and opens the advert dialog
			// only when its target URL ends with "html".
			if (advertisements != null && advertisements.size() > 0) {
				if (currentAdvert != null)
					requestConfirmation("2", currentAdvert.getId() + "");
				if (currentAdvert != null && currentAdvert
						.getTargetUrl().endsWith("html")) {
					(new DialogAdvBanner(context, this,
							currentAdvert)).show();
				}
			}
		} else if (imgTrackTaxi.getId() == v.getId()) {
			// Builds a location from three booking values. Any exception while creating or opening
			// the tracking fragment is swallowed, leaving this screen as it was.
			AddressLocation location = new AddressLocation(
					booking
							.getPickupLat(),
					booking
							.getPickupLng(),
					booking
							.getDropoffLat());
			try {
				openFragment("Status", new TrackTaxiFragment(
						location, driver, booking), false, true);
			} catch (Exception e) {
			}
		} else if (cancelLayout.getId() == v.getId()) {
            if (booking != null) {

                // The confirmation returns POPUP_CANCEL_BOOKING to onPopupResult, which calls
                // cancelBooking.
                DialogOKCancel dialog = new DialogOKCancel(
                        context,
                        "Are you sure you wish to cancel? \nWe hope not. Our bus is already on the way to you.\nPlease cancel only if you really need to.",
                        this, Constants.POPUP_CANCEL_BOOKING);
                dialog.show();
            }
        } else if (imgBanner.getId() == v.getId()) {
            if ((currentAdvert != null)) {
                requestConfirmation("2", currentAdvert.getId() + "");
                (new DialogAdvBanner(context, this,
                        currentAdvert)).show();
            }
        } else if (imgSmsDriver.getId() == v.getId()) {
            try {
                if (booking != null) {
                    // Opens an sms: URI addressed to booking.getPickupAddress. Failures, such as
                    // no app handling the intent, are swallowed.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.fromParts("sms",
                                    booking.getPickupAddress(), null));
                    context.startActivity(intent);
                }
            } catch (Exception ex) {
            }
        } else if (imgSuggestedRoute.getId() == v.getId()) {
            AddressLocation location = new AddressLocation(
                    booking
                            .getPickupLat(),
                    booking
                            .getPickupLng(),
                    booking
                            .getDropoffLat());
            AddressLocation dest = new AddressLocation(
                    booking
                            .getRouteId(),
                    booking
                            .getStatus(),
                    booking
                            .getDriverId());

            openFragment("Status",
                    new SuggestedRouteFragment(location, dest),
                    false, true);

        } else if (showFareDetailLayout.getId() == v.getId()) {
            // The scroll is posted so it runs after the layout pass that gives the newly visible
            // breakdown its height; scrolling at once would use the old height.
            fareExpanded = !fareExpanded;
            if (fareExpanded) {
                imgFareDetail.setBackgroundResource(R.drawable.arrowout);
                fareDetailLayout.setVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                imgFareDetail.setBackgroundResource(R.drawable.arrow_left);
                fareDetailLayout.setVisibility(View.GONE);
            }

        } else if (imgAFav.getId() == v.getId()) {
            // If the location is not yet a favourite, this opens AddFav1Fragment with FAV_ID -1
            // and an empty title. Otherwise it asks to confirm removal, answered through
            // POPUP_REMOVE_PICKUP_FAV.
            if (!pickupIsFavourite) {
                Bundle args = new Bundle();
                args.putSerializable("PICKUP_ADD", pickupLocation);
                args.putInt("FAV_ID", -1);
                args.putString("FAV_TITLE", "");
                args.putInt("FAV_IMAGE_ID", 0);
                args.putBoolean("IS_FROM_JOURNEY", false);
                AddFav1Fragment addFrag = new AddFav1Fragment();
                addFrag.setArguments(args);
                ((ComfortMainActivity) context)
                        .replaceContent("Status", addFrag,
                                false, true);
            } else {

                DialogOKCancel dialog = new DialogOKCancel(
                        context,
                        "Are you sure you want to remove from favourite list",
                        this, Constants.POPUP_REMOVE_PICKUP_FAV, null);
                dialog.show();
            }
        } else if (imgBFav.getId() == v.getId()) {
            // A destination with a null, empty or "0.0" street number is rejected before either
            // the add or remove path runs.
            if (destinationLocation.getStreetNumber() == null
                    || destinationLocation.getStreetNumber().equals("")
                    || destinationLocation.getStreetNumber().equals("0.0")) {
                DialogOK dialog = new DialogOK(
                        context,
                        "",
                        "Free text destination cannot be saved as Favourite Location");
                dialog.show();
                return;
            }

            if (!destinationIsFavourite) {

                Bundle args = new Bundle();
                args.putSerializable("PICKUP_ADD", destinationLocation);
                args.putInt("FAV_ID", -1);
                args.putString("FAV_TITLE", "");
                args.putInt("FAV_IMAGE_ID", 0);
                args.putBoolean("IS_FROM_JOURNEY", false);

                AddFav1Fragment addFrag = new AddFav1Fragment();
                addFrag.setArguments(args);
                ((ComfortMainActivity) context)
                        .replaceContent("Status", addFrag,
                                false, true);
            } else {

                DialogOKCancel dialog = new DialogOKCancel(
                        context,
                        "Are you sure you want to remove from favourite list",
                        this, Constants.POPUP_REMOVE_DESTINATION_FAV, null);
                dialog.show();
            }

        } else if (lblShareTrip.getId() == v.getId()) {

            // The promo name and its detail are added to the message only when the promo name is
            // non-empty.
            String promocode = "";
            String coupondetail = "";

            if (booking.getVehicleName() != null && !booking.getVehicleName().equals("")){
                promocode = booking.getVehicleName();
            }

            if(booking.getCreatedAt() != null && !booking.getCreatedAt().equals("")){
                coupondetail = booking.getCreatedAt();
            }
            try{
                // A current-booking message carries a date line only if formatting succeeded, then
                // the ETA range. The whole block sits in one try, so a NumberFormatException from
                // the stop count, or a missing SMS app, sends nothing.
                if (booking.getRemark().equals("")) {
                    String dateString = "";

                    try{
                        dateString = Utility
                                .formatDateTime(booking.getBookingType());
                    }catch(Exception e){

                    }

                    String smsmessage = (dateString.equals("") ? "" : "Date/Time  :   " + dateString + "\n")
                        + "ETA  :   "
                        + booking.getStopCount()
                        + " - "
                        + (Integer
                        .parseInt(booking.getStopCount()) + 2)
                        + " MIN                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                               \nTaxi Number  :   "
                        + booking.getRouteDesc()
                        + "\nPick Up Location  :   "
                        + booking.getPickupLat()
                        + "\nDestination  :   "
                        + booking.getRouteId()
                        + "\n" + "Pay With :   " + booking.getPaymentMethod();
                    if(!promocode.equals("")){
                        smsmessage = smsmessage + "\nPromoCode  :   " + promocode + "\nPromoDetail  :   " + coupondetail;
                    }

                    if(booking.getTimezone() != null && !(booking.getTimezone().equals(""))){
                        smsmessage = smsmessage + "\nTracking Link  :   " + booking.getTimezone();
                    }

                    // ACTION_SENDTO with a bare "smsto:" leaves the recipient to the user, and the
                    // text goes in the sms_body extra.
                    Uri smsUri = Uri.parse("smsto:");
                    Intent sms = new Intent(Intent.ACTION_SENDTO, smsUri);
                    sms.putExtra("sms_body", smsmessage);
                    startActivity(sms);
                } else {

                    // An advance booking uses the formatted remark as the pickup time and has no
                    // ETA line.
                    String smsmessage = "Pick Up Date/Time  :   "
                        + Utility.formatDateTime(booking
                        .getRemark())
                        + "\nTaxi Number  :   "
                        + booking.getRouteDesc()
                        + "\nPick Up Location  :   "
                        + booking.getPickupLat()
                        + "\nDestination  :   "
                        + booking.getRouteId()
                        + "\n" + "Pay With :   " + booking.getPaymentMethod();
                    if (!promocode.equals("")) {
                        smsmessage = smsmessage + "\nPromoCode  :   " + promocode + "\nPromoDetail  :   " + coupondetail;
                    }
                    if (booking.getTimezone() != null && !(booking.getTimezone().equals(""))) {
                        smsmessage = smsmessage + "\nTracking Link  :   " + booking.getTimezone();
                    }
                    Uri smsUri = Uri.parse("smsto:");
                    Intent sms = new Intent(Intent.ACTION_SENDTO, smsUri);
                    sms.putExtra("sms_body", smsmessage);
                    startActivity(sms);
                }
            }catch(Exception e){

            }

		} else {
			super.onClick(v);
		}
	}

	/**
	 * Inflates and injects only on the first call and caches rootView. Later calls detach the
	 * cached view from its old parent, because a view that still has a parent cannot be added
	 * again. On first creation the order matters: bindBookingData needs injected views and the
	 * locations from loadBookingArguments, and the advert result needs handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // Casts the context stored in onAttach, so the host must be a FragmentActivity.
        setActivity((FragmentActivity) context);
        if (rootView == null) {
            childFragment = this;

            rootView = inflater
                    .inflate(R.layout.bookingdetail_child, null);
            ButterKnife.inject(this, rootView);
            handler = new Handler();

			onHeaderSet("Booking Details");
			loadBookingArguments();
			imageLoader = ImageLoader.getInstance();
			handler = new Handler();

			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();

			setupViews();
			bindBookingData();
			loadAdvertisements();

		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}

		}
		return rootView;
	}

	/**
	 * Removing both runnables stops posts against views that no longer exist. removeIgnoredView2
	 * undoes the addIgnoredView call made in onResume.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(driverRunnable);
		handler.removeCallbacks(statusRunnable);
		removeIgnoredView2(bgLayout);
	}

	@Override
	public void onResume() {
		// Removing before posting keeps a single poll chain across repeated resumes; post sends
		// the first acknowledgement at once.
		driverPollEnabled = true;
		if (booking != null) {
			handler.removeCallbacks(driverRunnable);
			handler.post(driverRunnable);
		}
		addIgnoredView(bgLayout);
		Calendar currentCalendar = Calendar.getInstance(Utility
				.getDefaultTimeZone());
		// Same day and night rule as updateTimeBackground, re-applied so the background matches
		// the time of each resume.
		int hour = currentCalendar.get(Calendar.HOUR);
		int am_pm = currentCalendar.get(Calendar.AM_PM);
		if ((hour > 5 && am_pm == 0)
				|| (hour < 5 && am_pm == 1)) {
			// Daytime Image Display
			bgLayout.setBackgroundResource(R.drawable.bg_day);
		} else {
			// Nighttime Image Display
			bgLayout.setBackgroundResource(R.drawable.bg_night);
		}
		// Starts favourite lookups for both locations, with this as the callback under separate
		// request codes.
		if (pickupLocation != null) {
			new DatabaseAsyncTask(context, "tableFavLocation",
					4, pickupLocation, null,
					APIConstants.REQUEST_PICKUP_FAV, this);
		}
		if (destinationLocation != null) {
			new DatabaseAsyncTask(context, "tableFavLocation",
					4, destinationLocation, null,
					APIConstants.REQUEST_DESTINATION_FAV, this);
		}

		super.onResume();
	}

	/**
	 * Bound by the injector like the fields above; it shows the arrow for the fare breakdown
	 * toggle.
	 */
	ImageView imgFareDetail;
}
