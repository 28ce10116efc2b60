package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.PushCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Dialog.DialogBookingCancel;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Parser.VehicleOption;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Status tab: lists the user's active bookings with their state. A row opens the booking detail,
 * where the booking can be cancelled; a row's cancel link cancels it with a reason
 * (DialogBookingCancel). The list is fetched on every resume and again on each push handed over
 * through pushCallback.
 */
@SuppressLint("ValidFragment")
public class StatusFragment2 extends BaseFragment {
    /**
     * Set while this screen is resumed; NotificationBroadcastReceiver hands booking pushes to it.
     */
    public static PushCallback pushCallback;

    Context context;
    View rootView;
    ListView listStatus;
    TextView lblNoRecord;
    TextView lblStatusMessage;
    RelativeLayout menuLayout;
    private DownloadPostAsyncTask statusTask;
    private List<BookingInfo> bookings = new ArrayList<BookingInfo>();
    private StatusAdapter statusAdapter;
    /**
     * Ref ids shown as cancelled: the "Cancelled" argument and the ids DialogBookingCancel stored.
     */
    private List<String> cancelledRefIds = new ArrayList<String>();

    public StatusFragment2() {
        super();
    }

    /**
     * Fetch the active bookings of the stored mobile number
     */
    public void fetchBookings() {
        if (statusTask != null) {
            statusTask.cancel(true);
            statusTask = null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String phoneNo = SharePreferenceData.getMobileNo02(context);

        String parts[] = phoneNo.split(" ");
        if (parts.length == 3) {
            params.add(new BasicNameValuePair("countrycode", parts[0]));
            params.add(new BasicNameValuePair("mobile", parts[1]));
            params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
            statusTask = new DownloadPostAsyncTask(context, params, APIConstants.JOB_STATUS_URL, this, APIConstants.REQ_JOB_STATUS, true);
        } else {
            new DialogOK(context, "", "No Phone Number is added").show();
        }
    }

    @Override
    public void onSuccess(Object object, int what, int additionalInfo) {
        if (what == APIConstants.REQ_JOB_STATUS) {
            statusTask = null;
            bookings.clear();
            // null when the server returns no refIds: nothing is active any more.
            Hashtable<String, BookingInfo> activeBookings = (Hashtable<String, BookingInfo>) object;
            if (activeBookings != null) {
                bookings.addAll(activeBookings.values());
            }
            Collections.sort(bookings, new Comparator<BookingInfo>() {
                @Override
                public int compare(BookingInfo booking1, BookingInfo booking2) {
                    return Long.valueOf(getBookingTime(booking1)).compareTo(getBookingTime(booking2));
                }
            });
            statusAdapter.notifyDataSetChanged();
            lblNoRecord.setVisibility(bookings.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            super.onSuccess(object, what, additionalInfo);
        }
    }

    /**
     * A booking pushed while this screen is shown: show its text and fetch the list again.
     */
    @Override
    public void onPushResult(Object sender, int actionCode, int operationCode) {
        showPushMessage((PushInfo) sender);
        fetchBookings();
    }

    public void showPushMessage(PushInfo pushInfo) {
        if (pushInfo != null && pushInfo.getMessage() != null) {
            showMessage(pushInfo.getMessage());
        }
    }

    public void showMessage(String message) {
        lblStatusMessage.setText(message);
        lblStatusMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Pickup time of an advance booking, else the time the booking was made; 0 when unparsable
     */
    public long getBookingTime(BookingInfo booking) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
        s.setTimeZone(Utility.getDefaultTimeZone());
        try {
            if (booking.getRemark().equals("")) {
                return s.parse(booking.getBookingType()).getTime();
            } else {
                return s.parse(booking.getRemark()).getTime();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Status text. The parsed status number is held in passengerCount (as BookingFragment reads it):
     * 1 booked, 2 vehicle assigned, 4 cancelled.
     */
    public String getStatusText(BookingInfo booking) {
        if (cancelledRefIds.contains(booking.getRefId()) || booking.getPassengerCount() == 4) {
            return "CANCELLED";
        } else if (booking.getPassengerCount() == 2) {
            return "VEHICLE ASSIGNED";
        } else if (booking.getPassengerCount() == 1) {
            return booking.getRemark().equals("") ? "ACTIVE BOOKING" : "ADVANCE BOOKING";
        } else {
            return "CLOSED";
        }
    }

    /**
     * Show the outcome of the screen that opened this one
     */
    public void readArguments() {
        String cancelled = SharePreferenceData.getCancelledRefIds(context);
        if (!cancelled.equals("")) {
            cancelledRefIds.addAll(Arrays.asList(cancelled.split("@@@")));
        }
        if (getArguments() != null) {
            PushInfo pushInfo = (PushInfo) getArguments().getSerializable("push");
            BookingInfo advanceBooking = (BookingInfo) getArguments().getSerializable("advanceBooking");
            VehicleOption vehicleOption = (VehicleOption) getArguments().getSerializable("selectedVehicleOption");
            String cancelledRefId = getArguments().getString("Cancelled");

            showPushMessage(pushInfo);
            // The advance booking carries the pickup name in pickupLat, the destination name in
            // routeId and the pickup time in remark (see CreateNewBookingFragment.openStatusScreen).
            // That time has a colon in its offset ("+08:00"), which the ZZ pattern does not parse,
            // so only its local part is read.
            if (advanceBooking != null) {
                showMessage("Advance booking made: " + advanceBooking.getPickupLat() + " to " + advanceBooking.getRouteId()
                        + ", " + Utility.reformatDate(advanceBooking.getRemark(), "yyyy-MM-dd'T'HH:mm:ss", "EEE, d MMM yyy HH:mm"));
            }
            if (vehicleOption != null) {
                showMessage("Booking made: vehicle " + vehicleOption.getName() + ", ETA " + Utility.formatDateTime(vehicleOption.getEta()));
            }
            if (cancelledRefId != null) {
                cancelledRefIds.add(cancelledRefId);
                showMessage("Booking cancelled");
            }
        }
    }

    /**
     * Setup View
     */
    public void setupViews() {
        listStatus = (ListView) rootView.findViewById(R.id.list_status);
        lblNoRecord = (TextView) rootView.findViewById(R.id.lblNoRecord);
        lblStatusMessage = (TextView) rootView.findViewById(R.id.lblStatusMessage);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.menuLayout);

        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenu();
            }
        });

        statusAdapter = new StatusAdapter();
        listStatus.setAdapter(statusAdapter);
        listStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("TEXT_BOOKING", bookings.get(position));
                BookingDetail1Fragment detailFragment = new BookingDetail1Fragment();
                detailFragment.setArguments(bundle);
                openFragment("Status", detailFragment, true, true);
            }
        });
    }

    /**
     * DialogBookingCancel reports the cancelled booking's ref id, or "" when it was closed
     */
    @Override
    public void onPopupResult(Object result, int requestCode, int resultCode, View view) {
        if (requestCode == Constants.POPUP_CANCEL_BOOKING) {
            if (!result.toString().equals("")) {
                cancelledRefIds.add(result.toString());
                showMessage("Booking cancelled");
                fetchBookings();
            }
        } else {
            super.onPopupResult(result, requestCode, resultCode, view);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tracker t = ((UILApplication) getActivity().getApplication()).getTracker();
        t.setScreenName("Status");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        setActivity((FragmentActivity) context);

        // The root view is kept, so a screen returned to from the detail keeps its list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_status, null);
            setupViews();
            readArguments();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        pushCallback = this;
        fetchBookings();
    }

    @Override
    public void onPause() {
        pushCallback = null;
        if (statusTask != null) {
            statusTask.cancel(true);
            statusTask = null;
        }
        super.onPause();
    }

    /**
     * One row per booking: status, pickup, destination, time, and the vehicle and driver once assigned
     */
    private class StatusAdapter extends BaseAdapter {

        public int getCount() {
            return bookings.size();
        }

        public Object getItem(int position) {
            return bookings.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_status, parent, false);
            }
            final BookingInfo booking = bookings.get(position);
            TextView lblStatus = (TextView) v.findViewById(R.id.lblStatus);
            TextView lblPickupAddress = (TextView) v.findViewById(R.id.lblPickupAddress);
            TextView lblDropOffAddress = (TextView) v.findViewById(R.id.lblDropOffAddress);
            TextView lblPickUpTime = (TextView) v.findViewById(R.id.lblPickUpTime);
            TextView lblTaxiNo = (TextView) v.findViewById(R.id.lblTaxiNo);
            TextView lblCancel = (TextView) v.findViewById(R.id.lblCancel);

            // Parsed fields: pickup name in pickupLat, destination name in routeId, vehicle number
            // in routeDesc, vehicle type in routeName, driver name in dropoffAddress (see
            // ParserHelper.parseBookingInfos).
            lblStatus.setText(getStatusText(booking));
            lblPickupAddress.setText(booking.getPickupLat());
            lblDropOffAddress.setText(booking.getRouteId());
            if (booking.getRemark().equals("")) {
                lblPickUpTime.setText(Utility.formatDateTime(booking.getBookingType()));
            } else {
                lblPickUpTime.setText(Utility.formatDateTime(booking.getRemark()));
            }
            if (booking.getPassengerCount() == 2 && !cancelledRefIds.contains(booking.getRefId())) {
                lblTaxiNo.setText(booking.getRouteDesc() + " " + booking.getRouteName() + " " + booking.getDropoffAddress());
                lblTaxiNo.setVisibility(View.VISIBLE);
            } else {
                lblTaxiNo.setVisibility(View.GONE);
            }
            // Only a booking still booked or assigned can be cancelled.
            if (cancelledRefIds.contains(booking.getRefId()) || (booking.getPassengerCount() != 1 && booking.getPassengerCount() != 2)) {
                lblCancel.setVisibility(View.GONE);
            } else {
                lblCancel.setVisibility(View.VISIBLE);
                lblCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DialogBookingCancel(context, booking, StatusFragment2.this, Constants.POPUP_CANCEL_BOOKING, view).show();
                    }
                });
            }
            return v;
        }
    }
}
