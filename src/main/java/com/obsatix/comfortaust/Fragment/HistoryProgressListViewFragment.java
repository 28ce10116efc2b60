/*
 * Shows the user's recent trip history in a list, rotates advertisement banners above it, and
 * routes notification-driven opens to a rating or survey screen. History requests go to the server
 * when the network is up, but the list is always filled from the local database in
 * loadHistoryFromDatabase. Network replies return through onSuccess, which dispatches on the
 * request code. A Timer posts refreshRunnable to a main-thread Handler so that showNextAd changes
 * the banner on the UI thread. onAttach must run before anything else, because every helper reads
 * the stored context. onCreateView must run before the rotation starts, because it creates the
 * handler and image loader.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obsatix.comfortaust.Adapter.HistoryListWithoutCarAdapter;
import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Connection.DownloadAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogAdvBanner;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.obsatix.comfortaust.Parser.HistoryRaw;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Parser.TripInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class HistoryProgressListViewFragment extends BaseFragment {
    /**
     * Set in onAttach and passed to every dialog, request and database call in this class.
     */
    Context context;
    @InjectView(R.id.list_history)
    ListView listHistory;
    @InjectView(R.id.lblNoRecord)
    TextView lblNoRecord;
    @InjectView(R.id.first_survey_layout)
    RelativeLayout firstSurveyLayout;
    @InjectView(R.id.bgLayout)
    RelativeLayout bgLayout;
    @InjectView(R.id.bgblurLayout)
    RelativeLayout bgblurLayout;
    @InjectView(R.id.imgBanner)
    ImageView imgBanner;
    @InjectView(R.id.menuLayout)
    RelativeLayout menuLayout;
    View rootView;
    /**
     * Request references
     */
    private JsonCallback jsonCallback;
    /**
     * History list and adapter
     */
    private List<TripInfo> tripList;
    private HistoryListWithoutCarAdapter historyAdapter;
    /**
     * Defaults to "History" in the constructor and can be replaced by the FROM_SCREEN argument. It
     * decides whether setupViews offers the first-survey overlay.
     */
    private String fromScreen;
    /**
     * For ads flipping and popup
     */
    private int adIndex;
    private PopupCallback popupCallback;
    private Advertisement currentAd;
    private List<Advertisement> adList;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private Handler handler;
    private Timer timer;
    private View inflatedView;
    /**
     * Comes from the "push" argument. When it is non-null, history is fetched once in onCreateView
     * instead of on every resume, and its type selects between the rating flow and the status
     * check.
     */
    private PushInfo pushInfo;
    /**
     * Runs on the handler's thread: shows the next ad. The timer posts it once per refresh
     * interval. Removing it from the handler (startAdRotation, onPause) drops a pending run.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showNextAd();
        }
    };

    public HistoryProgressListViewFragment() {
        super();
        fromScreen = "History";
    }

    /**
     * Fetch history list from server, or load the local copy when offline
     */
    public void fetchHistoryList() {
        // Without a network connection, the list is rebuilt from whatever the database already
        // holds.
        if (!Utility.isNetworkAvailable(context)) {
            loadHistoryFromDatabase();
        } else {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            String phoneNo = SharePreferenceData.getMobileNo02(context);

            // The stored number is expected to hold three space-separated parts: country code,
            // mobile number, and a timestamp or the word "nodate". For example, "61 400111222
            // nodate" sends no timestamp field. Any other number of parts shows a dialog and sends
            // no request.
            String parts[] = phoneNo.split(" ");
            if (parts.length == 3) {
                params.add(new BasicNameValuePair("countrycode", parts[0]));
                params.add(new BasicNameValuePair("mobile", parts[1]));
                if (!parts[2].equals("nodate")) {
                    params.add(new BasicNameValuePair("timestamp", parts[2]));
                }
                params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));

                // The reply returns to onSuccess with HISTORY_REQUEST through jsonCallback, which
                // is this fragment.
                new DownloadPostAsyncTask(context, params, APIConstants.HISTORY_URL, jsonCallback, APIConstants.HISTORY_REQUEST, true);
            } else {
                new DialogOK(context, "", "No Phone Number is added").show();
            }

        }
    }

    @Override
    public void onSuccess(Object object, int what, int additionalInfo) {

        // A history reply is not used directly here; the list is reloaded from the database.
        if (what == APIConstants.HISTORY_REQUEST) {
            //parse and display
            loadHistoryFromDatabase();

        } else if (what == APIConstants.ADS_REQUEST) {
            // A null list leaves the rotation stopped. An empty list starts the timer, but
            // showNextAd then does nothing.
            adList = (List<Advertisement>) object;
            if (adList != null) {
                startAdRotation();
            }

        } else if (what == APIConstants.STATUS_CHECK_REQUEST) {
            if (object != null) {
                StatusInfo status = (StatusInfo) object;
                // A "TRUE" status with a non-empty detail opens the survey. The detail becomes the
                // title, and the extra info becomes the survey id. A "TRUE" status with an empty
                // detail does nothing. Any other status shows its message in a dialog that reports
                // back to this fragment under SURVEY_STATUS_DIALOG.
                if (status.getStatusCode().equals("TRUE")) {
                    String title = status.getStatusDetail();
                    if (!title.equals("")) {
                        SurveyFragment surveyFragment = new SurveyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("push", pushInfo);
                        bundle.putString("SURVEY_TITLE", title);
                        bundle.putString("SURVEY_ID", status.getExtraInfo());
                        surveyFragment.setArguments(bundle);
                        openFragment("History", surveyFragment, false, true);
                    }
                } else {
                    new DialogOK(context, "", status.getStatusMessage(), Constants.SURVEY_STATUS_DIALOG, this).show();
                }
            }
        } else {
            // Request codes not handled above, such as AD_REPORT_REQUEST, go to the base class.
            super.onSuccess(object, what, additionalInfo);
        }
    }

    /**
     * Setup View
     */
    public void setupViews() {
        imgBanner = (ImageView) rootView.findViewById(R.id.imgBanner);

        TextView tvHistoryMessageView = (TextView) rootView.findViewById(R.id.h_msg);
        // The count shown comes from the same settings value that caps how many trips are parsed
        // in loadHistoryFromDatabase.
        tvHistoryMessageView.setText("History is only available for last " + getSettings().getBookingHistoryMaxCount() + " bookings completed in the past 30 days");
        bgblurLayout = (RelativeLayout) rootView.findViewById(R.id.bgblurLayout);
        TextView tvAmount = (TextView) rootView.findViewById(R.id.tvAmount);
        TextView tvreward = (TextView) rootView.findViewById(R.id.tvrewardPoints);

        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner does nothing until showNextAd has set currentAd. After that,
                // it reports a type "2" event for that ad and opens it in a popup.
                if (imgBanner.getId() == v.getId()) {
                    if (currentAd != null) {
                        reportAdEvent("2", "" + currentAd.getId());
                        DialogAdvBanner dialogAdvBanner = new DialogAdvBanner(context, popupCallback, currentAd);
                        dialogAdvBanner.show();
                    }
                }
            }
        });
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenu();
            }
        });

        // The first-survey overlay is considered only when the screen was opened with FROM_SCREEN
        // "Survey". It stays up until tapped, and the tap clears the stored flag so it is not
        // shown again.
        if (fromScreen.equals("Survey")) {
            if (SharePreferenceData.isFirstSurvey(context)) {
                firstSurveyLayout.setVisibility(View.VISIBLE);

                firstSurveyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharePreferenceData.setFirstSurvey(context, false);
                        firstSurveyLayout.setVisibility(View.GONE);

                    }
                });
            } else {
                firstSurveyLayout.setVisibility(View.GONE);
            }
        }
        updateBackground();


    }

    /**
     * Update background image according to hour of day
     */
    public void updateBackground() {
        // HOUR runs from 0 to 11 and AM_PM is 0 for AM and 1 for PM. For example, 7 PM gives hour
        // 7 and PM, so it is night. 3 AM gives hour 3 and AM, so it is also night. 5 AM and 5 PM
        // match neither test, so both are day.
        Calendar cal = Calendar.getInstance(Utility.getDefaultTimeZone());
        int hour = cal.get(Calendar.HOUR);
        int aMPM = cal.get(Calendar.AM_PM);

        if (hour > 5 && aMPM != 0) {
            //night_bg
            bgLayout.setBackgroundResource(R.drawable.bg_night);
        } else if (hour < 5 && aMPM != 1) {
            //night_bg
            bgLayout.setBackgroundResource(R.drawable.bg_night);
        } else {
            //day_bg
            bgLayout.setBackgroundResource(R.drawable.bg_day);
        }
    }

    /**
     * Report an ad event to server
     *
     * @param type 2 (Click of Banner)
     * @param id   id of Ad
     */
    public void reportAdEvent(String type, String id) {
        // Each call reports a single event ("count" is 1). The reply comes back to onSuccess and
        // is passed to the base class.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("count", "1"));

        String phoneNo = SharePreferenceData.getMobileNo02(context);

        // A report needs a three-part stored number; otherwise a dialog is shown and nothing is
        // sent.
        String parts[] = phoneNo.split(" ");
        if (parts.length == 3) {
            params.add(new BasicNameValuePair("countrycode", parts[0]));
            params.add(new BasicNameValuePair("mobile", parts[1]));
            new DownloadPostAsyncTask(context, params, APIConstants.AD_REPORT_URL, this, APIConstants.AD_REPORT_REQUEST, true);
        } else {
            new DialogOK(getActivity(), "", "No Phone Number is added").show();
        }

    }

    /**
     * Start Ads Rotation
     */
    public void startAdRotation() {
        // Cancels any earlier timer and drops an already-posted run, so only one timer drives the
        // banner at a time.
        if (timer != null) {
            timer.cancel();
            handler.removeCallbacks(refreshRunnable);
            timer = null;
        }
        timer = new Timer();
        TimerTask refreshTask = new TimerTask() {
            public void run() {
                handler.post(refreshRunnable);
            }
        };
        // The first run fires immediately, then repeats every banner show time, which settings
        // give in seconds. Timer.schedule throws if that period is not positive.
        timer.schedule(refreshTask, 0, Utility.parseSecondsToMillis(getSettings().getBannerShowTime()));

    }

    /**
     * Inflate the history header view
     */
    public void inflateHeaderView() {

        // The header is inflated without a parent, from the application context, and kept in
        // inflatedView.
        inflatedView = ((LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_history_header, null);


    }

    /**
     * Show the next ad every time the ad view is refreshed
     */
    public void showNextAd() {

        if (adList != null && adList.size() > 0) {
            currentAd = adList.get(adIndex);
            imageLoader.displayImage(adList.get(adIndex).getImageUrl(), imgBanner, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    if (loadedImage != null) {
                        imgBanner.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Advances the index and wraps it around. With three ads, index 2 gives 2 + 1 <= 2 as
            // false, so the next call shows ad 0 again.
            if (adIndex + 1 <= adList.size() - 1) {
                adIndex++;
            } else {
                adIndex = 0;
            }
        }
    }

    /**
     * Fetch list of ads
     */
    public void fetchAdList() {
        String phoneNo = SharePreferenceData.getMobileNo02(context);
        final String parts[] = phoneNo.split(" ");
        String params = "";

        // Country code and mobile are appended only when the stored number splits into three parts
        // and neither of the first two is empty. Otherwise the ad request carries only the device
        // id.
        if (parts.length == 3 && !parts[0].equals("") && !parts[1].equals("")) {
            params = "&countrycode=" + parts[0] + "&mobile=" + parts[1];
        }
        String requestUrl = APIConstants.ADS_URL + "?deviceUDID=" + Utility.getDeviceId(context) + params;
        // The reply reaches onSuccess as ADS_REQUEST, which starts the rotation.
        new DownloadAsyncTask(context, requestUrl, APIConstants.ADS_REQUEST, this, false);
    }

    /**
     * Send Status Check, called when the screen is opened from a Push Notification
     */
    public void requestStatusCheck() {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
        String phoneNo = SharePreferenceData.getMobileNo02(context);

        String parts[] = phoneNo.split(" ");
        if (parts.length == 3) {
            params.add(new BasicNameValuePair("countrycode", parts[0]));
            params.add(new BasicNameValuePair("mobile", parts[1]));
            new DownloadPostAsyncTask(context, params, APIConstants.STATUS_CHECK_URL, this, APIConstants.STATUS_CHECK_REQUEST, true);
        } else {
            new DialogOK(getActivity(), "", "No Phone Number is added").show();
        }
    }

    /**
     * Load History from Local Database
     */
    public void loadHistoryFromDatabase() {

        DatabaseHandler db = new DatabaseHandler(context);
        // Rows older than the cutoff are deleted before loading, so the list never includes them.
        db.deleteHistoryBefore(Utility.getHistoryCutoff(context));

        // Rows are selected by the mobile-number part held in ComfortMainActivity.phoneParts.
        List<HistoryRaw> historyList = db.loadHistory(ComfortMainActivity.phoneParts[1]);
        // Clearing the list first means an empty database leaves tripList empty, so the no-record
        // label is shown further down.
        if (tripList != null) {
            tripList.clear();
        }
        if (historyList != null && historyList.size() > 0) {
            ParserHelper parser = new ParserHelper();
            // The parser receives the maximum booking count from settings.
            tripList = parser.parseTripHistory(historyList, context,getSettings().getBookingHistoryMaxCount());

        }

        if (tripList != null && tripList.size() > 0) {

            // newest first
            Collections.sort(tripList, new Comparator<TripInfo>() {
                @Override
                public int compare(final TripInfo trip1, final TripInfo trip2) {

                    int result = 0;
                    try {
                        // Trips are ordered by their normalized booking-date key, largest first.
                        // If either key fails to parse as a Long, the pair compares as equal.
                        Long id1 = new Long(Utility.normalizeTripKey(trip1.getBookingDate()));
                        Long id2 = new Long(Utility.normalizeTripKey(trip2.getBookingDate()));
                        result = id2.compareTo(id1);
                    } catch (Exception e) {

                    }
                    return result;
                }

            });
            // The adapter is created once. Later loads hand it the new list and refresh it.
            if (historyAdapter != null) {
                historyAdapter.setTrips(tripList);
                historyAdapter.notifyDataSetChanged();
            } else {
                // Receipts are enabled only when the setting is the exact string "true".
                historyAdapter = new HistoryListWithoutCarAdapter(context, tripList, getSettings().getReceiptEnabled().equals("true"), getSettings().getFeedbackEmail());
                listHistory.setAdapter(historyAdapter);
            }

            lblNoRecord.setVisibility(View.GONE);
            // For a type "1" notification, the loop stops at the first trip whose reference id
            // matches the notification's and opens the rating screen for it. No match leaves trip
            // null, and no screen opens. The list is known to be non-empty here, so the first
            // get(0) is within range.
            if (pushInfo != null && pushInfo.getPushType().equals("1") && tripList != null && tripList.size() > 0) {
                boolean isFound = false;
                int i = 0;
                TripInfo trip = null;
                do {
                    if (pushInfo.getRefId().equals(tripList.get(i).getRefId())) {
                        isFound = true;
                        trip = tripList.get(i);
                    }
                    i++;
                } while (!isFound && i < tripList.size());
                if (trip != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TRIP", trip);
                    RateTaxiFragment rateTaxiFragment = new RateTaxiFragment();
                    rateTaxiFragment.setArguments(bundle);
                    openFragment("History", rateTaxiFragment, true, true);
                }
            }

        } else {
            lblNoRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context activity) {

        // Stores the attaching context for all later calls.
        super.onAttach(activity);

        this.context = activity;

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A screen view is sent to the analytics tracker every time the view is created, including
        // when the cached view is reused.
        Tracker t = ((UILApplication) getActivity().getApplication()).getTracker();
        t.setScreenName("History");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        jsonCallback = this;
        popupCallback = this;
        setActivity((FragmentActivity) context);
        imageLoader = ImageLoader.getInstance();
        // The handler is created on the UI thread here, so Timer callbacks posted to it run
        // showNextAd on that thread.
        handler = new Handler();

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The inflated view is kept across view re-creation. On later calls it is only detached
        // from its old parent, so injection, setup and the notification handling run once per
        // fragment instance.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.history_progress_listview_layout, null);
            ButterKnife.inject(this, rootView);

            inflateHeaderView();

            if (getArguments() != null) {
                pushInfo = (PushInfo) getArguments().getSerializable("push");
                fromScreen = getArguments().getString("FROM_SCREEN", fromScreen);
                if (pushInfo != null) {
                    fetchHistoryList();
                    // Notification types other than "1" also ask the server for survey status.
                    // Type "1" is handled when the history list loads.
                    if (!pushInfo.getPushType().equals("1")) {

                        requestStatusCheck();
                    }

                }
            }
            setupViews();

            onHeaderSet("History");
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);

        }
        return rootView;


    }

    @Override
    public void onPause() {
        // Stops the rotation while paused and removes any run already posted. onResume starts it
        // again.
        if (timer != null) {
            timer.cancel();
            handler.removeCallbacks(refreshRunnable);
            timer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Hides the no-record label until a fresh load decides whether it should show.
        lblNoRecord.setVisibility(View.GONE);
        if (pushInfo == null) {
            fetchHistoryList();
        }
        // Ads already fetched are reused on resume. Otherwise, they are requested, and the
        // rotation starts when the reply arrives.
        if (adList != null && adList.size() > 0) {
            startAdRotation();
        } else
            fetchAdList();
        super.onResume();
    }

}
