/*
 * Collects a pickup and a destination bus stop, checks with the server that the chosen time is
 * allowed, loads the flat and concession fares for the matching route, and posts the booking. Each
 * server step is a Runnable posted on one Handler that sends a POST, and its reply returns to
 * onSuccess under a request id, where the next step is chosen. Choices made in dialogs and child
 * screens return through onPopupResult. A usual chain is onResume, requestStopsNearPickup, a route
 * match in onSuccess, requestServerTime, requestBusRoutes for the fare, then the ETA tap,
 * requestEtaTime and submitBooking.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.Blur;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogAdvancedTime;
import com.obsatix.comfortaust.Dialog.DialogChoosePaymentType;
import com.obsatix.comfortaust.Dialog.DialogETAOptions;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Dialog.DialogSelectAddress;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.AddressTypeEnum;
import com.obsatix.comfortaust.Parser.BookingFare;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.BusService;
import com.obsatix.comfortaust.Parser.BusStop;
import com.obsatix.comfortaust.Parser.CarType;
import com.obsatix.comfortaust.Parser.CreditCardInfo;
import com.obsatix.comfortaust.Parser.DLInfo;
import com.obsatix.comfortaust.Parser.FlatFareInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Parser.VehicleOption;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the JsonCallback and PopupCallback for its own requests and dialogs, because
 * onCreateView stores this in jsonCallback and popupCallback. Every server reply and dialog choice
 * for the booking therefore comes back to onSuccess, onError or onPopupResult in this class.
 */
public class CreateNewBookingFragment extends BaseFragment {

    TextView pickupText, dropoffText , concessionOption, cashOption, cardNumberText , fareAmount ;
    RelativeLayout asapLayout, advanceLayout, asapButton, nowButton,
            clearButton, cardLayout, loadingLayout, mapContainer, promoAppliedLayout,
            tepLayout, cashLayout, pickupLatLngOnly, blurOverlay;
    TextView etaButton;
    LinearLayout wheelchairRow ;
    CheckBox wheelchairCheck ;
    ImageView cardIcon , loadingIcon ;
    /**
     * paxCount holds the passenger count as text. The fare handlers read it back with
     * Integer.parseInt and submitBooking sends it as numOfPax, so it must always hold a plain
     * integer.
     */
    TextView paxDecrease , paxCount ,paxIncrease , fareTypeLabel ;

    RelativeLayout promoInputLayout ;

    EditText promoEdit, pickupEdit, noteEdit ;

    TextView advanceTimeText, timeLabel , promoMessage ;
    ImageView pickupPickerIcon, busStopIcon ;
    ScrollView scrollView ;
    View rootView;
    Context context;
    /**
     * onCreateView assigns these references from the static lists in ComfortMainActivity, so
     * refreshCarFare edits the very CarType objects that ComfortMainActivity.promoCarTypes holds.
     */
    public List<CarType> taxiCarTypes;
    public List<CarType> limoCarTypes;

    /**
     * Advance time as a string in yyyy-MM-dd'T'HH:mm:ss with a colon in the zone offset, as built
     * by formatAdvanceTime. It may also arrive as the ADVANCE_TIME argument, which
     * parseAdvanceTimeText reads back into advanceCalendar.
     */
    private String advanceTime = "";
    private String defaultPrice = "0.0";
    private String vehicleType = "TAXI";
    private String estimatedFare = "0";
    /**
     * Index of the chosen car type, found by name in refreshBookingViews. refreshCarFare and
     * requestCarFare always use it against limoCarTypes, so it must be inside that list's range.
     */
    private int selectedCarIndex = 0;
    private String referenceId;

    /**
     * advanceEnabled switches the screen between ASAP and advance booking. It picks the visible
     * time layout, decides whether the time checks use advanceCalendar, and changes what
     * submitBooking and openStatusScreen send. promoValid becomes true only on a TRUE promo reply
     * and is cleared by any edit of the promo field.
     */
    private boolean advanceEnabled = false, allowNonComfort, fromAdvanceBooking, promoValid = false, paymentDialogOpen = false ;

    private DialogProgressBar progressDialog;
    private Handler handler;
    private List<BusService> busRoutes ;
    private BusService selectedBusService ;
    /**
     * Both addresses keep the stop name in unitNumber, the latitude and longitude as strings in
     * streetNumber and streetName, and the stop code or address reference in city; pickupAddress
     * also keeps the pickup point text in country. Several handlers call Double.parseDouble on the
     * coordinate strings, so those must be numeric. selectedAddress keeps the last current-address
     * reply.
     */
    private AddressLocation pickupAddress, dropoffAddress, selectedAddress;
    private boolean stopSelectionActive = false, destinationSelectionActive = false;
    /**
     * Payment code: 1 is cash, 5 is card and 6 is TEP, as updatePaymentViews, requestBusRoutes and
     * submitBooking map it. onResume resets it from the stored payment preference, and a
     * PAYMENT_TYPE dialog result overwrites it.
     */
    private int paymentMethodType = 1;
    /**
     * The open address chooser is kept here so that a second tap while it is showing does not open
     * another one, and so that onPopupResult can dismiss it once a choice arrives.
     */
    private DialogSelectAddress addressDialog;
    private boolean busStopMode = false;
    /**
     * bookingRefId is set by submitBooking only for advance bookings and is then handed to the
     * status screen by openStatusScreen. fareId comes from a successful REQUEST_FARE reply and is
     * sent with the booking only when it is non-null.
     */
    private String promoCode, bookingNote, fromScreen, bookingRefId, fareId;
    private BookingInfo bookingInfo;
    /**
     * Running request tasks are kept in fields so that a newer request of the same kind can cancel
     * the older one before posting its own Runnable.
     */
    private DownloadPostAsyncTask taxiTask, busStopTask, promoTask;
    /**
     * Chosen advance pickup time, with seconds set to zero. defaultAdvanceTime,
     * parseAdvanceTimeText and the ADVANCE_TIME_SELECTED result set it. validateAdvanceTime and
     * requestServerTime read it whenever advanceEnabled is true.
     */
    private Calendar advanceCalendar;

    private DownloadPostAsyncTask nearbyCarsTask, stopLookupTask, destLookupTask, pickupNameTask, destNameTask;
    private int maxPaxLimit;
    private CarType selectedCarType;
    /**
     * Pickup and drop-off values copied from the DLInfo argument by readArguments. The deep-link
     * lookup Runnables read them later, when they send the location and name requests.
     */
    private String layerId, dlPickupLat, dlPickupLng, dlPickupRef, dlPickupName, dlPickupDisplay, dlDropoffLat, dlDropoffLng, dlDropoffName, dlDropoffRef;
    private DLInfo dlInfo;
    private boolean isLimo = false;
    private DialogChoosePaymentType paymentTypeDialog;
    private VehicleOption selectedVehicle;
    private AnimationDrawable loadingAnimation;
    private boolean promoHasError = false, locationRequested = false, bookingInProgress = false;
    private String lastFareText ;
    private int pendingCount = 0;
    private int fareType = 0;
    /**
     * Set when the bus-stop icon is tapped. It changes how the REQUEST_DROPOFF_BUS_ROUTES reply is
     * shown, and that reply handler clears it again after it opens the chooser.
     */
    private boolean fromBusStopIcon = false;
    private int initialCount = 1;
    private DialogAdvancedTime advancedTimeDialog;
    private FlatFareInfo flatFare;
    private boolean flatFareApplied;
    private Tracker tracker;

    private PopupCallback popupCallback;
    private JsonCallback jsonCallback;
    private String fareStatus = "";
    private LocationManager locationManager;
    /**
     * Newest location fix. fetchNearbyTaxis and fetchNearbyCars read its coordinates, and they are
     * posted only after this field has been set.
     */
    private Location currentLocation;

    @Override
    public void onAttach(Context context) {
        // The stored context is used for resources, preferences, dialogs and requests throughout
        // the class, so every such call depends on this having run first.
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Copies the fragment arguments into fields. When there are no arguments, only allowNonComfort
     * is set, from preferences. Deep-link values can start lookups here, and those lookups post to
     * handler, so handler must already exist when this runs.
     */
    private void readArguments() {
        if (getArguments() != null) {
            // Both flags come from the same argument. Bundle.getBoolean returns false when the key
            // is missing, which leaves the screen in ASAP mode.
            advanceEnabled = fromAdvanceBooking = getArguments().getBoolean("FROM_ADV_BOOKING");
            fromScreen = (String) getArguments().get("FROM_SCREEN");
            pickupAddress = (AddressLocation) getArguments().get("PICKUP_ADD");
            dropoffAddress = (AddressLocation) getArguments().get("DROPOFF_ADD");
            bookingNote = (String) getArguments().get("NOTE");
            referenceId = (String) getArguments().get("REFERENCE_ID");
            advanceTime = (String) getArguments().get("ADVANCE_TIME");
            promoCode = (String) getArguments().get("PROMO_CODE");
            vehicleType = (String) getArguments().get("TEXT_TYPE_CAR");
            layerId = (String) getArguments().get("LAYER_ID");
            // The cast runs only when the key is present, so bookingInfo stays null when no
            // earlier booking is passed in.
            Object bookingInfoObject = getArguments().get("BOOKING_INFO");
            if (bookingInfoObject != null) {
                bookingInfo = (BookingInfo) bookingInfoObject;
            }

            // When FARE_TYPE is missing, unboxing the null value throws NullPointerException. The
            // catch swallows it and fareType stays at 0.
            try {
                fareType = (Integer) getArguments().get("FARE_TYPE");
            } catch (Exception e) {
            }

            dlInfo = (DLInfo) getArguments().get("dl");
            if (dlInfo != null) {
                dlPickupLat = dlInfo.getPickupLat();
                dlPickupLng = dlInfo.getPickupLng();
                dlPickupRef = dlInfo.getPickupRef();
                dlPickupName = dlInfo.getPickupName();
                dlPickupDisplay = dlInfo.getPickupDisplay();
                // The deep link's promo code replaces any PROMO_CODE argument read above, even
                // when the link has no code and this sets null.
                promoCode = dlInfo.getPromoCode();

                dlDropoffLat = dlInfo.getDropoffLat();
                dlDropoffLng = dlInfo.getDropoffLng();
                dlDropoffName = dlInfo.getDropoffName();
                dlDropoffRef = dlInfo.getDropoffRef();

                // Pickup is resolved in order of how much the link carries. With name, reference
                // and coordinates the address is built at once. With coordinates only, a location
                // lookup is posted. With a name only, a name lookup is posted. Otherwise
                // PICKUP_ADD stays in place. Lookup replies come back to onSuccess as
                // REQUEST_DL_PICKUP_BY_LOCATION or REQUEST_DL_PICKUP_BY_NAME.
                if (dlPickupLat != null && dlPickupLng != null && dlPickupName != null && dlPickupRef != null &&
                        !dlPickupRef.equals("") && !dlPickupName.equals("") && !dlPickupLat.equals("") && !dlPickupLng.equals("")) {
                    pickupAddress = new AddressLocation(dlPickupName, dlPickupLat, dlPickupLng, dlPickupRef, "", dlPickupDisplay);
                } else if (dlPickupLat != null && dlPickupLng != null && !dlPickupLat.equals("") && !dlPickupLng.equals("")) {
                    schedulePickupStopLookup();
                } else if (dlPickupName != null && !dlPickupName.equals("")) {
                    schedulePickupNameLookup();
                }

                // Destination goes through the same three-step order as pickup. Its lookup replies
                // come back to onSuccess as REQUEST_DL_DROPOFF_BY_LOCATION or
                // REQUEST_DL_DROPOFF_BY_NAME.
                if (dlDropoffLat != null && dlDropoffLng != null && dlDropoffName != null && dlDropoffRef != null &&
                        ! dlDropoffLat.equals("") && ! dlDropoffLng.equals("") && ! dlDropoffName.equals("") && ! dlDropoffRef.equals("")) {
                    dropoffAddress = new AddressLocation(dlDropoffName, dlDropoffLat, dlDropoffLng, dlDropoffRef, "", "");
                } else if (dlDropoffLat != null && dlDropoffLng != null && ! dlDropoffLat.equals("") && ! dlDropoffLng.equals("")) {
                    scheduleDestinationLookup();
                } else if (dlDropoffName != null && ! dlDropoffName.equals("")) {
                    scheduleDestinationNameLookup();
                }
            }

            // When this is true, refreshBookingViews puts the promo code in the field but does not
            // send it for validation.
            promoHasError = getArguments().getBoolean("HAS_ERROR_IN_PROMO");

            // An explicit string argument wins and counts as true only when it equals "TRUE",
            // ignoring case. Without the argument, the stored preference is used.
            if ((String) getArguments().get("ALLOW_NON_COMFORT") == null) {
                allowNonComfort = SharePreferenceData.getAllowNoncomfort(context);
            } else {
                allowNonComfort = ((String) getArguments().get("ALLOW_NON_COMFORT")).equalsIgnoreCase("TRUE");
            }

            selectedCarType = (CarType) getArguments().get("CAR_TYPE");

            // isLimo becomes true only when the model is exactly "LIMO 7 SEATER"; any other model
            // leaves it false.
            if (selectedCarType != null) {
                if (selectedCarType.getModel().equals("LIMO 7 SEATER")) {
                    isLimo = true;
                }
            }
        } else {
            allowNonComfort = SharePreferenceData.getAllowNoncomfort(context) ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen-view hit is sent on every onCreateView call, including calls that reuse the
        // cached rootView.
        tracker = ((UILApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName("New Booking");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        setActivity(getActivity());
        // The layout, listeners and argument parsing run only for the first view of this fragment
        // instance. Later calls return the same rootView, so field state from the first pass is
        // kept.
        if (rootView == null) {
            jsonCallback = this;
            popupCallback = this;
            taxiCarTypes = ComfortMainActivity.carTypes;
            limoCarTypes = ComfortMainActivity.promoCarTypes;
            rootView = inflater.inflate(R.layout.fragment_create_new_booking, null);
            ButterKnife.inject(this, rootView);
            // handler is created before readArguments because readArguments may post deep-link
            // lookups to it.
            handler = new Handler();
            // Integer.parseInt throws NumberFormatException when the max passenger setting is not
            // a whole number, and that would stop the screen from being built.
            maxPaxLimit = Integer.parseInt(getSettings().getMaxPax());
            onHeaderSet("New Booking");
            updateHeader("Tap new booking.");
            updateHeader("New booking will appear.");
            // readArguments runs before setupListeners because setupListeners ends with
            // refreshBookingViews, which shows the parsed arguments.
            readArguments();
            setupListeners();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Fades in the fare row after a 100 ms delay, only when it is not already visible. Visibility
     * is checked at call time, so two quick calls can both schedule a fade.
     */
    private void revealPickupLatLng() {
        if (pickupLatLngOnly.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pickupLatLngOnly.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha);
                    pickupLatLngOnly.startAnimation(anim);
                }
            }, 100);
        }
    }

    /**
     * Hides the fare row together with the ETA button, so no booking can be started without a fare
     * on screen.
     */
    private void hidePickupLatLng() {
        etaButton.setVisibility(View.GONE);
        pickupLatLngOnly.setVisibility(View.GONE);
    }

    /**
     * Runs after a successful REQUEST_FARE reply has stored both fares in preferences. It wires
     * the passenger and fare-option controls and shows the total as passengers times the
     * per-person fare of the chosen option. For example, 3 passengers at a flat fare of 2.5 show
     * "$7.50".
     */
    private void setupFlatFareViews() {
        paxDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements only while the count is above 1, so the count never drops below one
                // passenger. At 1 the tap changes nothing.
                int count = Integer.parseInt(paxCount.getText().toString());
                if (count > 1) {
                    count--;
                    if (count < 1) {
                        count = 1;
                    }
                    TextView paxCountView = (TextView) rootView.findViewById(R.id.paxCount);
                    paxCountView.setText(String.valueOf(count));
                    if (concessionOption.isSelected()) {
                        fareAmount.setText("$" + String.format("%.2f", count * SharePreferenceData.getConcessionFare(context)));
                    } else {
                        fareAmount.setText("$" + String.format("%.2f", count * SharePreferenceData.getFlatFare(context)));
                    }
                }
            }
        });

        paxIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(paxCount.getText().toString());
                // The count is capped at maxPaxLimit. At the cap the same number and total are
                // written back unchanged.
                if (count < maxPaxLimit) {
                    count++;
                }
                TextView paxCountView = (TextView) rootView.findViewById(R.id.paxCount);
                paxCountView.setText(String.valueOf(count));
                // The total is recomputed with the fare of whichever option is selected, so
                // changing the count keeps a concession total as a concession total.
                if (concessionOption.isSelected()) {
                    fareAmount.setText("$" + String.format("%.2f", count * SharePreferenceData.getConcessionFare(context)));
                } else {
                    fareAmount.setText("$" + String.format("%.2f", count * SharePreferenceData.getFlatFare(context)));
                }
            }
        });

        cashOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking cash clears concession. submitBooking later reads
                // concessionOption.isSelected() to send the concession flag.
                cashOption.setSelected(true);
                cashOption.setTextColor(getResources().getColor(R.color.white));
                concessionOption.setSelected(false);
                concessionOption.setTextColor(getResources().getColor(R.color.black));
                fareAmount.setText("$" + String.format("%.2f", (Integer.parseInt(paxCount.getText().toString()) * SharePreferenceData.getFlatFare(context))));
            }
        });

        concessionOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking concession clears cash and recomputes the total from the concession
                // fare. For example, 2 passengers at 1.2 show "$2.40".
                concessionOption.setSelected(true);
                concessionOption.setTextColor(getResources().getColor(R.color.white));
                cashOption.setSelected(false);
                cashOption.setTextColor(getResources().getColor(R.color.black));
                fareAmount.setText("$" + String.format("%.2f", (Integer.parseInt(paxCount.getText().toString()) * SharePreferenceData.getConcessionFare(context))));
            }
        });

        // Sets the initial label and total for the option already selected. If neither option is
        // selected, the amount text is left as it was.
        fareTypeLabel.setText("FLAT FARE");
        fareAmount.setVisibility(View.VISIBLE);

        if (cashOption.isSelected()) {
            fareAmount.setText("$" + String.format("%.2f", (Integer.parseInt(paxCount.getText().toString()) * SharePreferenceData.getFlatFare(context))));

        } else if (concessionOption.isSelected()) {
            fareAmount.setText("$" + String.format("%.2f", (Integer.parseInt(paxCount.getText().toString()) * SharePreferenceData.getConcessionFare(context))));
        }

        // Shows the fare row and the ETA button. Tapping ETA starts the booking path in onClick.
        revealPickupLatLng();
        etaButton.setVisibility(View.VISIBLE);
    }

    /**
     * Formats advanceCalendar in the app's default time zone. It returns an empty string when
     * there is no advance time or when formatting throws.
     */
    public String formatAdvanceTime() {
        String advanceTimeInis = "";
        try {
            if (advanceCalendar != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
                simpleDateFormat.setTimeZone(Utility.getDefaultTimeZone());
                String formattedTimeString = simpleDateFormat.format(advanceCalendar.getTime());
                // insert a colon into the zone offset, e.g. +0800 -> +08:00
                advanceTimeInis = (formattedTimeString.substring(0, formattedTimeString.length() - 2)) + ":" + formattedTimeString.substring(formattedTimeString.length() - 2, formattedTimeString.length());
            } else {
                advanceTimeInis = "";
            }
        } catch (Exception e) {
        }
        return advanceTimeInis;
    }

    /**
     * Checks that the chosen advance time lies between now plus the minimum lead and now plus the
     * maximum lead, both read from settings. If it does not, the time dialog opens again.
     * Otherwise advanceTime is refreshed. Does nothing in ASAP mode and needs advanceCalendar to
     * be set whenever advanceEnabled is true.
     */
    public void validateAdvanceTime() {
        if (advanceEnabled) {
            // 30 minutes is used when the minimum setting is missing or not a number.
            int beforeMins = 30;
            try {
                beforeMins = Integer.parseInt(getSettings().getAdvanceBookingMin());
            } catch (Exception e) {
            }

            // 1440 minutes, which is one day, is used when the maximum setting is missing or not a
            // number.
            int maxAdvanceMins = 1440;
            try {
                maxAdvanceMins = Integer.parseInt(getSettings().getAdvanceBookingMax());
            } catch (Exception e) {
            }
            int hourFromSettings = maxAdvanceMins / 60;
            Calendar.getInstance(Utility.getDefaultTimeZone());

            // Earliest allowed time is now plus the minimum, with seconds set to zero. For
            // example, at 10:00:40 with 30 minutes it is 10:30:00, so a chosen 10:25 gives a
            // negative difference and the dialog opens again.
            Calendar beforeTime = Calendar.getInstance(Utility.getDefaultTimeZone());
            beforeTime.add(Calendar.MINUTE, beforeMins);
            beforeTime.set(Calendar.SECOND, 0);

            if ((advanceCalendar.getTimeInMillis() - beforeTime.getTimeInMillis()) / 1000L < 0L) {
                showAdvanceTimeDialog();
            } else {
                // Latest allowed time is now plus the maximum. With 1440 minutes that is the same
                // clock time on the next day.
                Calendar nextDayCal = Calendar.getInstance(Utility.getDefaultTimeZone());
                nextDayCal.add(Calendar.MINUTE, maxAdvanceMins);

                advanceCalendar.set(Calendar.SECOND, 0);
                nextDayCal.set(Calendar.SECOND, 0);

                long diff1 = ((nextDayCal.getTimeInMillis()) - (advanceCalendar.getTimeInMillis())) / 1000L;

                // A time later than the latest allowed one also sends the user back to the dialog.
                if (nextDayCal.getTimeInMillis() < advanceCalendar.getTimeInMillis()) {
                    showAdvanceTimeDialog();
                } else if (advanceEnabled && advanceCalendar != null) {
                    // Inside the window, the chosen time is stored as the string sent with
                    // requests.
                    advanceTime = formatAdvanceTime();
                }
            }
        }
    }

    /**
     * Opens the status screen after a booking. Advance bookings pass a BookingInfo summary under
     * "advanceBooking", and ASAP bookings pass the VehicleOption chosen in DialogETAOptions. Both
     * pickupAddress and dropoffAddress must be set.
     */
    public void openStatusScreen() {
        Bundle extras = new Bundle();
        if (advanceEnabled) {
            // Copies each address's unit number, street number and street name, in that order,
            // into the six setters below. It then adds the formatted advance time as the remark,
            // the reference from submitBooking and booking type 1.
            BookingInfo info = new BookingInfo();
            info.setPickupLat(pickupAddress.getUnitNumber());
            info.setPickupLng(pickupAddress.getStreetNumber());
            info.setDropoffLat(pickupAddress.getStreetName());
            info.setRouteId(dropoffAddress.getUnitNumber());
            info.setStatus(dropoffAddress.getStreetNumber());
            info.setDriverId(dropoffAddress.getStreetName());
            info.setRemark(formatAdvanceTime());
            info.setRefId(bookingRefId);
            info.setBookingType(1);

            // The promo code is attached only when the server has accepted it.
            if (promoValid) {
                info.setVehicleName(promoEdit.getText().toString());
            }

            extras.putSerializable("advanceBooking", info);
        } else {
            extras.putSerializable("selectedVehicleOption", selectedVehicle);
        }
        // Saves the destination to the recent drop-off table through a DatabaseAsyncTask before
        // the screen changes.
        new DatabaseAsyncTask(context, "tableRecentDropOff", 3, dropoffAddress, null, APIConstants.REQUEST_SAVE_DROPOFF, this);

        goHome();
        setTitle("Status");
        StatusFragment2 statusFragment = new StatusFragment2();
        statusFragment.setArguments(extras);
        openFragment("Status", statusFragment, false, true);
    }

    /**
     * Takes the map container's drawing cache, scales it to 70 percent in each dimension (1080 by
     * 1920 becomes 756 by 1344), blurs it with Blur.blurBitmap and shows it as the overlay while
     * the menu is hidden. The PAYMENT_TYPE result and onResume hide the overlay again.
     */
    public void blurBackground() {
        View container = this.mapContainer;
        if (container != null) {
            container.setDrawingCacheEnabled(true);
            container.buildDrawingCache(true);

            Bitmap b = Bitmap.createBitmap(container.getDrawingCache());

            if (b != null) {
                container.setDrawingCacheEnabled(false);
                Bitmap b1 = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * 0.7), (int) (b.getHeight() * 0.7), true);
                if (b1 != null) {
                    Bitmap bm = Blur.blurBitmap(context, b1, 6);
                    if (bm != null) {
                        blurOverlay.setBackgroundDrawable(new BitmapDrawable(bm));
                        blurOverlay.setVisibility(View.VISIBLE);
                        setMenuVisibility(false);
                    }
                }
            }
        }
    }

    /**
     * Compares the stop references (city) of pickup and destination. It runs only in ASAP mode and
     * only when the destination has a reference. On a match it shows an error, drops flatFare and
     * hides the fare row and ETA button. Most pickup and destination changes call it.
     */
    public void checkSameStops() {
        if (pickupAddress != null && dropoffAddress != null) {
            if (dropoffAddress.getCity() != null && ! dropoffAddress.getCity().equals("")) {
                if (advanceEnabled == false) {
                    if (pickupAddress.getCity().equals(dropoffAddress.getCity())) {
                        flatFare = null;
                        showError("", "Pick up stop and destination cannot be the same.");
                        pickupLatLngOnly.setVisibility(View.GONE);
                        etaButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Runs on an ETA tap when the two addresses are not both bus stops with a chosen service. It
     * checks the inputs in order and gives feedback for the first one that fails. When all checks
     * pass it only reports a missing service and marks the flat fare as applied; it sends nothing.
     */
    public void validateBookingInputs() {
        if (pickupAddress == null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
            pickupText.startAnimation(shake);
        } else if (dropoffAddress == null) {
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
            dropoffText.startAnimation(shake);
        } else if (vehicleType.equals("CAR") && (dropoffAddress.getStreetNumber().equals("") || dropoffAddress.getStreetNumber().equals("0.0"))) {
            showError("", "Free text destination is not allowed for CAR.");
        } else if (advanceEnabled && advanceTimeText.getText().toString().equals("")) {
            showError("", "Please enter advance booking time.");
            advanceTimeText.requestFocus();
        } else if (TextUtils.equals(pickupAddress.getStreetNumber(), dropoffAddress.getStreetNumber()) && TextUtils.equals(pickupAddress.getStreetName(), dropoffAddress.getStreetName())) {
            showError("", "Pick up stop and destination cannot be the same.");
            pickupLatLngOnly.setVisibility(View.GONE);
            etaButton.setVisibility(View.GONE);
        } else {

            if (selectedBusService == null) {
                showError("", "No bus service has been selected.");
            }

            if (pickupAddress != null && dropoffAddress != null && !dropoffAddress.getCity().equals("")) {

                // flatFareApplied is set only for fare type 0 in ASAP mode, and only when a flat
                // fare is known.
                if (fareType == 0 && advanceEnabled == false) {
                    if (flatFare != null) {
                        flatFareApplied = true;
                    }
                }
            }
        }
    }

    /**
     * Cancels any earlier route request for the destination chooser and posts a new one. The reply
     * is handled in onSuccess as REQUEST_DROPOFF_BUS_ROUTES.
     */
    public void refreshBusStops() {

        if (busStopTask != null) {
            busStopTask.cancel(true);
            busStopTask = null;
        }
        // Removing first and then posting keeps at most one pending copy of the Runnable in the
        // queue. The same pattern is used for every Runnable below.
        handler.removeCallbacks(requestBusStops);
        handler.post(requestBusStops);
    }

    /**
     * One progress dialog is created on first use and reused. The reply branches of onSuccess
     * close it through hideProgress.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new DialogProgressBar(context, true);
        }

        if (! progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Called once from onCreateView. It sets the input filters and listeners and then fills the
     * views from the current state.
     */
    public void setupListeners() {

        promoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The promo hint switches to the theme color while the field has focus and
                    // back to the hint color when focus leaves.
                    promoEdit.setHintTextColor(context.getResources().getColor(R.color.theme_text));
                } else {
                    promoEdit.setHintTextColor(context.getResources().getColor(R.color.hint_color));
                }
            }
        });

        // With no pickup yet, the loading indicator is hidden.
        if (pickupAddress == null) {
            stopLoadingAnimation();
        }

        promoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key validates a non-empty code. Returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (! promoEdit.getText().toString().equals("")) {
                        applyPromoCode(false);
                    }
                }
                return false;
            }
        });

        promoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops an earlier acceptance. submitBooking then sends an empty
                // promocode, and the ETA path validates the code again first.
                promoValid = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Pickup point, promo and note text are forced to upper case and limited to 30, 20 and 40
        // characters.
        InputFilter filterAllCaps = new InputFilter.AllCaps();
        InputFilter filterLength30 = new InputFilter.LengthFilter(30);
        InputFilter[] filters = new InputFilter[]{filterAllCaps, filterLength30};
        pickupEdit.setFilters(filters);

        InputFilter filterLength20 = new InputFilter.LengthFilter(20);
        InputFilter[] filters2 = new InputFilter[]{filterAllCaps, filterLength20};
        promoEdit.setFilters(filters2);

        InputFilter filterLength40 = new InputFilter.LengthFilter(40);
        InputFilter[] filters3 = new InputFilter[]{filterAllCaps, filterLength40};
        noteEdit.setFilters(filters3);

        // All these views send their clicks to onClick in this class, which tells them apart by
        // view id.
        pickupText.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        tepLayout.setOnClickListener(this);
        dropoffText.setOnClickListener(this);
        asapLayout.setOnClickListener(this);
        advanceLayout.setOnClickListener(this);
        asapButton.setOnClickListener(this);
        pickupPickerIcon.setOnClickListener(this);
        busStopIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        nowButton.setOnClickListener(this);
        etaButton.setOnClickListener(this);
        wheelchairRow.setOnClickListener(this);

        refreshBookingViews();
    }

    /**
     * Fills the screen from the fields: promo, note, pickup, destination, time mode, car type
     * index, passengers from bookingInfo and the cash default. It ends with the same-stop check.
     */
    public void refreshBookingViews() {
        // The code is trimmed, shown and sent for validation unless the caller marked it as having
        // an error.
        if (promoCode != null && ! promoCode.equals("")) {
            promoCode = promoCode.trim();
            promoEdit.setText(promoCode);
            if (promoHasError == false) {
                applyPromoCode(false);
            }
        }

        if (bookingNote != null && ! bookingNote.equals("")) {
            noteEdit.setText(bookingNote);
        }

        if (pickupAddress != null) {
            // Pickup text is the stop name followed by the pickup label, which highlightPickupText
            // then colors. The pickup point field shows the country value in upper case, so
            // getCountry must be non-null here.
            pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
            String cityUpper = pickupAddress.getCountry().toUpperCase();
            pickupEdit.setText(pickupAddress.getCountry().toUpperCase());
            highlightPickupText();
        }

        updateDestinationText();

        // In advance mode the time text comes from the passed string, or from defaultAdvanceTime
        // when none was passed. Either path sets advanceCalendar, and then the time dialog opens
        // right away.
        if (advanceEnabled) {
            if (advanceTime != null && ! advanceTime.equals("")) {
                advanceTimeText.setText(parseAdvanceTimeText());
            } else {
                advanceTimeText.setText(defaultAdvanceTime());
            }
            showAdvanceTimeDialog();
            advanceLayout.setVisibility(View.VISIBLE);
            asapLayout.setVisibility(View.GONE);
        } else {
            advanceLayout.setVisibility(View.GONE);
            asapLayout.setVisibility(View.VISIBLE);
        }

        // Finds the first car type whose name matches the selected one and stores its index. For
        // example, with the selected name in the second position the index becomes 1. If no name
        // matches, selectedCarIndex keeps its old value.
        if (selectedCarType != null) {
            int index = 0;
            boolean found = false;

            // Only "TAXI" searches taxiCarTypes; any other vehicle type searches limoCarTypes.
            if (vehicleType.equals("TAXI")) {
                if (taxiCarTypes != null && taxiCarTypes.size() > 0) {

                    do {
                        String modelName = taxiCarTypes.get(index).getName();
                        if (modelName.equals(selectedCarType.getName())) {
                            selectedCarIndex = index;
                            found = true;
                        }
                        index++;
                    } while (index < taxiCarTypes.size() && found == false);
                }
            } else {
                if (limoCarTypes != null && limoCarTypes.size() > 0) {
                    do {
                        String modelName = limoCarTypes.get(index).getName();
                        if (modelName.equals(selectedCarType.getName())) {
                            selectedCarIndex = index;
                            found = true;
                        }
                        index++;
                    } while (index < limoCarTypes.size() && found == false);
                }
            }
        }

        if (bookingInfo != null) {
            // The passenger count is taken from bookingInfo.getVersion(). Only positive values are
            // used, and the total is always priced at the flat fare.
            int pax = bookingInfo.getVersion();
            if (pax > 0) {
                paxCount.setText(String.valueOf(pax));
                fareAmount.setText("$" + String.format("%.2f", (pax * SharePreferenceData.getFlatFare(context))));
            }

            if (bookingInfo.isWheelchair()) {
                wheelchairCheck.setChecked(true);
            }
        }

        checkSameStops();

        // Cash is marked selected every time the views are refreshed, so the default fare option
        // is cash.
        cashOption.setSelected(true);
        cashOption.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Posts the destination text update to handler, so it runs after the current callback returns.
     * It shows either the name with a colored destination label or a prompt.
     */
    public void updateDestinationText() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dropoffAddress != null) {
                    dropoffText.setText(dropoffAddress.getUnitNumber() + " " + context.getString(R.string.destination));
                    // Setting a movement method makes the TextView keep its text as a Spannable,
                    // and the cast two lines down needs that.
                    dropoffText.setMovementMethod(LinkMovementMethod.getInstance());
                    Spannable spans = (Spannable) dropoffText.getText();
                    // Colors only the destination label after the name. When the label text is not
                    // found, indexOf gives -1 and no span is set.
                    int pos = dropoffText.getText().toString().indexOf(context.getString(R.string.destination));
                    if (pos != -1){
                        spans.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.navigation_selector)), pos, pos + context.getString(R.string.destination).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    dropoffText.setText("Tap here to enter destination");
                    dropoffText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
    }

    /**
     * Does work only for vehicle type "CAR". With a valid destination and different stop
     * references it posts requestCarFare and marks the selected car type as "Calculating...". A
     * destination without coordinates, or a missing address, marks it "NA". Matching references
     * show the same-stop error instead.
     */
    public void refreshCarFare() {
        if (vehicleType.equals("CAR")) {

            if (pickupAddress != null && dropoffAddress != null && dropoffAddress.getStreetNumber() != null) {
                if (dropoffAddress.getStreetNumber().equals("") == false && dropoffAddress.getStreetNumber().equals("0.0") == false) {
                    if (dropoffAddress.getCity().equals(pickupAddress.getCity())) {
                        showError("", "Pick up stop and destination cannot be the same.");
                        pickupLatLngOnly.setVisibility(View.GONE);
                        etaButton.setVisibility(View.GONE);
                    } else {
                        handler.removeCallbacks(requestCarFare);
                        handler.post(requestCarFare);

                        // Resets the previous estimate so that an old fare is not shown while the
                        // new request runs.
                        estimatedFare = "0";
                        lastFareText = "";
                        CarType ct = limoCarTypes.get(selectedCarIndex);
                        ct.setColor("Calculating...");
                        limoCarTypes.set(selectedCarIndex, ct);
                    }
                } else {
                    CarType ct = limoCarTypes.get(selectedCarIndex);
                    ct.setColor("NA");
                    limoCarTypes.set(selectedCarIndex, ct);
                }
            } else {
                CarType ct = limoCarTypes.get(selectedCarIndex);
                ct.setColor("NA");
                limoCarTypes.set(selectedCarIndex, ct);
            }
        }
    }

    /**
     * Sends each server reply to its step by request id. Several branches post the next Runnable,
     * which forms the booking chain.
     */
    @Override
    public void onSuccess(Object result, int requestId, int subRequestId) {
        // Keeps the current-address reply, and uses it as pickup only when no pickup has been
        // chosen yet.
        if (requestId == APIConstants.REQUEST_CURRENT_ADDRESS) {
            if (result != null) {
                selectedAddress = (AddressLocation) result;
                if (pickupAddress == null) {
                    pickupAddress = (AddressLocation) result;
                    pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
                    highlightPickupText();
                    checkSameStops();
                }
            }
        } else if (requestId == APIConstants.REQUEST_DL_DROPOFF_BY_LOCATION) {
            // A destination found from the link's coordinates replaces the current one and is
            // checked against the pickup.
            if (result != null) {
                if (result instanceof AddressLocation) {
                    dropoffAddress = (AddressLocation) result;
                    updateDestinationText();
                    checkSameStops();
                }
            }
        } else if (requestId == APIConstants.REQUEST_DL_PICKUP_BY_LOCATION) {
            // A pickup found from the link's coordinates replaces the current one. The link's
            // display text, when present, becomes the pickup point text.
            if (result != null) {
                if (result instanceof AddressLocation) {
                    pickupAddress = (AddressLocation) result;
                    if (dlPickupDisplay != null) {
                        pickupEdit.setText(dlPickupDisplay);
                    }

                    if (pickupAddress != null) {
                        pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
                        highlightPickupText();
                        checkSameStops();
                    }
                }
            }
        } else if (requestId == APIConstants.REQUEST_DL_DROPOFF_BY_NAME) {
            // A StatusInfo reply means no match and is ignored. Otherwise the first address in the
            // list becomes the destination, and an empty list changes nothing.
            if (result != null) {
                if (result instanceof StatusInfo) {
                } else {
                    List<AddressLocation> list = (List<AddressLocation>) result;
                    if (list != null && list.size() > 0) {
                        dropoffAddress = list.get(0);
                        updateDestinationText();
                        checkSameStops();
                    }
                }
            }
        } else if (requestId == APIConstants.REQUEST_DL_PICKUP_BY_NAME) {
            // Name lookup for pickup follows the same rules as for the destination: the first
            // result is used and the link's display text fills the pickup point.
            if (result != null) {
                if (result instanceof StatusInfo) {
                } else {
                    List<AddressLocation> list = (List<AddressLocation>) result;
                    if (list != null && list.size() > 0) {
                        pickupAddress = list.get(0);
                        if (dlPickupDisplay != null) {
                            pickupEdit.setText(dlPickupDisplay);
                        }

                        if (pickupAddress != null) {
                            pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
                            highlightPickupText();
                            checkSameStops();
                        }
                    }
                }
            }
        } else if (requestId == APIConstants.REQUEST_ADDRESS_BY_LOCATION) {
            // Reply to fetchNearbyTaxis. The address is used only when no pickup has been chosen,
            // so a fix arriving late does not replace the user's pick.
            if (result != null) {
                if (result instanceof AddressLocation) {
                    if (pickupAddress == null) {
                        pickupAddress = (AddressLocation) result;
                        pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
                        highlightPickupText();
                        checkSameStops();
                    }
                }
            }

        } else if (requestId == APIConstants.REQUEST_VALIDATE_PROMO) {
            // A TRUE status shows the applied-promo layout with the server message and marks the
            // code valid. Any other status clears the field and shows the message. A null reply
            // gets a parse error message.
            if (result != null) {
                if (result instanceof StatusInfo) {
                    StatusInfo info = (StatusInfo) result;
                    if (info.getStatusCode().equals("TRUE")) {
                        promoAppliedLayout.setVisibility(View.VISIBLE);
                        promoInputLayout.setVisibility(View.GONE);
                        promoValid = true;
                        promoMessage.setText(info.getStatusMessage().trim());
                    } else {
                        promoMessage.setText("");
                        promoAppliedLayout.setVisibility(View.GONE);
                        promoInputLayout.setVisibility(View.VISIBLE);
                        showError("", ((StatusInfo) result).getStatusMessage());
                        promoEdit.setText("");
                        promoEdit.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                promoMessage.setText("");
                promoAppliedLayout.setVisibility(View.GONE);
                promoInputLayout.setVisibility(View.VISIBLE);
                promoEdit.setText("");
                promoEdit.setVisibility(View.VISIBLE);
                showError("", "Error in Parsing Json");
            }
        } else if (requestId == APIConstants.REQUEST_REVALIDATE_PROMO) {
            // Same handling as plain validation, but a TRUE reply also posts submitBooking, which
            // continues the booking that requestEtaTime started. A rejected code stops the booking
            // there.
            hideProgress();
            if (result != null) {
                if (result instanceof StatusInfo) {
                    StatusInfo info = (StatusInfo) result;
                    if (info.getStatusCode().equals("TRUE")) {
                        promoAppliedLayout.setVisibility(View.VISIBLE);
                        promoInputLayout.setVisibility(View.GONE);
                        promoValid = true;
                        promoMessage.setText(info.getStatusMessage().trim());
                        handler.removeCallbacks(submitBooking);
                        handler.post(submitBooking);
                    } else {
                        promoMessage.setText("");
                        promoAppliedLayout.setVisibility(View.GONE);
                        promoInputLayout.setVisibility(View.VISIBLE);
                        showError("", ((StatusInfo) result).getStatusMessage());
                        promoEdit.setText("");
                        promoEdit.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                promoMessage.setText("");
                promoAppliedLayout.setVisibility(View.GONE);
                promoInputLayout.setVisibility(View.VISIBLE);
                promoEdit.setText("");
                promoEdit.setVisibility(View.VISIBLE);
                showError("", "Error in Parsing Json");
            }
        } else if (requestId == APIConstants.REQUEST_DROPOFF_BUS_ROUTES) {
            // Reply to requestBusStops, listing the routes that serve the pickup. A StatusInfo
            // reply is ignored. Otherwise busRoutes is replaced, and without a "busRoute" entry
            // the handler stops.
            hideProgress();
            if (result != null) {
                if (result instanceof StatusInfo) {
                    StatusInfo statusInfo = (StatusInfo) result;
                    if (statusInfo != null && statusInfo.getStatusMessage() != null && !statusInfo.getStatusMessage().equals("")) {

                    }
                } else {
                    Hashtable<String, Object> returnedValues = (Hashtable<String, Object>) result;
                    if (returnedValues != null && returnedValues.size() > 0) {
                        busRoutes = (List<BusService>) returnedValues.get("busRoute");
                    }
                    if (busRoutes == null) {
                        return;
                    }

                    // With exactly one route, and not opened from the bus-stop icon, the stop map
                    // opens at once with that route's stops. Nothing opens when there is no
                    // pickup.
                    if (busRoutes.size() == 1 && ! fromBusStopIcon) {
                        BusService busService = busRoutes.get(0);
                        List<BusStop> busStops = new LinkedList<BusStop>();
                        busStops = busService.getBusStops();
                        List<BusStop> eligibleStops = new LinkedList<BusStop>();
                        if (pickupAddress != null) {
                            // The filtering is the same as in onPopupResult: the stop at the
                            // pickup is left out and the current destination is preselected.
                            for (BusStop stop : busStops) {
                                // Stops are matched by exact double equality with the coordinates
                                // parsed from the address strings. A stop at the pickup's position
                                // is left out.
                                if (stop.getLatitude() != Double.parseDouble(pickupAddress.getStreetNumber()) ||
                                        stop.getLongitude() != Double.parseDouble(pickupAddress.getStreetName())) {
                                    if (dropoffAddress != null) {
                                        if (stop.getLatitude() == Double.parseDouble(dropoffAddress.getStreetNumber()) &&
                                                stop.getLongitude() == Double.parseDouble(dropoffAddress.getStreetName())) {
                                            stop.setActive(true);
                                        }
                                    }
                                    eligibleStops.add(stop);
                                }
                            }

                            Bundle extras = new Bundle();
                            extras.putInt("ID", Constants.DROPOFF_ADDRESS);
                            BusDropoffMapFragment busFragment = new BusDropoffMapFragment(popupCallback, eligibleStops, true);
                            busFragment.setArguments(extras);
                            openFragment((layerId != null ? layerId : "Booking"), busFragment, false, true);
                        }
                    } else {
                        // With several routes, or when opened from the bus-stop icon, the address
                        // chooser opens with the route list unless one is already showing. For
                        // example, a single route reached from the icon still goes here. The
                        // boolean flags depend on the bus-service setting and on the icon flag.
                        if (addressDialog == null || addressDialog.isShowing() == false) {
                            if (getSettings().getBusServiceEnabled().toUpperCase().equals("TRUE") && vehicleType.equals("CAR") == false) {
                                if (! fromBusStopIcon) {
                                    String[] searchOptions = {"BUS_SERVICE", "FAVOURITE", "BUS_STOP"};
                                    addressDialog = new DialogSelectAddress(context, this, Constants.DROPOFF_ADDRESS, true, true, false, false,
                                            true, true, pickupAddress, searchOptions, false);
                                    addressDialog.setBusServices(busRoutes);
                                    addressDialog.show();
                                } else {
                                    String[] searchOptions = {"BUS_SERVICE", "FAVOURITE", "BUS_STOP"};
                                    addressDialog = new DialogSelectAddress(context, this, Constants.DROPOFF_ADDRESS, false, false, true, false,
                                            true, false, pickupAddress, searchOptions, true);
                                    addressDialog.setBusServices(busRoutes);
                                    addressDialog.show();
                                    // Clearing the flag makes the next reply take the normal path.
                                    fromBusStopIcon = false;
                                }
                            } else {
                                if (! fromBusStopIcon) {
                                    String[] searchOptions = {"BUS_SERVICE", "FAVOURITE", "BUS_STOP"};
                                    addressDialog = new DialogSelectAddress(context, this, Constants.DROPOFF_ADDRESS, false, false, false, false,
                                            true, true, pickupAddress, searchOptions, false);
                                    addressDialog.setBusServices(busRoutes);
                                    addressDialog.show();
                                } else {
                                    String[] searchOptions = {"BUS_SERVICE", "FAVOURITE", "BUS_STOP"};
                                    addressDialog = new DialogSelectAddress(context, this, Constants.DROPOFF_ADDRESS, false, false, true, false,
                                            true, false, pickupAddress, searchOptions, true);
                                    addressDialog.setBusServices(busRoutes);
                                    addressDialog.show();
                                    fromBusStopIcon = false;
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestId == APIConstants.REQUEST_NEAREST_PICKUP) {
            // Reply to fetchNearbyCars. Unlike REQUEST_ADDRESS_BY_LOCATION, it replaces the pickup
            // even when one is already set.
            if (result != null) {
                if (result instanceof StatusInfo) {
                    StatusInfo statusInfo = (StatusInfo) result;
                    if (statusInfo != null && statusInfo.getStatusMessage() != null && !statusInfo.getStatusMessage().equals("")) {
                    }
                } else {
                    pickupAddress = (AddressLocation) result;
                    if (pickupAddress != null) {
                        pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
                        String cityUpper = pickupAddress.getCountry().toUpperCase();
                        pickupEdit.setText(pickupAddress.getCountry().toUpperCase());
                        highlightPickupText();
                    }
                }
            }
        } else if (requestId == APIConstants.REQUEST_CREATE_BOOKING) {
            // A TRUE StatusInfo opens the status screen, but only for advance bookings. Any other
            // status is shown in a dialog. A reply that is not a StatusInfo is read as a list of
            // vehicle options for DialogETAOptions, whose choice returns as VEHICLE_OPTION.
            hideProgress();
            if (result != null) {
                if (result instanceof StatusInfo) {
                    StatusInfo statusInfo = (StatusInfo) result;
                    if (statusInfo != null && statusInfo.getStatusMessage() != null && !statusInfo.getStatusMessage().equals("")) {
                        if (statusInfo.getStatusCode().equals("TRUE")) {
                            if (advanceEnabled) {
                                openStatusScreen();
                            }
                        } else {
                            DialogOK dialogOK = new DialogOK(context, "", statusInfo.getStatusMessage());
                            dialogOK.show();
                        }
                    }
                } else {
                    ArrayList<VehicleOption> vehicleList = (ArrayList<VehicleOption>) result;
                    DialogETAOptions dialog = new DialogETAOptions(getActivity(), vehicleList, popupCallback, Constants.VEHICLE_OPTION);
                    dialog.show();
                }
            }
        } else if (requestId == APIConstants.REQUEST_CHECK_TIME) {
            // The time check replies here. With subRequestId 1, sent by requestEtaTime, the
            // booking continues: a typed but unaccepted promo is validated again first, otherwise
            // the booking is sent. Any other subRequestId, from requestServerTime, fetches the
            // fare. A rejected time hides the fare row and shows the server message.
            if (result != null) {
                if (result instanceof StatusInfo) {
                    StatusInfo statusInfo = (StatusInfo) result;
                    if (statusInfo != null && statusInfo.getStatusMessage() != null && !statusInfo.getStatusMessage().equals("")) {
                        if (statusInfo.getStatusCode().equals("TRUE")) {
                            if (subRequestId == 1) {
                                if (pickupAddress != null && dropoffAddress != null) {
                                    if (! promoEdit.getText().toString().isEmpty() && ! promoValid) {
                                        handler.removeCallbacks(revalidatePromoCode);
                                        handler.post(revalidatePromoCode);
                                    } else {
                                        handler.removeCallbacks(submitBooking);
                                        handler.post(submitBooking);
                                    }
                                } else {
                                    hideProgress();
                                }
                            } else {
                                if (pickupAddress != null && dropoffAddress != null) {
                                    handler.removeCallbacks(requestBusRoutes);
                                    handler.post(requestBusRoutes);
                                } else {
                                    hideProgress();
                                }
                            }
                        } else {
                            hidePickupLatLng();
                            hideProgress();

                            DialogOK dialogOK = new DialogOK(context, "", statusInfo.getStatusMessage());
                            dialogOK.show();
                        }
                    }
                }
            }
        } else if (requestId == APIConstants.REQUEST_FARE) {
            // A "TRUE" description means success. The currency code field carries the fare id.
            // Both fares are saved to preferences before setupFlatFareViews reads them, so these
            // steps must stay in this order.
            hideProgress();
            if (result != null) {
                if (result instanceof BookingFare) {
                    BookingFare bf = (BookingFare) result;
                    if (bf.getDescription().equals("TRUE")) {
                        fareId = bf.getCurrencyCode();
                        SharePreferenceData.setFlatFare(context, bf.getFlatFare());
                        SharePreferenceData.setConcessionFare(context, bf.getConcessionFare());
                        setupFlatFareViews();
                    } else {
                        DialogOK dialogOK = new DialogOK(context, "", bf.getMessage());
                        dialogOK.show();
                    }
                }
            }
        } else if (requestId == APIConstants.REQUEST_BUS_ROUTES) {
            // Reply to requestStopsNearPickup. Every stop of every route is compared with the
            // destination's coordinates, and the last route that matches becomes
            // selectedBusService. dropoffAddress must be set, because its coordinates are parsed
            // here.
            if (result != null) {
                if (result instanceof StatusInfo) {
                    hideProgress();
                    StatusInfo statusInfo = (StatusInfo) result;
                    if (statusInfo != null && statusInfo.getStatusMessage() != null && !statusInfo.getStatusMessage().equals("")) {
                    }
                } else {
                    Hashtable<String, Object> returnedValues = (Hashtable<String, Object>) result;
                    if (returnedValues != null && returnedValues.size() > 0) {
                        busRoutes = (List<BusService>) returnedValues.get("busRoute");
                        boolean foundStop = false;
                        for (BusService busService : busRoutes) {
                            List<BusStop> busStops = busService.getBusStops();
                            for (BusStop busStop : busStops) {
                                if (Double.parseDouble(dropoffAddress.getStreetNumber()) == busStop.getLatitude() &&
                                        Double.parseDouble(dropoffAddress.getStreetName()) == busStop.getLongitude()) {
                                    foundStop = true;
                                    selectedBusService = busService;
                                }
                            }
                        }

                        // A destination that is not on any route serving the pickup is cleared,
                        // with the fare row and ETA button hidden.
                        if (! foundStop) {
                            hideProgress();
                            dropoffAddress = null;
                            dropoffText.setText("");
                            pickupLatLngOnly.setVisibility(View.GONE);
                            etaButton.setVisibility(View.GONE);
                            showError("", "Selected stop is not in the same route with pick-up stop.");
                        } else {
                            updateDestinationText();
                            // A matching destination moves on to the time check, whose reply then
                            // requests the fare.
                            if (pickupAddress != null) {
                                handler.removeCallbacks(requestServerTime);
                                handler.post(requestServerTime);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles choices from dialogs and child screens by request id. Ids not listed here go to the
     * base class.
     */
    @Override
    public void onPopupResult(Object o, int requestId, int code, View view) {
        // Closes the chooser and opens the add-favourite screen with no address and an empty
        // title.
        if (requestId == Constants.ADD_FAVOURITE) {
            if (addressDialog != null) {
                addressDialog.dismiss();
            }

            Bundle extras = new Bundle();
            extras.putSerializable("PICKUP_ADD", null);
            extras.putInt("FAV_ID", -1);
            extras.putString("FAV_TITLE", "");
            extras.putInt("FAV_IMAGE_ID", 0);
            extras.putBoolean("IS_FROM_JOURNEY", false);
            AddFav1Fragment addF1 = new AddFav1Fragment();
            addF1.setArguments(extras);
            openFragment((layerId != null ? layerId : "Booking"), addF1, false, true);
        } else if (requestId == Constants.PICKUP_ADDRESS) {
            // A new pickup clears the destination and hides the fare row and ETA button, so the
            // destination must be chosen again and checked against the new pickup's routes. Code 1
            // also opens the location map for the new pickup.
            if (addressDialog != null) {
                addressDialog.dismiss();
            }

            if (o != null) {
                if (o instanceof AddressLocation) {
                    pickupAddress = (AddressLocation) o;
                    if (pickupAddress != null) {
                        dropoffAddress = null;
                        dropoffText.setText("");
                        pickupLatLngOnly.setVisibility(View.GONE);
                        etaButton.setVisibility(View.GONE);
                        String cityUpper = pickupAddress.getCountry() != null ? pickupAddress.getCountry().toUpperCase() : "";
                        pickupEdit.setText(cityUpper);
                        pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
                        String pickupTextString = pickupText.getText().toString();
                        highlightPickupText();
                    }

                    if (code == 1) {
                        Bundle extras = new Bundle();
                        extras.putInt("ID", Constants.PICKUP_ADDRESS);
                        LocationsFragment sf = new LocationsFragment(popupCallback, pickupAddress);
                        sf.setArguments(extras);
                        openFragment((layerId != null ? layerId : "Booking"), sf, false, true);
                    }
                } else if (o instanceof BusService) {
                    BusService busService = (BusService) o;

                    List<BusStop> busStops = new LinkedList<BusStop>();
                    busStops = busService.getBusStops();

                    Bundle extras = new Bundle();
                    extras.putInt("ID", Constants.PICKUP_ADDRESS);
                    BusMapFragment busFragment = new BusMapFragment(popupCallback, busStops);
                    busFragment.setArguments(extras);
                    busFragment.setSearchKey(busService.getRouteName());
                    selectedBusService = busService;
                    openFragment((layerId != null ? layerId : "Booking"), busFragment, false, true);
                } else if (o instanceof String) {
                    if (((String) o).equals("map")) {
                        Bundle extras = new Bundle();
                        extras.putInt("ID", Constants.PICKUP_ADDRESS);
                        LocationsFragment sf = new LocationsFragment(popupCallback, pickupAddress);
                        sf.setArguments(extras);
                        openFragment((layerId != null ? layerId : "Booking"), sf, false, true);
                    }
                }
            }
            // Runs the same-stop check after every pickup choice, even when nothing was picked.
            checkSameStops();
        } else if (requestId == Constants.DROPOFF_ADDRESS) {
            // pickupAddress must already hold numeric coordinates, because the same-stop check
            // parses both addresses with Double.parseDouble.
            if (addressDialog != null) {
                addressDialog.dismiss();
            }
            if (o != null) {
                if (o instanceof AddressLocation) {
                    dropoffAddress = (AddressLocation) o;

                    // A destination at the pickup's exact coordinates is rejected and cleared
                    // before any request is sent.
                    if (Double.parseDouble(pickupAddress.getStreetNumber()) == Double.parseDouble(dropoffAddress.getStreetNumber()) &&
                            Double.parseDouble(pickupAddress.getStreetName()) == Double.parseDouble(dropoffAddress.getStreetName())) {
                        showError("", "Pick up stop and destination cannot be the same.");
                        pickupLatLngOnly.setVisibility(View.GONE);
                        etaButton.setVisibility(View.GONE);
                        dropoffAddress = null;
                        return;
                    }

                    // Codes 100 and 101 both show the spinner and check the destination against
                    // the pickup's routes. Other codes only update the destination text.
                    if (code == 100) {
                        showProgress();
                        handler.removeCallbacks(requestStopsNearPickup);
                        handler.post(requestStopsNearPickup);
                    } else if (code == 101) {
                        showProgress();
                        handler.removeCallbacks(requestStopsNearPickup);
                        handler.post(requestStopsNearPickup);
                    } else {
                        updateDestinationText();
                    }

                    if (code == 1) {
                        Bundle extras = new Bundle();
                        extras.putInt("ID", Constants.DROPOFF_ADDRESS);
                        LocationsFragment sf = new LocationsFragment(popupCallback, dropoffAddress);
                        sf.setArguments(extras);
                        openFragment((layerId != null ? layerId : "Booking"), sf, false, true);
                    }
                } else if (o instanceof BusService) {
                    BusService busService = (BusService) o;

                    List<BusStop> busStops = new LinkedList<BusStop>();
                    busStops = busService.getBusStops();

                    List<BusStop> eligibleStops = new LinkedList<BusStop>();
                    // The stop at the pickup's position is left out, so the pickup stop cannot be
                    // chosen as the destination. The stop equal to the current destination is
                    // preselected.
                    for (BusStop stop : busStops) {
                        if (stop.getLatitude() != Double.parseDouble(pickupAddress.getStreetNumber()) ||
                                stop.getLongitude() != Double.parseDouble(pickupAddress.getStreetName())) {
                            if (dropoffAddress != null) {
                                if (stop.getLatitude() == Double.parseDouble(dropoffAddress.getStreetNumber()) &&
                                        stop.getLongitude() == Double.parseDouble(dropoffAddress.getStreetName())) {
                                    stop.setActive(true);
                                }
                            }
                            eligibleStops.add(stop);
                        }
                    }

                    Bundle extras = new Bundle();
                    extras.putInt("ID", Constants.DROPOFF_ADDRESS);
                    BusDropoffMapFragment busFragment = new BusDropoffMapFragment(popupCallback, eligibleStops, true);
                    busFragment.setArguments(extras);
                    openFragment((layerId != null ? layerId : "Booking"), busFragment, false, true);
                } else if (o instanceof String) {
                    if (((String) o).equals("map")) {
                        Bundle extras = new Bundle();
                        extras.putInt("ID", Constants.DROPOFF_ADDRESS);
                        LocationsFragment sf = new LocationsFragment(popupCallback, dropoffAddress);
                        sf.setArguments(extras);
                        openFragment((layerId != null ? layerId : "Booking"), sf, false, true);
                    }
                }

                // Runs after every destination choice, but does work only when the vehicle type is
                // "CAR".
                refreshCarFare();
            }
        } else if (requestId == Constants.PAYMENT_TYPE) {
            ((ComfortMainActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setMenuVisibility(true);
                    blurOverlay.setVisibility(View.GONE);
                }
            });

            paymentMethodType = code;

            updatePaymentViews();

            if (pickupAddress != null && dropoffAddress != null) {
                handler.removeCallbacks(requestServerTime);
                handler.post(requestServerTime);
            }
        } else if (requestId == Constants.LOCATION_SETTINGS) {
            // Opens the system location settings screen.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (requestId == Constants.PICKUP_FROM_MAP) {
            // The result must be an AddressLocation with a non-null country, because its
            // upper-case form fills the pickup point field.
            pickupAddress = (AddressLocation) o;
            pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
            String cityUpper = pickupAddress.getCountry().toUpperCase();
            pickupEdit.setText(pickupAddress.getCountry().toUpperCase());
            highlightPickupText();
            refreshCarFare();
            checkSameStops();
        } else if (requestId == Constants.DROPOFF_FROM_MAP) {
            // A destination picked on the map is shown, checked against the pickup, and priced
            // when the vehicle type is "CAR".
            dropoffAddress = (AddressLocation) o;
            updateDestinationText();
            checkSameStops();
            refreshCarFare();
        } else if (requestId == Constants.ADDRESS_PAIR) {
            List<AddressLocation> stops = (List<AddressLocation>) o;
            // Only a list of exactly two entries is used, with the pickup first and the
            // destination second. refreshCarFare runs in every case.
            if (stops != null && stops.size() == 2) {
                pickupAddress = stops.get(0);
                pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
                stopLoadingAnimation();

                dropoffAddress = stops.get(1);

                highlightPickupText();
                updateDestinationText();
                checkSameStops();
            }

            refreshCarFare();
        } else if (requestId == Constants.ADVANCE_TIME_SELECTED) {
            advanceCalendar = (Calendar) o;
            // round the selected minute up to the next multiple of five
            int minutes = advanceCalendar.get(Calendar.MINUTE);
            // For example, 14:07 becomes 14:10, and 14:58 becomes 15:00 with the hour carried
            // over. A minute of 0 is left as it is.
            if (0 < minutes && minutes <= 5) {
                minutes = 5;
            } else if (5 < minutes && minutes <= 10) {
                minutes = 10;
            } else if (10 < minutes && minutes <= 15) {
                minutes = 15;
            } else if (15 < minutes && minutes <= 20) {
                minutes = 20;
            } else if (20 < minutes && minutes <= 25) {
                minutes = 25;
            } else if (25 < minutes && minutes <= 30) {
                minutes = 30;
            } else if (30 < minutes && minutes <= 35) {
                minutes = 35;
            } else if (35 < minutes && minutes <= 40) {
                minutes = 40;
            } else if (40 < minutes && minutes <= 45) {
                minutes = 45;
            } else if (45 < minutes && minutes <= 50) {
                minutes = 50;
            } else if (50 < minutes && minutes <= 55) {
                minutes = 55;
            } else if (55 < minutes && minutes <= 60) {
                minutes = 0;
                advanceCalendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            advanceCalendar.set(Calendar.MINUTE, minutes);

            // The value is added to cal1 as minutes, and 1440 is used when the setting is missing
            // or not a number.
            int hourFromSettings = 1440;
            try {
                hourFromSettings = Integer.parseInt(getSettings().getAdvanceBookingMax());
            } catch (Exception e) {
            }

            Calendar cal1 = Calendar.getInstance();
            cal1.add(Calendar.MINUTE, hourFromSettings);

            advanceCalendar.set(Calendar.SECOND, 0);
            cal1.set(Calendar.SECOND, 0);

            long diff1 = ((cal1.getTimeInMillis()) - (advanceCalendar.getTimeInMillis())) / 1000L;

            // past the latest allowed time: round the minute down instead
            if (cal1.getTimeInMillis() < advanceCalendar.getTimeInMillis()) {
                // The minute is already a multiple of five here, so this moves it back by exactly
                // one step: 09:10 becomes 09:05, and 09:00 stays 09:00. The result is not compared
                // with cal1 again.
                int minutes1 = advanceCalendar.get(Calendar.MINUTE);
                if (0 < minutes1 && minutes1 <= 5) {
                    minutes1 = 0;
                } else if (5 < minutes1 && minutes1 <= 10) {
                    minutes1 = 5;
                } else if (10 < minutes1 && minutes1 <= 15) {
                    minutes1 = 10;
                } else if (15 < minutes1 && minutes1 <= 20) {
                    minutes1 = 15;
                } else if (20 < minutes1 && minutes1 <= 25) {
                    minutes1 = 20;
                } else if (25 < minutes1 && minutes1 <= 30) {
                    minutes1 = 25;
                } else if (30 < minutes1 && minutes1 <= 35) {
                    minutes1 = 30;
                } else if (35 < minutes1 && minutes1 <= 40) {
                    minutes1 = 35;
                } else if (40 < minutes1 && minutes1 <= 45) {
                    minutes1 = 40;
                } else if (45 < minutes1 && minutes1 <= 50) {
                    minutes1 = 45;
                } else if (50 < minutes1 && minutes1 <= 55) {
                    minutes1 = 50;
                } else if (55 < minutes1 && minutes1 <= 60) {
                    minutes1 = 55;
                }

                advanceCalendar.set(Calendar.MINUTE, minutes1);
            }

            // Shows the chosen time, switches to advance mode and recomputes the car fare. It also
            // runs the time check again when both addresses are set.
            String dateTimeString = formatSelectedTime();
            advanceTimeText.setText(dateTimeString);
            advanceEnabled = true;
            asapLayout.setVisibility(View.GONE);
            advanceLayout.setVisibility(View.VISIBLE);
            refreshCarFare();

            if (pickupAddress != null && dropoffAddress != null) {
                handler.removeCallbacks(requestServerTime);
                handler.post(requestServerTime);
            }
        } else if (requestId == Constants.BUS_STOP_PAIR) {
            // Builds both addresses from a two-stop list. Each stop's name, latitude, longitude
            // and stop code fill unitNumber, streetNumber, streetName and city, and String.valueOf
            // turns a latitude of 1.3 into "1.3". Lists of any other size are ignored.
            List<BusStop> busStops = (List<BusStop>) o;
            if (busStops != null && busStops.size() == 2) {
                BusStop source = busStops.get(0);
                pickupAddress = new AddressLocation();
                pickupAddress.setUnitNumber(source.getStopName());
                pickupAddress.setAddressType(AddressTypeEnum.BUS_STOP);
                pickupAddress.setStreetNumber(String.valueOf(source.getLatitude()));
                pickupAddress.setStreetName(String.valueOf(source.getLongitude()));
                pickupAddress.setCity(source.getStopCode());
                pickupText.setText(source.getStopName() + " " + context.getString(R.string.pickup));
                stopLoadingAnimation();

                dropoffAddress = new AddressLocation();
                BusStop destination = busStops.get(1);
                dropoffAddress.setUnitNumber(destination.getStopName());
                dropoffAddress.setAddressType(AddressTypeEnum.BUS_STOP);
                dropoffAddress.setStreetNumber(String.valueOf(destination.getLatitude()));
                dropoffAddress.setStreetName(String.valueOf(destination.getLongitude()));
                dropoffAddress.setCity(destination.getStopCode());

                highlightPickupText();
                updateDestinationText();
            }
        } else if (requestId == Constants.ADVANCE_TIME_CLEARED) {
            // Back to ASAP mode. advanceCalendar keeps its value, but requests stop using it while
            // advanceEnabled is false.
            advanceEnabled = false;
            asapLayout.setVisibility(View.VISIBLE);
            advanceLayout.setVisibility(View.GONE);

            timeLabel.setText("NOW");
        } else if (requestId == Constants.VEHICLE_OPTION) {
            // The option chosen in DialogETAOptions is kept for the status screen, which opens at
            // once.
            selectedVehicle = (VehicleOption) o;
            openStatusScreen();
        } else {
            super.onPopupResult(o, requestId, code, view);
        }
    }

    @Override
    public void onError(String message, int requestId) {
        // A failed promo request clears the code and its accepted state. Other failures go to the
        // base class.
        if (requestId == APIConstants.REQUEST_VALIDATE_PROMO || requestId == APIConstants.REQUEST_REVALIDATE_PROMO) {
            promoEdit.setText("");
            promoValid = false;
            showError("", message);
        } else {
            super.onError(message, requestId);
        }
    }

    /**
     * Shows the cash, card or TEP row for codes 1, 5 and 6; any other code leaves the rows as they
     * were. For a card, the stored card info must exist, and its scheme picks the icon: VISA in
     * any case gets the Visa icon, any other scheme the Master icon.
     */
    public void updatePaymentViews() {
        if (paymentMethodType == 1) {
            cashLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            tepLayout.setVisibility(View.GONE);
        } else if (paymentMethodType == 5) {
            cashLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            tepLayout.setVisibility(View.GONE);
            CreditCardInfo info = SharePreferenceData.getCardInfo(context);
            if (info.getCardScheme().equalsIgnoreCase("VISA")) {
                cardIcon.setImageResource(R.drawable.card_icon_visa);
            } else {
                cardIcon.setImageResource(R.drawable.card_icon_master);
            }
            // Shows the last three characters of getCardNumber(), so the stored value needs at least
            // three characters.
            cardNumberText.setText("**** " + info.getCardNumber().substring(info.getCardNumber().length() - 3, info.getCardNumber().length()));
        } else if (paymentMethodType == 6) {
            cashLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            tepLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The background is set first and the animation is started in a Runnable posted to
     * loadingIcon, so start runs after the drawable has been attached to the view.
     */
    public void showLoadingAnimation() {
        loadingIcon.setBackgroundResource(R.drawable.loading_animation);
        loadingIcon.post(new Runnable() {

            @Override
            public void run() {
                loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
                loadingAnimation.start();
            }
        });
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Blurs the screen before the payment dialog opens. onClick passes the code of the tapped
     * payment row, and the user's choice returns to onPopupResult as PAYMENT_TYPE.
     */
    public void showPaymentDialog(int amount) {
        paymentDialogOpen = true;
        blurBackground();
        paymentTypeDialog = new DialogChoosePaymentType(context, popupCallback, Constants.PAYMENT_TYPE, amount);
        paymentTypeDialog.show();
        paymentDialogOpen = false;
    }

    /**
     * Cancels any running promo request and posts plain validation, or, when fromStatus is true,
     * validation that continues into submitBooking.
     */
    public void applyPromoCode(boolean fromStatus) {
        if (fromStatus == false) {
            handler.removeCallbacks(validatePromoCode);
            if (promoTask != null) {
                promoTask.cancel(true);
            }
            handler.post(validatePromoCode);
        } else {
            handler.removeCallbacks(revalidatePromoCode);
            if (promoTask != null) {
                promoTask.cancel(true);
            }
            handler.post(revalidatePromoCode);
        }
    }

    /**
     * Sends the same request as validatePromoCode but with REQUEST_REVALIDATE_PROMO, whose success
     * continues to submitBooking. The stored mobile string must split into exactly three
     * space-separated parts; the first two are used.
     */
    Runnable revalidatePromoCode = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", lastMobile[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(getActivity()).trim()));
                list.add(new BasicNameValuePair("promocode", promoEdit.getText().toString().trim()));
                promoTask = new DownloadPostAsyncTask(context, list, APIConstants.VALIDATE_PROMO_URL, jsonCallback, APIConstants.REQUEST_REVALIDATE_PROMO, true);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Checks the typed promo code with the server. The reply comes back as REQUEST_VALIDATE_PROMO
     * or, on failure, through onError.
     */
    Runnable validatePromoCode = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", lastMobile[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(getActivity()).trim()));
                list.add(new BasicNameValuePair("promocode", promoEdit.getText().toString().trim()));
                promoTask = new DownloadPostAsyncTask(context, list, APIConstants.VALIDATE_PROMO_URL, jsonCallback, APIConstants.REQUEST_VALIDATE_PROMO, true);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Called from onResume when there is no pickup yet. It registers both providers, uses the
     * newer last known fix when one exists, and otherwise waits for the first live fix in either
     * listener. When location is off, nothing happens and no loading indicator is shown.
     */
    public void requestCurrentLocation() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int locationMode = 0;
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                boolean enabled = !TextUtils.isEmpty(locationProviders);
            }
        } catch (Exception e) {

        }

        boolean locationIsEnabled = Utility.isLocationEnabled(context);

        if (locationIsEnabled == true) {
            // The loading indicator stays up until highlightPickupText shows a pickup and calls
            // stopLoadingAnimation.
            showLoadingAnimation();

            boolean isGPSProviderEnabled = false, isNetworkProviderEnabled = false;

            try {
                isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {

            }

            try {
                Location networkLocation = null, gpsLocation = null;
                if (isNetworkProviderEnabled) {
                    // Minimum time and distance of 0 ask for every update. Each listener removes
                    // both registrations after its first fix.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (isGPSProviderEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                // prefer the more recent of the two last known fixes
                if (gpsLocation != null && networkLocation != null) {
                    long sensorTime = gpsLocation.getTime();
                    long networkTime = networkLocation.getTime();
                    // For example, a GPS fix with a later timestamp than the network fix is used,
                    // and equal timestamps pick the network fix.
                    if (sensorTime > networkTime) {
                        currentLocation = gpsLocation;
                    } else {
                        currentLocation = networkLocation;
                    }
                } else if (gpsLocation != null) {
                    currentLocation = gpsLocation;
                } else if (networkLocation != null) {
                    currentLocation = networkLocation;
                }

                // A last known fix is enough: the nearest-pickup lookup starts at once and both
                // listeners are removed, so no live fix is awaited.
                if (currentLocation != null) {
                    scheduleNearbyCars();
                    locationManager.removeUpdates(gpsLocationListener);
                    locationManager.removeUpdates(networkLocationListener);
                }
            } catch (SecurityException e) {

            }
        }
    }

    /**
     * Cancels any earlier address-by-location request and posts fetchNearbyTaxis again.
     */
    public void scheduleNearbyTaxis() {
        if (taxiTask != null) {
            taxiTask.cancel(true);
            taxiTask = null;
        }
        handler.removeCallbacks(fetchNearbyTaxis);
        handler.post(fetchNearbyTaxis);
    }

    /**
     * Cancels any earlier nearest-pickup request and posts fetchNearbyCars again.
     */
    public void scheduleNearbyCars() {
        if (nearbyCarsTask != null) {
            nearbyCarsTask.cancel(true);
            nearbyCarsTask = null;
        }
        handler.removeCallbacks(fetchNearbyCars);
        handler.post(fetchNearbyCars);
    }

    /**
     * Cancels any earlier deep-link pickup location lookup and posts requestPickupByLocation.
     */
    public void schedulePickupStopLookup() {
        if (stopLookupTask != null) {
            stopLookupTask.cancel(true);
            stopLookupTask = null;
        }
        handler.removeCallbacks(requestPickupByLocation);
        handler.post(requestPickupByLocation);
    }

    /**
     * Cancels any earlier deep-link pickup name lookup and posts requestPickupByName.
     */
    public void schedulePickupNameLookup() {
        if (pickupNameTask != null) {
            pickupNameTask.cancel(true);
            pickupNameTask = null;
        }
        handler.removeCallbacks(requestPickupByName);
        handler.post(requestPickupByName);
    }

    /**
     * Cancels any earlier deep-link destination location lookup and posts
     * requestDropoffByLocation.
     */
    public void scheduleDestinationLookup() {
        if (destLookupTask != null) {
            destLookupTask.cancel(true);
            destLookupTask = null;
        }
        handler.removeCallbacks(requestDropoffByLocation);
        handler.post(requestDropoffByLocation);
    }

    /**
     * Cancels any earlier deep-link destination name lookup and posts requestDropoffByName.
     */
    public void scheduleDestinationNameLookup() {
        if (destNameTask != null) {
            destNameTask.cancel(true);
            destNameTask = null;
        }
        handler.removeCallbacks(requestDropoffByName);
        handler.post(requestDropoffByName);
    }

    /**
     * On the first network fix it requests an address for that location. It then removes both
     * listeners, so later fixes from either provider are ignored.
     */
    LocationListener networkLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {

                currentLocation = location;
            }

            if (currentLocation != null) {
                scheduleNearbyTaxis();
            }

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
     * On the first GPS fix it requests the nearest pickup. It then removes both listeners, just as
     * the network listener does.
     */
    LocationListener gpsLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {

                currentLocation = location;
            }

            if (currentLocation != null) {
                scheduleNearbyCars();
            }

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
     * Parses advanceTime, sets advanceCalendar as a side effect, and returns it as upper-case text
     * with day name, day, month, two-digit year and 24-hour time. On a null or malformed string it
     * returns an empty string and leaves advanceCalendar unchanged.
     */
    public String parseAdvanceTimeText() {
        String AdvanceTimeSelected = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
            Date date = simpleDateFormat.parse(advanceTime);
            advanceCalendar = Calendar.getInstance(Utility.getDefaultTimeZone());
            advanceCalendar.setTimeInMillis(date.getTime());
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEE, d MMM yy HH:mm");
            simpleDateFormat1.setTimeZone(Utility.getDefaultTimeZone());
            String formattedTimeString = simpleDateFormat1.format(advanceCalendar.getTime());
            AdvanceTimeSelected = formattedTimeString.toUpperCase();
        } catch (Exception e) {
            e.toString();
            AdvanceTimeSelected = "";
        }
        return AdvanceTimeSelected;
    }

    /**
     * Sends the current coordinates for an address lookup, handled as REQUEST_ADDRESS_BY_LOCATION.
     * currentLocation must be set. The country code comes from ComfortMainActivity.phoneParts and
     * the mobile number from the stored string.
     */
    Runnable fetchNearbyTaxis = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("lat", currentLocation.getLatitude() + ""));
                list.add(new BasicNameValuePair("lng", currentLocation.getLongitude() + ""));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                taxiTask = new DownloadPostAsyncTask(context, list, APIConstants.ADDRESS_BY_LOCATION_URL, jsonCallback, APIConstants.REQUEST_ADDRESS_BY_LOCATION, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Sends the current coordinates for the nearest pickup, handled as REQUEST_NEAREST_PICKUP. The
     * same phone and location rules as fetchNearbyTaxis apply.
     */
    Runnable fetchNearbyCars = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("lat", currentLocation.getLatitude() + ""));
                list.add(new BasicNameValuePair("lng", currentLocation.getLongitude() + ""));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                nearbyCarsTask = new DownloadPostAsyncTask(context, list, APIConstants.NEAREST_PICKUP_URL, jsonCallback, APIConstants.REQUEST_NEAREST_PICKUP, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Builds and sends the booking. pickupAddress, dropoffAddress and selectedBusService are all
     * dereferenced, so the ETA path must have set them. The reply is handled as
     * REQUEST_CREATE_BOOKING.
     */
    Runnable submitBooking = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            if (ComfortMainActivity.phoneParts.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", ComfortMainActivity.phoneParts[1]));
                list.add(new BasicNameValuePair("taxitypeId", "8"));
                list.add(new BasicNameValuePair("startingAddressreference", pickupAddress.getCity()));
                list.add(new BasicNameValuePair("startingAddress", pickupAddress.getUnitNumber()));
                list.add(new BasicNameValuePair("startingLat", pickupAddress.getStreetNumber()));
                list.add(new BasicNameValuePair("startingLong", pickupAddress.getStreetName()));
                list.add(new BasicNameValuePair("endingAddress", dropoffAddress.getUnitNumber()));
                list.add(new BasicNameValuePair("pickupPoint", pickupEdit.getText().toString()));
                list.add(new BasicNameValuePair("driverNote", noteEdit.getText().toString()));
                list.add(new BasicNameValuePair("deviceType", "ANDROID"));
                list.add(new BasicNameValuePair("notificationToken", SharePreferenceData.getDeviceId(context)));
                // In advance mode the date is sent in the colon form from formatAdvanceTime. In
                // ASAP mode it is sent empty.
                list.add(new BasicNameValuePair("advancebooking", advanceEnabled ? "true" : "false"));
                list.add(new BasicNameValuePair("advancebookingdate", advanceEnabled ? formatAdvanceTime() : ""));
                list.add(new BasicNameValuePair("endingAddressreference", dropoffAddress.getCity()));
                list.add(new BasicNameValuePair("endingLat", dropoffAddress.getStreetNumber()));
                list.add(new BasicNameValuePair("endingLong", dropoffAddress.getStreetName()));
                list.add(new BasicNameValuePair("busService", selectedBusService.getRouteId()));
                // Only advance bookings keep the reference, because openStatusScreen passes it on
                // for them.
                if (advanceEnabled) {
                    bookingRefId = Utility.buildDateTimeToken(context).trim();
                    list.add(new BasicNameValuePair("refId", bookingRefId));
                } else {
                    list.add(new BasicNameValuePair("refId", Utility.buildDateTimeToken(context).trim()));
                }
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context).trim()));
                list.add(new BasicNameValuePair("name", SharePreferenceData.getTitle(context) + " " + SharePreferenceData.getUserName(context)));
                // An unaccepted code is sent as an empty string.
                list.add(new BasicNameValuePair("promocode", promoValid ? promoEdit.getText().toString() : ""));
                if (fareId != null) {
                    list.add(new BasicNameValuePair("fareId", fareId));
                }

                if (concessionOption.isSelected()) {
                    list.add(new BasicNameValuePair("concession", "true"));
                } else {
                    list.add(new BasicNameValuePair("concession", "false"));
                }

                if (wheelchairCheck.isChecked()) {
                    list.add(new BasicNameValuePair("wheelchair", "true"));
                } else {
                    list.add(new BasicNameValuePair("wheelchair", "false"));
                }

                // A card account token is sent only for card payment with stored card info;
                // otherwise it is empty.
                if (paymentMethodType == 5 && SharePreferenceData.getCardInfo(getActivity()) != null) {
                    list.add(new BasicNameValuePair("accountToken", SharePreferenceData.getCardInfo(getActivity()).getAccountToken()));
                } else {
                    list.add(new BasicNameValuePair("accountToken", ""));
                }

                if (paymentMethodType == 5) {
                    list.add(new BasicNameValuePair("paymentMethod", "CARD"));
                } else if (paymentMethodType == 6) {
                    list.add(new BasicNameValuePair("paymentMethod", "TEP"));
                } else {
                    list.add(new BasicNameValuePair("paymentMethod", "CASH"));
                }

                // The passenger count is read from the on-screen text, which setupFlatFareViews
                // keeps between 1 and maxPaxLimit.
                TextView paxCountNumber = (TextView) rootView.findViewById(R.id.paxCount);

                list.add(new BasicNameValuePair("numOfPax", paxCountNumber.getText().toString()));

                // If the package lookup throws, os_version has already been added but app_version
                // is left out.
                try {
                    list.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE + ""));
                    list.add(new BasicNameValuePair("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + ""));
                } catch (Exception e) {

                }
                new DownloadPostAsyncTask(context, list, APIConstants.CREATE_BOOKING_URL, jsonCallback, APIConstants.REQUEST_CREATE_BOOKING, true);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Asks the server to accept the booking time: the advance time, or now in ASAP mode. The time
     * is formatted in the device zone with no colon in the offset. The reply has no sub-request
     * id, so onSuccess moves on to the fare request.
     */
    Runnable requestServerTime = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");

            list.add(new BasicNameValuePair("time", (advanceEnabled ? df.format(advanceCalendar.getTime()) : df.format(c.getTime()))));
            new DownloadPostAsyncTask(context, list, APIConstants.CHECK_TIME_URL, jsonCallback, APIConstants.REQUEST_CHECK_TIME, false);
        }
    };

    /**
     * Same time check, but the advance time uses formatAdvanceTime with a colon in the offset.
     * Sub-request id 1 makes onSuccess continue to promo validation or to submitBooking.
     */
    Runnable requestEtaTime = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
            if (advanceEnabled) {
                list.add(new BasicNameValuePair("time", formatAdvanceTime()));
            } else {
                list.add(new BasicNameValuePair("time", df.format(c.getTime())));
            }
            new DownloadPostAsyncTask(context, list, APIConstants.CHECK_TIME_URL, jsonCallback, APIConstants.REQUEST_CHECK_TIME, true, 1);
        }
    };

    Runnable downloadConfig = new Runnable() {

        @Override
        public void run() {
            new DownloadAsyncTask(context, APIConstants.CONFIG_URL, APIConstants.REQUEST_CONFIG, jsonCallback, true);
        }
    };

    /**
     * loadingAnimation can still be null when the posted start has not run yet. The layout is
     * hidden in either case.
     */
    public void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Default advance time: now plus the minimum lead, with seconds set to zero and the minute
     * rounded up to a multiple of five. For example, 10:47 plus 30 gives 11:17, shown as 11:20. It
     * sets advanceCalendar and returns the display text, or an empty string if anything throws.
     */
    public String defaultAdvanceTime() {
        String AdvanceTimeSelected = "";
        try {
            advanceCalendar = Utility.getCalendarInstance();
            advanceCalendar.set(Calendar.SECOND, 0);

            int beforeMins = 30;
            try {
                beforeMins = Integer.parseInt(getSettings().getAdvanceBookingMin());
            } catch (Exception e) {
            }
            advanceCalendar.add(Calendar.MINUTE, beforeMins);

            // round the minute up to the next multiple of five
            int minutes = advanceCalendar.get(Calendar.MINUTE);
            if (0 < minutes && minutes <= 5) {
                minutes = 5;
            } else if (5 < minutes && minutes <= 10) {
                minutes = 10;
            } else if (10 < minutes && minutes <= 15) {
                minutes = 15;
            } else if (15 < minutes && minutes <= 20) {
                minutes = 20;
            } else if (20 < minutes && minutes <= 25) {
                minutes = 25;
            } else if (25 < minutes && minutes <= 30) {
                minutes = 30;
            } else if (30 < minutes && minutes <= 35) {
                minutes = 35;
            } else if (35 < minutes && minutes <= 40) {
                minutes = 40;
            } else if (40 < minutes && minutes <= 45) {
                minutes = 45;
            } else if (45 < minutes && minutes <= 50) {
                minutes = 50;
            } else if (50 < minutes && minutes <= 55) {
                minutes = 55;
            } else if (55 < minutes && minutes <= 60) {
                minutes = 0;
                advanceCalendar.add(Calendar.HOUR_OF_DAY, 1);
            }

            advanceCalendar.set(Calendar.MINUTE, minutes);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEE, d MMM yy HH:mm");
            simpleDateFormat1.setTimeZone(Utility.getDefaultTimeZone());
            String formattedTimeString = simpleDateFormat1.format(advanceCalendar.getTime());
            AdvanceTimeSelected = formattedTimeString.toUpperCase();
        } catch (Exception e) {
        }
        return AdvanceTimeSelected;
    }

    /**
     * Colors the pickup label and hides the loading indicator, then runs the same-stop check. The
     * check runs even when the highlighting throws, because it sits outside the try.
     */
    public void highlightPickupText() {
        try {
            pickupText.setMovementMethod(LinkMovementMethod.getInstance());
            // The cast works because setMovementMethod on the line above makes the TextView keep
            // its text as a Spannable.
            Spannable spans = (Spannable) pickupText.getText();
            int pos = pickupText.getText().toString().indexOf(context.getString(R.string.pickup));
            if (pos != -1){
                spans.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.navigation_selector)), pos, pos + context.getString(R.string.pickup).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            stopLoadingAnimation();
        } catch (Exception e) {

        }
        checkSameStops();
    }

    /**
     * Opens the time picker only when no picker is showing. showAdvanceTimeDialog calls
     * defaultAdvanceTime only to set advanceCalendar and ignores its return value. The chosen time
     * returns as ADVANCE_TIME_SELECTED.
     */
    public void showAdvanceTimeDialog() {
        if (advancedTimeDialog == null || advancedTimeDialog.isShowing() == false) {
            if (advanceCalendar == null) {
                defaultAdvanceTime();
            }
            advancedTimeDialog = new DialogAdvancedTime(context, Constants.ADVANCE_TIME_SELECTED, this, advanceCalendar);
            advancedTimeDialog.show();
        }
    }

    /**
     * Display form of advanceCalendar in the app zone, or an empty string when it is null or
     * formatting fails.
     */
    public String formatSelectedTime() {
        try {
            if (advanceCalendar != null) {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEE, d MMM yy HH:mm");
                simpleDateFormat1.setTimeZone(Utility.getDefaultTimeZone());
                return simpleDateFormat1.format(advanceCalendar.getTime()).toUpperCase();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Requests the booking fare from BOOKING_FARE_URL, handled as REQUEST_FARE. Payment codes 1, 5
     * and 6 are sent as CASH, CARD and TEP, and any other non-zero code as an empty string. The
     * advance date is sent only in advance mode, and the route id is empty when no service is
     * chosen.
     */
    Runnable requestBusRoutes = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));

                if (paymentMethodType != 0) {
                    String paymentType = "";
                    if (paymentMethodType == 1) {
                        paymentType = "CASH";
                    } else if (paymentMethodType == 5) {
                        paymentType = "CARD";
                    } else if (paymentMethodType == 6) {
                        paymentType = "TEP";
                    }

                    list.add(new BasicNameValuePair("paymentMethod", paymentType));
                }

                if (advanceEnabled) {
                    list.add(new BasicNameValuePair("advancebookingdate", formatAdvanceTime()));
                }

                list.add(new BasicNameValuePair("busRouteId", selectedBusService != null ? selectedBusService.getRouteId() : ""));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                new DownloadPostAsyncTask(context, list, APIConstants.BOOKING_FARE_URL, jsonCallback, APIConstants.REQUEST_FARE, true);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Asks for the routes serving the pickup coordinates. The reply, REQUEST_BUS_ROUTES, checks
     * whether the destination lies on one of them. Without a pickup the coordinates are not sent.
     */
    Runnable requestStopsNearPickup = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));

                if (pickupAddress != null) {
                    list.add(new BasicNameValuePair("lat", pickupAddress.getStreetNumber()));
                    list.add(new BasicNameValuePair("lng", pickupAddress.getStreetName()));
                }
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));

                new DownloadPostAsyncTask(context, list, APIConstants.BUS_ROUTES_URL, jsonCallback, APIConstants.REQUEST_BUS_ROUTES, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Requests a fare for the car type at selectedCarIndex in limoCarTypes. It always sends an
     * ASAP booking with no date. Both addresses must be set. The reply comes back as
     * REQUEST_CAR_FARE.
     */
    Runnable requestCarFare = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", lastMobile[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("startingAddress", pickupAddress.getUnitNumber()));
                list.add(new BasicNameValuePair("startingLat", pickupAddress.getStreetNumber()));
                list.add(new BasicNameValuePair("startingLong", pickupAddress.getStreetName()));
                list.add(new BasicNameValuePair("startingAddressreference", pickupAddress.getCity()));
                list.add(new BasicNameValuePair("endingAddressreference", dropoffAddress.getCity()));
                list.add(new BasicNameValuePair("endingAddress", dropoffAddress.getUnitNumber()));
                list.add(new BasicNameValuePair("endingLat", dropoffAddress.getStreetNumber()));
                list.add(new BasicNameValuePair("endingLong", dropoffAddress.getStreetName()));
                list.add(new BasicNameValuePair("cartype", limoCarTypes.get(selectedCarIndex).getName()));
                list.add(new BasicNameValuePair("advancebooking", "false"));
                list.add(new BasicNameValuePair("advancebookingdate", ""));
                list.add(new BasicNameValuePair("deviceType", "ANDROID"));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                new DownloadPostAsyncTask(context, list, APIConstants.CAR_FARE_URL, jsonCallback, APIConstants.REQUEST_CAR_FARE, true);
            } else {
                DialogOK dialogOK = new DialogOK(getActivity(), "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Sends the deep link's pickup coordinates for an address lookup. It is posted only when both
     * values are non-empty.
     */
    Runnable requestPickupByLocation = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("lat", "" + dlPickupLat));
                list.add(new BasicNameValuePair("lng", "" + dlPickupLng));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                stopLookupTask = new DownloadPostAsyncTask(context, list, APIConstants.ADDRESS_BY_LOCATION_URL, jsonCallback, APIConstants.REQUEST_DL_PICKUP_BY_LOCATION, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Sends the deep link's pickup name for an address search. Replies come back as a list, or as
     * a StatusInfo when nothing matches.
     */
    Runnable requestPickupByName = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("addressName", dlPickupName));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                pickupNameTask = new DownloadPostAsyncTask(context, list, APIConstants.ADDRESS_BY_NAME_URL, jsonCallback, APIConstants.REQUEST_DL_PICKUP_BY_NAME, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Sends the deep link's destination coordinates for an address lookup.
     */
    Runnable requestDropoffByLocation = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("lat", "" + dlDropoffLat));
                list.add(new BasicNameValuePair("lng", "" + dlDropoffLng));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                destLookupTask = new DownloadPostAsyncTask(context, list, APIConstants.ADDRESS_BY_LOCATION_URL, jsonCallback, APIConstants.REQUEST_DL_DROPOFF_BY_LOCATION, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Sends the deep link's destination name for an address search.
     */
    Runnable requestDropoffByName = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                list.add(new BasicNameValuePair("addressName", dlDropoffName));
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                destNameTask = new DownloadPostAsyncTask(context, list, APIConstants.ADDRESS_BY_NAME_URL, jsonCallback, APIConstants.REQUEST_DL_DROPOFF_BY_NAME, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Calls the same route endpoint as requestStopsNearPickup, but with
     * REQUEST_DROPOFF_BUS_ROUTES, so the reply opens the destination chooser instead of checking
     * the current destination.
     */
    Runnable requestBusStops = new Runnable() {

        @Override
        public void run() {
            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            String[] lastMobile = SharePreferenceData.getMobileNo02(context).split(" ");
            if (lastMobile.length == 3) {
                list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                list.add(new BasicNameValuePair("mobile", lastMobile[1]));
                if (pickupAddress != null) {
                    list.add(new BasicNameValuePair("lat", pickupAddress.getStreetNumber()));
                    list.add(new BasicNameValuePair("lng", pickupAddress.getStreetName()));
                }
                list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));

                busStopTask = new DownloadPostAsyncTask(context, list, APIConstants.BUS_ROUTES_URL, jsonCallback, APIConstants.REQUEST_DROPOFF_BUS_ROUTES, false);
            } else {
                DialogOK dialogOK = new DialogOK(context, "", "No Phone Number is added");
                dialogOK.show();
            }
        }
    };

    /**
     * Tells clicks apart by comparing view ids, in the order of the branches below.
     */
    @Override
    public void onClick(View v) {
        if (nowButton.getId() == v.getId()) {
            openMenu();
        } else if (pickupText.getId() == v.getId()) {
            // Opens the pickup chooser unless one is already showing. The two pickup entry points
            // differ only in the flags passed to DialogSelectAddress.
            if (addressDialog == null || addressDialog.isShowing() == false) {
                String[] searchOptions = {"BUS_SERVICE", "FAVOURITE", "BUS_STOP"};
                addressDialog = new DialogSelectAddress(context, this, Constants.PICKUP_ADDRESS, false, false,
                        false, true, true, false, null, searchOptions, false);
                addressDialog.show();
            }
        } else if (pickupPickerIcon.getId() == v.getId()) {
            if (addressDialog == null || addressDialog.isShowing() == false) {
                String[] searchOptions = {"BUS_SERVICE", "FAVOURITE", "BUS_STOP"};
                addressDialog = new DialogSelectAddress(context, this, Constants.PICKUP_ADDRESS, false, false,
                        true, false, true, false, null, searchOptions, false);
                addressDialog.show();
            }
        } else if (busStopIcon.getId() == v.getId()) {
            // The flag is set even when no request follows. It is cleared only after the icon path
            // of the REQUEST_DROPOFF_BUS_ROUTES reply shows a dialog.
            fromBusStopIcon = true;

            if (pickupAddress != null && pickupAddress.getAddressType() == AddressTypeEnum.BUS_STOP) {
                showProgress();
                refreshBusStops();
            }
        } else if (clearButton.getId() == v.getId()) {
            promoMessage.setText("");
            promoAppliedLayout.setVisibility(View.GONE);
            promoInputLayout.setVisibility(View.VISIBLE);
            // Clearing the field also clears promoValid through the text watcher.
            promoEdit.setText("");
            promoEdit.setVisibility(View.VISIBLE);
            updateHeader("pc");
        } else if (etaButton.getId() == v.getId()) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Get ETA").build());
            // validateAdvanceTime may reopen the time picker. In that case the tap stops here
            // until a valid time is chosen.
            validateAdvanceTime();
            if (advanceEnabled && advancedTimeDialog != null && advancedTimeDialog.isShowing()) {
                return;
            }
            // The server booking path runs only when both addresses are bus stops and a route is
            // chosen. Otherwise validateBookingInputs gives feedback without sending anything.
            if (pickupAddress.getAddressType() != null && pickupAddress.getAddressType() == AddressTypeEnum.BUS_STOP
                    && dropoffAddress.getAddressType() != null && dropoffAddress.getAddressType() == AddressTypeEnum.BUS_STOP
                    && selectedBusService != null) {
                showProgress();
                handler.removeCallbacks(requestEtaTime);
                handler.post(requestEtaTime);
            } else {
                validateBookingInputs();
            }
        } else if (cashLayout.getId() == v.getId()) {
            // Each payment row opens the payment dialog with its own code.
            showPaymentDialog(1);
        } else if (cardLayout.getId() == v.getId()) {
            showPaymentDialog(5);
        } else if (tepLayout.getId() == v.getId()) {
            showPaymentDialog(6);
        } else if (asapButton.getId() == v.getId()) {
            // Switches back to ASAP and runs the time check and fare again for the current time.
            asapLayout.setVisibility(View.VISIBLE);
            advanceLayout.setVisibility(View.GONE);
            advanceEnabled = false;
            if (pickupAddress != null && dropoffAddress != null) {
                handler.removeCallbacks(requestServerTime);
                handler.post(requestServerTime);
            }
        } else if (dropoffText.getId() == v.getId()) {
            // Only a bus-stop pickup can load the routes for the destination chooser.
            if (pickupAddress != null && pickupAddress.getAddressType() == AddressTypeEnum.BUS_STOP) {
                showProgress();
                refreshBusStops();
            }
        } else if (asapLayout.getId() != v.getId() && advanceLayout.getId() != v.getId()) {
            if (wheelchairRow.getId() == v.getId()) {
                if (!wheelchairCheck.isChecked()) {
                    wheelchairCheck.setChecked(true);
                } else {
                    wheelchairCheck.setChecked(false);
                }
            }
        } else {
            showAdvanceTimeDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard by using the pickup field's window token.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pickupEdit.getWindowToken(),0);

        removeIgnoredView2(mapContainer);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The edited pickup point text is kept in the country field, so onResume restores it.
        if (pickupAddress != null) {
            pickupAddress.setCountry(pickupEdit.getText().toString());
        }
        // Stops location updates while the screen is paused. onResume registers them again when
        // there is still no pickup.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        promoInputLayout.requestFocus();
        addIgnoredView(mapContainer);

        // The location lookup runs only when neither a pickup nor a current-address reply exists.
        if (selectedAddress == null && pickupAddress == null) {
            requestCurrentLocation();
        }
        // Shows the pickup again, including the pickup point text that onPause saved in the
        // country field.
        if (pickupAddress != null) {
            pickupText.setText(pickupAddress.getUnitNumber() + " " + context.getString(R.string.pickup));
            if (pickupAddress.getCountry() != null) {
                String cityUpper = pickupAddress.getCountry().toUpperCase();
                pickupEdit.setText(pickupAddress.getCountry().toUpperCase());
            }
            highlightPickupText();
            if (pickupAddress.getAddressType() != AddressTypeEnum.BUS_STOP) {
                checkSameStops();
            }
        }

        // Hides any blur overlay left from the payment dialog and shows the menu again.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setMenuVisibility(true);
                blurOverlay.setVisibility(View.GONE);
            }
        });

        // Restores the stored payment method, ignoring case. A non-empty value other than CARD,
        // CASH or TEP keeps the current code.
        if (SharePreferenceData.getPaymentMethod(context).toUpperCase().equals("CARD")) {
            paymentMethodType = 5;
        } else if (SharePreferenceData.getPaymentMethod(context).toUpperCase().equals("CASH")) {
            paymentMethodType = 1;
        } else if (SharePreferenceData.getPaymentMethod(context).toUpperCase().equals("TEP")) {
            paymentMethodType = 6;
        } else if (SharePreferenceData.getPaymentMethod(context).isEmpty()) {
            DatabaseHandler handler = new DatabaseHandler(context);
            List<CreditCardInfo> list = handler.loadCreditCards();

            if (list.size() > 0) {
                CreditCardInfo ci = list.get(0);

                try {
                    JSONObject returnedObject = new JSONObject();

                    returnedObject.put("cardNumber", ci.getCardNumber());
                    returnedObject.put("accountToken", ci.getAccountToken());
                    returnedObject.put("cardScheme", ci.getCardScheme());
                    returnedObject.put("expiryDateMonth", ci.getExpiryMonth());
                    returnedObject.put("cardHolderName", ci.getHolderName());
                    returnedObject.put("expiryDateYear", ci.getExpiryYear());

                    paymentMethodType = 5;

                    SharePreferenceData.setCardInfo(context, returnedObject.toString());
                    SharePreferenceData.setLastPayment(context, "CARD");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                paymentMethodType = 1;
            }
        }

        updatePaymentViews();

        // The spinner stays up until a reply further down the chain hides it.
        showProgress();

        // With both addresses set, the full chain starts from the route check, which goes on to
        // the time check and fare. Otherwise only the time check runs.
        if (pickupAddress != null && dropoffAddress != null) {
            handler.removeCallbacks(requestStopsNearPickup);
            handler.post(requestStopsNearPickup);
        } else {
            handler.removeCallbacks(requestServerTime);
            handler.post(requestServerTime);
        }
    }
}
