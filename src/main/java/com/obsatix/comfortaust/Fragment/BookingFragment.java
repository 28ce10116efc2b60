/*
 * Drives the home booking screen: a greeting, saved favourites as tiles, the latest drop-off,
 * polled job status, a notification count and cab reward points. onCreateView inflates and binds
 * the layout once, and onResume refills every section and starts the status poll and, when
 * enabled, the reward request. Network results return through onSuccess, which branches on the
 * request code to the status tile, the notification badge or the reward tiles. Taps reach onClick
 * or listeners built in createFavouriteView, and most open another fragment through openFragment
 * with a Bundle of booking options. A Handler made in onCreateView schedules both the poll and the
 * reward request on the main thread.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogFlatfare;
import com.obsatix.comfortaust.Dialog.DialogIntroCabReward;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.CabReward;
import com.obsatix.comfortaust.Parser.DLInfo;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own callback in several roles: onSuccess for the network tasks it starts, onClick
 * for the views wired in initViews and updateLastDropOff, and onPopupResult for dialogs opened
 * with this as listener.
 */
public class BookingFragment extends BaseFragment{
    View rootView;
    Context context ;
    TextView nameLabel;
    TextView greetingLabel;
    TextView bookingAddressLabel;
    LinearLayout bookNowLayout;
    RelativeLayout bookCarLayout;
    LinearLayout advanceBookingLayout;
    RelativeLayout bookingStatusLayout;
    RelativeLayout dropoffAddressLayout;
    RelativeLayout menuLayout;
    LinearLayout favListLayout;
    LinearLayout favouriteLayout;
    RelativeLayout bgHomeLayout;
    TextView bookingStatusTitleLabel;
    ImageView clockImage;
    RelativeLayout notificationLayout;
    TextView pushNumberLabel;
    TextView lastDropOffLabel;
    RelativeLayout mainLayout;
    ImageView lastDropOffArrow;
    RelativeLayout rewardLayout;
    RelativeLayout signupRewardLayout;
    RelativeLayout pointRewardLayout;
    TextView cabPointLabel;
    ImageView loadingImage;
    /**
     * Static, so every instance of this class shares it. initViews reassigns it to the view of
     * whichever instance was inflated last, and updateNotificationBadge and onClick act on that
     * view.
     */
    public static RelativeLayout notificationBadge;
    /**
     * Kept so requestJobStatus and onDestroy can cancel an unfinished status request before
     * starting another one or leaving.
     */
    private DownloadPostAsyncTask statusTask;
    /**
     * Kept so refreshCabReward can cancel a reward request that is still running before posting a
     * new one.
     */
    private DownloadPostAsyncTask cabRewardTask;
    private Handler handler;
    private AddressLocation lastAddress;
    private List<FavouriteInfo> favourites;
    /**
     * Set to this in onCreateView. cabRewardRunnable passes it as the callback because inside the
     * anonymous Runnable, this refers to the Runnable.
     */
    private JsonCallback jsonCallback;
    private int retryCount=0;
    /**
     * Read by updateNotificationBadge when a count arrives. updateRewardState sets it true only
     * when notifications are enabled and a news timestamp is already stored.
     */
    public boolean showNotification = false;

    /**
     * Handles optional launch arguments. A DLInfo under "dl" with action "setBooking" opens the
     * booking form, and a true SHOW_MP flag shows the flat fare dialog. The two checks are
     * independent, so one argument set can trigger both.
     */
    private void handleArguments() {
        if(getArguments() != null){
            final DLInfo dl =(DLInfo) getArguments().get("dl");
            if(dl != null && dl.getAction()!=null && dl.getAction().equals("setBooking")){
                // The form is opened 200 ms later through a Handler bound to the current thread,
                // so onCreateView returns before the form opens.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bundle data = new Bundle();
                        data.putBoolean("FROM_ADV_BOOKING", false);
                        data.putString("FROM_SCREEN","Booking");
                        data.putString("TEXT_TYPE_CAR", "TAXI");
                        data.putSerializable("dl", dl);
                        // PROMO_CODE is added only when the code is non-null and non-empty, so the
                        // form sees no key at all rather than an empty string.
                        if(dl.getPromoCode()!=null&&!dl.getPromoCode().equals("")){
                            data.putString("PROMO_CODE",dl.getPromoCode());
                        }
                        CreateNewBookingFragment newFrag = new CreateNewBookingFragment();
                        newFrag.setArguments(data);
                        openFragment("Booking",newFrag, false, true);
                    }
                },200);
            }
            // getBoolean gives false when the key is absent. The dialog reports back to
            // onPopupResult with REQ_FLAT_FARE, which refreshes the cab reward.
            if(getArguments().getBoolean("SHOW_MP")){
                DialogFlatfare dlogFlat = new DialogFlatfare(context,this, Constants.REQ_FLAT_FARE);
                dlogFlat.show();
            }
        }
    }
    /**
     * Builds one favourite tile. favItem is either a FavouriteInfo, which opens the booking form
     * when tapped, or a marker string: "location" gives the add-location tile and any other string
     * the add-journey tile. v is reused when given, but refreshFavourites always passes null, so
     * each call inflates a new tile with no parent.
     */
    public View createFavouriteView(final int position, View v, Object favItem) {
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_favourite_tile, null);
        }
        RelativeLayout bgLayout =(RelativeLayout)v.findViewById(R.id.favBgLayout);
        ImageView favIcon = (ImageView)v.findViewById(R.id.favImage);
        TextView lblText = (TextView)v.findViewById(R.id.lblFavText);
        TextView addNewLabel=(TextView)v.findViewById(R.id.addNewText);
        // For a saved favourite, the add-new caption is hidden and the data goes through
        // ParserHelper.populateFavourite. If that returns null, the icon and label stay visible
        // but get no text, background or click listener.
        if (favItem != null && favItem instanceof FavouriteInfo) {
            addNewLabel.setVisibility(View.GONE);
            ParserHelper ph = new ParserHelper();
            final FavouriteInfo favInfo = ph.populateFavourite((FavouriteInfo)favItem);
            favIcon.setVisibility(View.VISIBLE);
            lblText.setVisibility(View.VISIBLE);
            if(favInfo != null){
                // Pinned favourites hold both a pickup and a destination and use the journey
                // background. The others hold a single place and use the location background.
                if(favInfo.isPinned()){
                    bgLayout.setBackgroundResource(R.drawable.bg_tile_journey);
                }else{
                    bgLayout.setBackgroundResource(R.drawable.bg_tile_location);
                }
                lblText.setText(favInfo.getName());
                // Subtitles "1" to "10" pick the numbered icon of the same number, and any other
                // value leaves the icon as inflated. The tap listener is only attached inside this
                // non-null check, so a favourite with a null subtitle shows its name but does
                // nothing when tapped.
                if(favInfo.getSubtitle()!= null){
                    if(favInfo.getSubtitle()!= null){
                        if(favInfo.getSubtitle().equals("1")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_1);
                        }else if(favInfo.getSubtitle().equals("2")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_2);
                        }else if(favInfo.getSubtitle().equals("3")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_3);
                        }else if(favInfo.getSubtitle().equals("4")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_4);
                        }else if(favInfo.getSubtitle().equals("5")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_5);
                        }else if(favInfo.getSubtitle().equals("6")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_6);
                        }else if(favInfo.getSubtitle().equals("7")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_7);
                        }else if(favInfo.getSubtitle().equals("8")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_8);
                        }else if(favInfo.getSubtitle().equals("9")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_9);
                        }else if(favInfo.getSubtitle().equals("10")){
                            favIcon.setBackgroundResource(R.drawable.ic_new_10);
                        }
                    }
                    bgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putBoolean("FROM_ADV_BOOKING", false);
                            data.putString("FROM_SCREEN","Booking");
                            data.putString("TEXT_TYPE_CAR", "TAXI");
                            data.putSerializable("PICKUP_ADD", favInfo.getOrigin());
                            // Only a pinned favourite fills the drop-off. For a location
                            // favourite, DROPOFF_ADD is stored as null, so the form starts with
                            // just the pickup.
                            if(favInfo.isPinned()){
                                data.putSerializable("DROPOFF_ADD", favInfo.getDestination());
                            }else{
                                data.putSerializable("DROPOFF_ADD", null);
                            }
                            CreateNewBookingFragment newFrag = new CreateNewBookingFragment();
                            newFrag.setArguments(data);
                            openFragment("Booking",newFrag, false, true);
                        }
                    });
                }

            }
        } else {
            favIcon.setVisibility(View.GONE);
            addNewLabel.setVisibility(View.VISIBLE);
            // Both add tiles open AddFav1Fragment with FAV_ID -1. Only IS_FROM_JOURNEY differs:
            // false for "location" and true for anything else.
            if(favItem.toString().equals("location")){
                bgLayout.setBackgroundResource(R.drawable.bg_tile_location_add);
                lblText.setText("LOCATION");
                bgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putBoolean("IS_FROM_JOURNEY", false);
                        data.putInt("FAV_ID", -1);
                        AddFav1Fragment newFrag = new AddFav1Fragment();
                        newFrag.setArguments(data);
                        openFragment("Booking",newFrag, false, true);
                    }
                });
            }else{
                bgLayout.setBackgroundResource(R.drawable.bg_tile_journey_add);
                lblText.setText("JOURNEY");
                bgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putBoolean("IS_FROM_JOURNEY", true);
                        data.putInt("FAV_ID", -1);
                        AddFav1Fragment newFrag = new AddFav1Fragment();
                        newFrag.setArguments(data);
                        openFragment("Booking",newFrag, false, true);
                    }
                });
            }
        }
        return v;
    }
    /**
     * Shows the spinner in the status tile. It is called only on the first inflation in
     * onCreateView, and updateBookingStatus hides it when the first status result arrives.
     */
    public void showLoading() {
        loadingImage.setBackgroundResource(R.drawable.anim_loading);
        // start is posted to the view's queue rather than called directly, so it runs on a later
        // UI pass, after the animated background has been set on the view.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation =(AnimationDrawable) loadingImage.getBackground();
                frameAnimation.start();
            }
        });
        loadingImage.setVisibility(View.VISIBLE);
    }
    /**
     * Fills the booking status tile. bookingInfo is the booking onSuccess chose as earliest, or
     * null when none qualify, and the title counts both kinds. Example: 1 instant plus 2 advance
     * gives total 3 and "3 ACTIVE BOOKINGS". 0 instant plus 1 advance gives "1 ADVANCE BOOKING"
     * with the clock icon shown.
     */
    public void updateBookingStatus(BookingInfo bookingInfo, int totalAdvanceBooking, int totalInstantBooking) {
        int total = totalAdvanceBooking+totalInstantBooking;
        if(bookingInfo != null){
            clockImage.setVisibility(View.GONE);
            // The address line shows whatever getPickupLat returns. When that is null, the label
            // keeps its previous text.
            if(bookingInfo.getPickupLat() != null){
                bookingAddressLabel.setText(bookingInfo.getPickupLat());
            }
            if(totalInstantBooking>0){//IF GOT ANY INSTANT
                if(total>1){
                    bookingStatusTitleLabel.setText(total+" ACTIVE BOOKINGS");
                }else{
                    bookingStatusTitleLabel.setText(total+" ACTIVE BOOKING");
                }
            }else{//IF NO INSTANT
                if(total>1){
                    bookingStatusTitleLabel.setText(total+" ADVANCE BOOKINGS");
                }else{
                    bookingStatusTitleLabel.setText(total+" ADVANCE BOOKING");
                }
                clockImage.setVisibility(View.VISIBLE);
            }
        }else{
            // With no chosen booking, the address is cleared. onSuccess always passes zero totals
            // in this case, because counting and choosing the earliest happen together, so its
            // result is the plain "BOOKING STATUS" title.
            bookingAddressLabel.setText("");
            clockImage.setVisibility(View.GONE);
            if(total == 0){
                bookingStatusTitleLabel.setText("BOOKING STATUS");
            }else{
                bookingStatusTitleLabel.setText(total+" BOOKING STATUS");
            }
        }
        // Both branches end by showing the address label and hiding the spinner started by
        // showLoading.
        bookingAddressLabel.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
    }
    /**
     * Receives results of requests started with this or jsonCallback as callback, told apart by
     * requestCode: job status, notification count and cab reward. Any other code is ignored.
     */
    @Override
    public void onSuccess(Object response, int requestCode, int resultType) {
        if(requestCode==APIConstants.REQ_JOB_STATUS){
            int totalAdvanceBooking = 0;
            int totalInstantBooking = 0;
            BookingInfo earliestBooking = null;
            long earliestPickTime = 0;
            long earliestArrivalTime = 0;
            Hashtable<String, BookingInfo> bookings = null;
            // Times are date-time strings with a numeric zone offset, parsed in the time zone from
            // Utility.getDefaultTimeZone. One formatter is reused for every comparison in this
            // call.
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
            s.setTimeZone(Utility.getDefaultTimeZone());
            Hashtable<String, BookingInfo> activeBookings  = (Hashtable<String, BookingInfo>)response;
            if(activeBookings != null && activeBookings.size()>0)
            {
                // Booking IDs marked as no-show are stored as one string joined by "@@@". An empty
                // store splits to a single empty element, which the check below treats as having
                // no list, so it takes the unfiltered branch.
                String bids = SharePreferenceData.getNoShowRefs(context);
                String[] newbids = bids.split("@@@");
                List<String> bidsList = new ArrayList<String>(Arrays.asList(newbids));
                if(bidsList != null && bidsList.size()>0 && !bidsList.get(0).equals("")){
                    List<String> bidKeys = Collections.list(activeBookings.keys());
                    for(int i=0;i<bidKeys.size();i++) {
                        String key = bidKeys.get(i);
                        int index = bidsList.indexOf(key);
                        // A key in the no-show list is skipped entirely: it is neither counted nor
                        // considered as the earliest booking.
                        if (index != -1) {//IGNOR THIS BOOKING ID
                        } else {
                            BookingInfo bookingInfo = activeBookings.get(key);
                            // Only status 1 and 2 are counted or shown. An empty pickup time means
                            // an instant booking, so getRemark must not be null.
                            if (bookingInfo.getPassengerCount() == 2 || bookingInfo.getPassengerCount() == 1) {
                                if(bookingInfo.getRemark().equals("")){//INSTANT BOOKING
                                    totalInstantBooking=totalInstantBooking+1;
                                }else{//ADVANCE BOOKING
                                    totalAdvanceBooking=totalAdvanceBooking+1;
                                }
                                // The first qualifying booking seeds earliestBooking, and each
                                // later one is compared by time. An instant booking (empty
                                // getRemark) uses getBookingType as its time, and an advance
                                // booking uses getRemark.
                                if (earliestBooking == null) {
                                    earliestBooking = bookingInfo;
                                } else {
                                    earliestPickTime = 0;
                                    earliestArrivalTime = 0;
                                    if (earliestBooking.getRemark().equals("")) {//INSTANT BOOKING
                                        try {
                                            // A string that fails to parse leaves the time at 0
                                            // and the exception is swallowed. An unparseable
                                            // candidate therefore counts as earlier than any
                                            // parsed one and replaces the current choice.
                                            earliestPickTime = s.parse(earliestBooking.getBookingType()).getTime();
                                        } catch (Exception e) {
                                        }
                                    } else {//ADVANCE BOOKING --> USE PICK UP TIME
                                        try {
                                            earliestPickTime = s.parse(earliestBooking.getRemark()).getTime();
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (bookingInfo.getRemark().equals("")) {//INSTANT BOOKING
                                        try {
                                            earliestArrivalTime = s.parse(bookingInfo.getBookingType()).getTime();
                                        } catch (Exception e) {
                                        }
                                    } else {//ADVANCE BOOKING --> USE PICK UP TIME
                                        try {
                                            earliestArrivalTime = s.parse(bookingInfo.getRemark()).getTime();
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Only a strictly earlier time replaces the choice, so equal
                                    // times keep the booking seen first, and Hashtable key order
                                    // is unspecified. Example: current 10:00 and candidate 09:30
                                    // gives 09:30 < 10:00, so the candidate becomes earliest.
                                    if (earliestArrivalTime < earliestPickTime) {
                                        earliestBooking = bookingInfo;
                                    }
                                }
                                // Collects the qualifying entries by key, and stays null when none
                                // qualify.
                                if (bookings == null) {
                                    bookings = new Hashtable<String, BookingInfo>();
                                }
                                bookings.put(key, activeBookings.get(key));
                            }
                        }
                    }
                }else{
                    // With no no-show list, every key goes through the same status filter,
                    // counting and earliest-time logic as in the filtered branch above.
                    List<String> bidKeys = Collections.list(activeBookings.keys());
                    for(int i=0;i<bidKeys.size();i++) {
                        String key = bidKeys.get(i);
                        BookingInfo bookingInfo = activeBookings.get(key);
                        if (bookingInfo.getPassengerCount() == 2 || bookingInfo.getPassengerCount() == 1) {
                            if(bookingInfo.getRemark().equals("")){//INSTANT BOOKING
                                totalInstantBooking=totalInstantBooking+1;
                            }else{//ADVANCE BOOKING
                                totalAdvanceBooking=totalAdvanceBooking+1;
                            }
                            if (earliestBooking == null) {
                                earliestBooking = bookingInfo;
                            } else {
                                earliestPickTime = 0;
                                earliestArrivalTime = 0;
                                if(earliestBooking.getRemark().equals("")){//INSTANT BOOKING
                                    try {
                                        earliestPickTime = s.parse(earliestBooking.getBookingType()).getTime();
                                    } catch (Exception e) { }
                                }else{//ADVANCE BOOKING --> USE PICK UP TIME
                                    try {
                                        earliestPickTime = s.parse(earliestBooking.getRemark()).getTime();
                                    }catch (Exception e) {}
                                }
                                if(bookingInfo.getRemark().equals("")){//INSTANT BOOKING
                                    try {
                                        earliestArrivalTime = s.parse(bookingInfo.getBookingType()).getTime();
                                    } catch (Exception e) { }
                                }else{//ADVANCE BOOKING --> USE PICK UP TIME
                                    try {
                                        earliestArrivalTime = s.parse(bookingInfo.getRemark()).getTime();
                                    }catch (Exception e) {}
                                }
                                if (earliestArrivalTime < earliestPickTime) {
                                    earliestBooking = bookingInfo;

                                }
                            }
                            if (bookings == null) {
                                bookings = new Hashtable<String, BookingInfo>();
                            }
                            bookings.put(key, activeBookings.get(key));
                        }
                    }
                }
            }
            // Also runs for a null or empty response, in which case it receives null and zero
            // totals.
            updateBookingStatus(earliestBooking,totalAdvanceBooking,totalInstantBooking);
        }else if(requestCode==APIConstants.REQ_NOTIFICATION_COUNT){
            // The count is read by parsing the response's toString as an int.
            if(response != null){
                int total = Integer.parseInt(response.toString());
                // navigateTo runs only for a positive count. The badge and selectTab always run,
                // including with 0. parseInt throws on text that is not an integer.
                if(total>0){
                    navigateTo(total);
                }
                updateNotificationBadge(total);
                selectTab(total);
            }
        }else if(requestCode==APIConstants.REQ_CAB_REWARD){
            // A non-null reward response first replays the reward tile animation. It is then
            // treated as a StatusInfo if it is one, and otherwise cast to CabReward. SHOW_REWARD
            // is read once, before any branch below can overwrite it.
            if(response!=null){
                playLoadingAnimation();
                String showRewardFlag = SharePreferenceData.getPreference(context, "SHOW_REWARD");
                if(response instanceof StatusInfo){
                    StatusInfo status = (StatusInfo)response;
                    // Codes "5" and "2" show the sign-up tile instead of the points tile. Codes
                    // "6" and "1", and every other code, hide both tiles and the progress
                    // indicator.
                    if(status.getStatusCode().equals("5") || status.getStatusCode().equals("2")){
                        pointRewardLayout.setVisibility(View.GONE);
                        signupRewardLayout.setVisibility(View.VISIBLE);
                        setProgressVisible(getSettings().isRewardEnabled());
                        // The intro dialog needs all four conditions: intro not yet seen, no
                        // reward profile in settings, SHOW_REWARD "true" and NO_SHOW_REWARD
                        // "false". Past the first two checks, a "true" NO_SHOW_REWARD skips the
                        // dialog this once and is reset to "false". SHOW_REWARD is set to "false"
                        // either way, so the dialog does not show again until SHOW_REWARD is
                        // "true" again.
                        if(!SharePreferenceData.isRewardIntroSeen(context)){
                            if(getSettings().getRewardProfile() == null){
                                if(showRewardFlag.equals("true") && SharePreferenceData.getPreference(context, "NO_SHOW_REWARD").equals("false")){
                                    DialogIntroCabReward dlogFlat = new DialogIntroCabReward(context,this, true, Constants.REQ_INTRO_CAB_REWARD);
                                    dlogFlat.show();
                                }
                                if(SharePreferenceData.getPreference(context, "NO_SHOW_REWARD").equals("true")){
                                    SharePreferenceData.setPreference(context, "NO_SHOW_REWARD", "false");
                                }
                                SharePreferenceData.setPreference(context, "SHOW_REWARD", "false");
                            }
                        }
                    }else if(status.getStatusCode().equals("6") || status.getStatusCode().equals("1")){
                        pointRewardLayout.setVisibility(View.GONE);
                        signupRewardLayout.setVisibility(View.GONE);
                        if(getSettings().isRewardEnabled()){

                        }
                        setProgressVisible(false);
                    }else{
                        pointRewardLayout.setVisibility(View.GONE);
                        signupRewardLayout.setVisibility(View.GONE);
                        if(getSettings().isRewardEnabled()){
                        }
                        setProgressVisible(false);
                    }
                }else{
                    setProgressVisible(getSettings().isRewardEnabled());
                    CabReward reward = (CabReward)response;
                    // Only a reward ID of 0 shows the points tile. Any other ID leaves both tiles
                    // as they were and only updates the progress indicator.
                    if(reward.getRewardId() == 0){
                        pointRewardLayout.setVisibility(View.VISIBLE);
                        signupRewardLayout.setVisibility(View.GONE);
                        String point = String.valueOf(reward.getPoints());
                        double pointDb =Double.parseDouble(point);
                        // Points over 999 get thousands separators, and points over 9999 are shown
                        // in thousands with a K suffix; the second check overrides the first.
                        // Examples: 999 stays "999", 1500 becomes "1,500", and 25000 becomes
                        // 25000/1000 = 25, shown as "25K".
                        if(pointDb>999){
                            DecimalFormat formatter = new DecimalFormat("#,###.##");
                            point = formatter.format(pointDb);
                        }if(pointDb>9999){
                            DecimalFormat formatter = new DecimalFormat("#,###.##");
                            point = formatter.format(pointDb/1000)+"K";
                        }
                        cabPointLabel.setText(point);
                        if(!SharePreferenceData.isRewardIntroSeen(context)){
                            if(getSettings().getRewardProfile() == null){
                                if(showRewardFlag.equals("true") && SharePreferenceData.getPreference(context, "NO_SHOW_REWARD").equals("false")){
                                    // Same intro rules as in the status branch above, but the
                                    // dialog is opened with false in place of true.
                                    DialogIntroCabReward dlogFlat = new DialogIntroCabReward(context,this, false, Constants.REQ_INTRO_CAB_REWARD);
                                    dlogFlat.show();
                                }
                                if(SharePreferenceData.getPreference(context, "NO_SHOW_REWARD").equals("true")){
                                    SharePreferenceData.setPreference(context, "NO_SHOW_REWARD", "false");
                                }
                                SharePreferenceData.setPreference(context, "SHOW_REWARD", "false");
                            }
                        }
                    }
                }
            }else{
                // A null reward response hides both reward tiles and the progress indicator.
                pointRewardLayout.setVisibility(View.GONE);
                signupRewardLayout.setVisibility(View.GONE);
                if(getSettings().isRewardEnabled()){
                }
                setProgressVisible(false);
            }
        }
    }
    /**
     * Handles results of dialogs opened with this fragment as listener. The refresh and flat fare
     * results both fetch the cab reward again, but only when rewards are enabled; offline they
     * show an error instead. With rewards disabled they do nothing. Codes that match no branch go
     * to BaseFragment.
     */
    @Override
    public void onPopupResult(Object response, int requestCode, int resultCode,View v) {
        if(requestCode==Constants.REQ_REFRESH_CAB_REWARD){
            if(getSettings().isRewardEnabled()){
                if(Utility.isNetworkAvailable(context)){
                    refreshCabReward();
                }else{
                    showError("", "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
                }
            }
        }else if(requestCode==Constants.REQ_INTRO_CAB_REWARD){
            // Closing the intro dialog replays the reward tile animation.
            playLoadingAnimation();
        }else if(requestCode==Constants.REQ_FLAT_FARE){
            if(getSettings().isRewardEnabled()){
                if(Utility.isNetworkAvailable(context)){
                    refreshCabReward();
                }else{
                    showError("", "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
                }
            }
        }else{
            super.onPopupResult(response, requestCode, resultCode, v);
        }
    }

    /**
     * Sends the cab reward request, whose result goes to jsonCallback. The stored mobile is three
     * space-separated parts and the second is sent. The country code comes from
     * ComfortMainActivity.phoneParts[0] (set at start-up and on a switch), not from words[0].
     */
    Runnable cabRewardRunnable = new Runnable(){
        @Override
        public void run() {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            String phone = SharePreferenceData.getMobileNo02(context);
            String[] words = phone.split(" ");
            // Any other number of parts, including a stored value with no spaces, shows a dialog
            // and sends nothing.
            if(words.length == 3){
                nameValuePair.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                nameValuePair.add(new BasicNameValuePair("mobile", words[1]));
                nameValuePair.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                // The new task is stored in cabRewardTask so the next refreshCabReward can cancel
                // it.
                cabRewardTask = new DownloadPostAsyncTask(context, nameValuePair, APIConstants.CAB_REWARD_URL, jsonCallback, APIConstants.REQ_CAB_REWARD,false);
            }else{
                DialogOK dlog = new DialogOK(context, "","No Phone Number is added");
                dlog.show();
            }
        }
    };
    /**
     * Requests the count of new notifications for this device. The result returns to onSuccess as
     * REQ_NOTIFICATION_COUNT, which updates the badge.
     */
    public void loadBookings(){
        List<NameValuePair> nameValuePair1 = new ArrayList<NameValuePair>();
        String phone1 = SharePreferenceData.getMobileNo02(context);
        String[] words1 = phone1.split(" ");
        String countryCode="";
        String mobile="";
        // Country code and mobile are added only when the stored value has exactly three
        // space-separated parts and the first two are non-empty; otherwise only deviceUDID is
        // sent. Unlike requestJobStatus, the country code here is words1[0] from the stored
        // string.
        if(words1.length == 3 && !words1[0].equals("") && !words1[1].equals("")){
            countryCode="&countrycode="+words1[0];
            mobile="&mobile="+words1[1];
        }
        // Example: parts "A B C" give
        // NOTIFICATION_COUNT_URL?deviceUDID=<id>&countrycode=A&mobile=B.
        final String url = APIConstants.NOTIFICATION_COUNT_URL+"?deviceUDID="+Utility.getDeviceId(context)+countryCode+mobile;
        new DownloadAsyncTask(context,url,APIConstants.REQ_NOTIFICATION_COUNT,this,false);
    }

    /**
     * Cancels any running reward request and any pending post of cabRewardRunnable before posting
     * it again. Repeated calls from onResume and the popups therefore leave at most one request
     * queued.
     */
    public void refreshCabReward(){
        if(cabRewardTask != null){
            cabRewardTask.cancel(true);
            cabRewardTask = null;
        }
        handler.removeCallbacks(cabRewardRunnable);
        handler.post(cabRewardRunnable);
    }

    /**
     * The badge and its layout show only for a positive count while showNotification is true, and
     * otherwise both are hidden. The number label is written in both cases, so a count of 0 puts
     * "0" into a hidden label.
     */
    public void updateNotificationBadge(int newPush){
        if(newPush > 0 && showNotification){
            notificationBadge.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.VISIBLE);
            pushNumberLabel.setText(""+newPush);
        }else{
            notificationBadge.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
            pushNumberLabel.setText(""+newPush);
        }
    }
    /**
     * Re-enters startStatusPolling, which requests status and posts this runnable again, so
     * together they form the poll loop.
     */
    Runnable pollRunnable = new Runnable(){
        @Override
        public void run() {
            startStatusPolling();
        }
    };
    /**
     * Requests job status at once, then schedules the next poll statusInterval seconds later.
     * Removing any pending poll first keeps a single loop even when onResume calls this while one
     * is queued. An interval of 0 or less makes this a single request with no repeat.
     */
    public void startStatusPolling(){
        requestJobStatus();
        Log.e("BookingstatusInterval",""+getSettings().getStatusInterval());
        if(getSettings().getStatusInterval() > 0){
            handler.removeCallbacks(pollRunnable);
            // The interval is in seconds: a value of 30 schedules the next run after 30 * 1000 =
            // 30000 ms.
            handler.postDelayed(pollRunnable, getSettings().getStatusInterval()*1000);
        }
    }
    /**
     * Shows the first entry of loadRecentDropOffs as a shortcut that opens the booking form with
     * that address as pickup. When the list is empty, lastAddress keeps any value from an earlier
     * call, so the tile stays filled.
     */
    public void updateLastDropOff(){
        List<AddressLocation> dropOffLoc = new DatabaseHandler(context).loadRecentDropOffs();
        if(dropOffLoc != null && dropOffLoc.size()>0){
            lastAddress =dropOffLoc.get(0);
        }
        if(lastAddress != null){
            lastDropOffArrow.setVisibility(View.VISIBLE);
            dropoffAddressLayout.setBackgroundResource(R.drawable.button_white);
            // The label shows the address's getUnitNumber value.
            lastDropOffLabel.setText(lastAddress.getUnitNumber());
            dropoffAddressLayout.setOnClickListener(this);
        }else{
            dropoffAddressLayout.setBackgroundColor(context.getResources().getColor(R.color.semi_transparent));
            lastDropOffArrow.setVisibility(View.GONE);
            lastDropOffLabel.setText("");
        }
    }
    /**
     * Decides whether news notifications count. If notifications are off in settings, or no news
     * timestamp is stored yet (0), the badge is disabled and the current time is stored as the
     * timestamp. A later resume with notifications on therefore requests the count and sets
     * showNotification to true.
     */
    public void updateRewardState(){
        if(!Utility.isNotificationEnabled(context, getSettings().getNotificationSetting())){
            showNotification = false;
            Calendar calendar = Calendar.getInstance();
            SharePreferenceData.setNewsNoti(context, calendar.getTimeInMillis());
        }else{
            if(SharePreferenceData.getNewsNoti(context) == 0){
                showNotification = false;
                Calendar calendar = Calendar.getInstance();
                SharePreferenceData.setNewsNoti(context, calendar.getTimeInMillis());
            }else{
                loadBookings();
                showNotification = true;
            }
        }
    }
    /**
     * Reloads every favourite from the database on each resume and rebuilds the tiles.
     */
    public void loadFavourites(){
        favourites = new DatabaseFavHandler(context).getAllFavourites();
        refreshFavourites();
    }
    public void updateGreetingBackground(){
        Calendar c = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour value 0 to 11, and AM_PM is 0 for AM and 1 for PM. Traced:
        // 6 PM (6, PM) and 4 AM (4, AM) pick night, while 5 AM, 5 PM and noon (0, PM) pick day.
        int hour = c.get(Calendar.HOUR);
        int ampm = c.get(Calendar.AM_PM);

        // Night background after 5 PM and before 5 AM
        if((hour>5 && ampm != 0) || (hour<5 && ampm != 1)){
            bgHomeLayout.setBackgroundResource(R.drawable.home_bg_night_top);
            mainLayout.setBackgroundResource(R.drawable.home_bg_night);
        }else{
            bgHomeLayout.setBackgroundResource(R.drawable.home_bg_day_top);
            mainLayout.setBackgroundResource(R.drawable.home_bg_day);
        }
    }

    /**
     * Wires clicks to this fragment's onClick, finds the shared badge view and sets the starting
     * tile visibility. It runs once per inflation, after ButterKnife.inject has filled the fields
     * it uses.
     */
    public void initViews() {
        notificationBadge = (RelativeLayout) rootView.findViewById(R.id.lblPushNo1);
        pointRewardLayout.setOnClickListener(this);
        signupRewardLayout.setOnClickListener(this);
        bookNowLayout.setOnClickListener(this);
        advanceBookingLayout.setOnClickListener(this);
        bookCarLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        bookingStatusLayout.setOnClickListener(this);
        // The advance booking tile starts visible and the car tile hidden. A GONE view gets no
        // clicks, so the bookCarLayout branch of onClick runs only while that tile is shown.
        advanceBookingLayout.setVisibility(View.VISIBLE);
        bookCarLayout.setVisibility(View.GONE);
    }

    /**
     * Clears and rebuilds the tile row: one tile per favourite in list order, then the
     * add-location and add-journey tiles. With no favourites, only the two add tiles remain.
     */
    public void refreshFavourites(){
        int size;
        favListLayout.removeAllViews();

        if(favourites != null && favourites.size()>0) {
            for (int i = 0; i < favourites.size(); i++) {
                favListLayout.addView(createFavouriteView(i, null, favourites.get(i)));
            }
            size = favourites.size();
        }else{
            size = 0;
        }
        favListLayout.addView(createFavouriteView(size, null, "location"));//ADD NEW LOCATION
        favListLayout.addView(createFavouriteView(size+1, null, "journey"));//ADD NEW JOURNEY
    }
    /**
     * Posts the job status request with this as callback, and its result reaches onSuccess as
     * REQ_JOB_STATUS. An unfinished earlier request is cancelled first, so statusTask only ever
     * holds the latest request.
     */
    public void requestJobStatus() {
        if(statusTask != null){
            statusTask.cancel(true);
            statusTask = null;
        }
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        String phone = SharePreferenceData.getMobileNo02(context);
        String[] words = phone.split(" ");
        // The country code comes from ComfortMainActivity.phoneParts[0] and the mobile from the
        // middle stored part. A stored value that is not exactly three parts shows a dialog on
        // every poll instead.
        if(words.length == 3){
            nameValuePair.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
            nameValuePair.add(new BasicNameValuePair("mobile", words[1]));
            updateHeader("Request job status");
            nameValuePair.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
            statusTask = new DownloadPostAsyncTask(context, nameValuePair, APIConstants.JOB_STATUS_URL, this, APIConstants.REQ_JOB_STATUS,false);
        }else{
            DialogOK dlog = new DialogOK(context, "","No Phone Number is added");
            dlog.show();
        }

    }
    /**
     * context is stored here and used by most methods, so they only work after attach.
     * onCreateView also casts it to FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Dispatches by comparing the clicked view's ID with each bound view in order; the first match
     * wins. Every booking entry point opens CreateNewBookingFragment with FROM_SCREEN "Booking".
     * They differ only in FROM_ADV_BOOKING, TEXT_TYPE_CAR and an optional PICKUP_ADD.
     */
    @Override
    public void onClick(View v) {
        if(menuLayout.getId()==v.getId()){
            openMenu();
        }else if(pointRewardLayout.getId()==v.getId()){
            // Reward points and booking status set a title and call goHome, then open their
            // fragment under their own tag. The other fragment-opening branches use "Booking".
            setTitle("CabReward");
            goHome();
            Bundle data = new Bundle();
            RewardDetailFragment newFrag = new RewardDetailFragment();
            newFrag.setArguments(data);
            openFragment("CabReward",newFrag, false, true);
        }else if(signupRewardLayout.getId()==v.getId()){
            DialogIntroCabReward dlogFlat = new DialogIntroCabReward(context,this, true, Constants.REQ_INTRO_CAB_REWARD);
            dlogFlat.show();
        }
        else if(notificationLayout.getId()==v.getId()){
            // Opening the news screen hides the shared badge and clears the number.
            // notificationLayout itself stays as it was until the next updateNotificationBadge.
            notificationBadge.setVisibility(View.GONE);
            pushNumberLabel.setText("");
            NewsAndAnnouncementFragment newFrag = new NewsAndAnnouncementFragment();
            Bundle data = new Bundle();
            data.putSerializable("push", null);
            data.putString("FROM_SCREEN","Booking");
            newFrag.setArguments(data);
            openFragment("Booking",newFrag, false, true);
        }else if(bookCarLayout.getId()==v.getId()){
            Bundle data = new Bundle();
            data.putBoolean("FROM_ADV_BOOKING", false);
            data.putString("FROM_SCREEN","Booking");
            data.putString("TEXT_TYPE_CAR", "CAR");
            CreateNewBookingFragment newFrag = new CreateNewBookingFragment();
            newFrag.setArguments(data);
            openFragment("Booking",newFrag, false, true);
        }else if(bookingStatusLayout.getId()==v.getId()){
            setTitle("Status");
            goHome();
            StatusFragment2 newFrag = new StatusFragment2();
            openFragment("Status",newFrag, false, true);
        }else if(dropoffAddressLayout.getId()==v.getId()){
            // Does nothing when lastAddress is null.
            if(lastAddress != null){
                Bundle data = new Bundle();
                data.putBoolean("FROM_ADV_BOOKING", false);
                data.putString("FROM_SCREEN","Booking");
                data.putString("TEXT_TYPE_CAR", "TAXI");
                data.putSerializable("PICKUP_ADD", lastAddress);
                CreateNewBookingFragment newFrag = new CreateNewBookingFragment();
                newFrag.setArguments(data);
                openFragment("Booking",newFrag, false, true);
            }
        }
        else if(bookNowLayout.getId()==v.getId()){
            Bundle data = new Bundle();
            data.putString("TEXT_TYPE_CAR", "TAXI");
            data.putBoolean("FROM_ADV_BOOKING", false);
            data.putString("FROM_SCREEN","Booking");
            CreateNewBookingFragment newFrag = new CreateNewBookingFragment();
            newFrag.setArguments(data);
            openFragment("Booking",newFrag, false, true);
        }else if(advanceBookingLayout.getId()==v.getId()){
            Bundle data = new Bundle();
            data.putBoolean("FROM_ADV_BOOKING", true);
            data.putString("FROM_SCREEN","Booking");
            data.putString("TEXT_TYPE_CAR", "TAXI");
            CreateNewBookingFragment newFrag = new CreateNewBookingFragment();
            newFrag.setArguments(data);
            openFragment("Booking",newFrag, false, true);
        }
    }
    /**
     * Runs on each view creation, but the layout is inflated, bound and set up only the first
     * time; later calls reuse rootView. handler and jsonCallback are set on every call, before
     * anything below can post to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        jsonCallback = this;
        handler = new Handler();
        // context comes from onAttach and must be a FragmentActivity here, otherwise the cast
        // throws.
        setActivity(((FragmentActivity) context));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_booking, container,false);
            // inject must come before initViews and showLoading, because both use the bound
            // fields.
            ButterKnife.inject(this,rootView);
            initViews();
            showLoading();
            // handleArguments runs only on first inflation, so launch arguments act once per
            // fragment instance even if its view is created again.
            handleArguments();
            onHeaderSet("Booking");
            onHeaderSet("Booking");
        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            // So we must remove rootView from the existing parent view group
            // (it will be added back).
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        updateHeader("Book a taxi will appear.");

        return rootView;
    }
    /**
     * Removes favListLayout from the ignored views, stops any pending poll and cancels any status
     * request still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeIgnoredView2(favListLayout);
        if(pollRunnable != null){
            handler.removeCallbacks(pollRunnable);
        }
        if(statusTask != null){
            statusTask.cancel(true);
            statusTask = null;
        }
    }
    /**
     * Stops the status poll while the screen is not in front. onResume restarts it with an
     * immediate request.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(pollRunnable);
    }
    /**
     * Refreshes every section each time the fragment returns to the front. super.onResume is
     * called last, after the views are filled.
     */
    @Override
    public void onResume() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = df.format(c);
        // The HH:mm:ss strings are fixed-width and zero-padded, so string comparison follows time
        // order. "09:15:00" gives Good Morning, "14:30:00" gives Good Afternoon, and "18:00:00" or
        // later gives Good Evening.
        if(formattedDate.compareTo("00:00:00") >= 0 && formattedDate.compareTo("11:59:59") <= 0){
            greetingLabel.setText("Good Morning");
        }else if(formattedDate.compareTo("12:00:00") >= 0 && formattedDate.compareTo("17:59:59") <= 0){
            greetingLabel.setText("Good Afternoon");
        }else{
            greetingLabel.setText("Good Evening");
        }
        // Title and user name are joined with a single space.
        nameLabel.setText(SharePreferenceData.getTitle(context)+" "+SharePreferenceData.getUserName(context));
        updateGreetingBackground();
        loadFavourites();
        updateRewardState();
        updateLastDropOff();
        startStatusPolling();
        addIgnoredView(favouriteLayout);
        // The reward request is sent only when rewards are enabled and a network is available.
        // Unlike the popup path, no error is shown when offline.
        if(getSettings().isRewardEnabled() && Utility.isNetworkAvailable(context)){
            refreshCabReward();
        }

        super.onResume();
    }


    /**
     * Replays the reward tile's entrance. The tile is hidden, then five runnables on separate
     * Handlers fire at 100, 400, 550, 700 and 850 ms: a pop, then left, right, left and right
     * wiggles. Each runnable makes the tile visible before animating, so any one of them alone
     * shows it.
     */
    public void playLoadingAnimation(){
        rewardLayout.setVisibility(View.GONE);
        // The check right after the hide always passes, so the animations are scheduled on every
        // call. Overlapping calls queue separate sets of runnables, and each one restarts the
        // animation.
        if(rewardLayout.getVisibility() == View.GONE){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rewardLayout.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle_pop);
                    rewardLayout.startAnimation(shake);
                }
            },100);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rewardLayout.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle_left);
                    rewardLayout.startAnimation(shake);
                }
            },400);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rewardLayout.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle_right);
                    rewardLayout.startAnimation(shake);
                }
            },550);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rewardLayout.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle_left);
                    rewardLayout.startAnimation(shake);
                }
            },700);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rewardLayout.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle_right);
                    rewardLayout.startAnimation(shake);
                }
            },850);
        }
    }
}
