/*
 * Shows the user's stored mobile numbers in a paging carousel and lets them pick one as the
 * default, add a new one or delete a non-default one. The list is read from DatabaseHandler each
 * time loadMobiles runs. onResume triggers that through refreshAddButtonVisibility, after
 * onCreateView has bound the views and found the pager. The default number lives in shared
 * preferences as a space-separated "country number nodate" string, mirrored in
 * ComfortMainActivity.phoneParts. Choosing a default first posts a job-status request and only
 * switches when onSuccess receives "0"; it then refetches the default and resends the profile.
 * Dialogs report back through onPopupResult, keyed by their dialog constant.
 */
package com.obsatix.comfortaust.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.Adapter.PhoneAdapter;
import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.Blur;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogAddNewMobile;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Parser.Mobile;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Switch Mobile Number Main Fragment.
 * <p/>
 * It is used for switch mobile default.
 * <p/>
 * It is achieved by storing the default mobile number in shared preferences.
 */
public class SwitchMoblieNoFragment extends BaseFragment {
    /**
     * Filled by the injector in onCreateView; leftArrow, rightArrow and deleteLayout are looked up
     * again by id in initViews.
     */
    ImageView leftArrow;
    ImageView rightArrow;
    TextView selectAsDefaultLabel;
    RelativeLayout menuLayout;
    RelativeLayout plusLayout;
    RelativeLayout bgBlurLayout;
    RelativeLayout bgLayout;
    RelativeLayout deleteLayout;
    RelativeLayout wholeLayout;
    RelativeLayout backLayout;
    RelativeLayout phonePagerLayout;

    View rootView;
    /**
     * Set in onAttach and used as the Context everywhere; it is also cast to FragmentActivity and
     * Activity, so the host must be a FragmentActivity.
     */
    Context hostContext;
    private ViewPager phonePager;
    /**
     * Page last reported by the pager listener, reset to 0 by loadMobiles. Switching the default
     * uses it, while delete reads the pager's current item directly.
     */
    private int currentPosition;
    private List<Mobile> mobiles;
    private PhoneAdapter phoneAdapter;
    /**
     * Only the default-mobile fetch is stored here, so that restartDefaultMobileFetch can cancel a
     * request still running.
     */
    DownloadPostAsyncTask downloadTask;
    private PopupCallback popupCallback;
    private DialogOKCancel deleteConfirmDialog;
    /**
     * Side padding for the pager when it holds more than one number; onCreateView replaces this
     * starting value based on display width.
     */
    private int pagerPadding = 200;
    private DialogAddNewMobile addMobileDialog;
    /**
     * Taken from the FROM_SCREEN argument; "Reward NewUser" swaps the menu button for a back
     * button.
     */
    private String fromScreen;
    /**
     * True whenever arguments were supplied, even without FROM_SCREEN. It decides whether
     * wholeLayout is registered in onResume and removed in onDestroy.
     */
    private boolean hasArguments;
    /**
     * Created in onCreateView; restartDefaultMobileFetch posts to it, so that call needs the view
     * created first.
     */
    private Handler handler;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.hostContext = activity;
    }

    @Override
    public void onClick(View v) {
        // Left and right step the pager, and its listener then updates currentPosition and the
        // arrows.
        if (leftArrow.getId() == v.getId()) {
            if (currentPosition != 0) {
                phonePager.setCurrentItem(currentPosition - 1);
            }
        } else if (rightArrow.getId() == v.getId()) {
            int newPosition = currentPosition + 1;
            if (newPosition <= mobiles.size()) {
                phonePager.setCurrentItem(currentPosition + 1);
            }
        } else if (selectAsDefaultLabel.getId() == v.getId()) {
            // Switching the default starts with a job-status request; the switch itself happens in
            // onSuccess.
            requestJobStatus();
        } else if (deleteLayout.getId() == v.getId()) {
            // The guard stops a second confirmation from stacking on one that is still showing.
            // The answer arrives in onPopupResult under DELETE_MOBILE_DIALOG, where the pager's
            // current item is read again.
            if (deleteConfirmDialog == null || !deleteConfirmDialog.isShowing()) {
                Mobile selectedMobile = mobiles.get(phonePager.getCurrentItem());
                deleteConfirmDialog = new DialogOKCancel(hostContext, "Are you sure you want to delete " + selectedMobile.getCountryCode() + selectedMobile.getMobileNumber() + "?", this, Constants.DELETE_MOBILE_DIALOG);
                deleteConfirmDialog.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActivity((FragmentActivity) hostContext);
        popupCallback = this;
        handler = new Handler();
        WindowManager wm = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        // Picks padding by width: 480 gives 80 and 720 gives 150, while exactly 600 or any width
        // from 800 up falls to the else branch and gives 200.
        if (displayWidth < 600) {
            pagerPadding = 80;
        } else if (displayWidth > 600 && displayWidth < 800) {
            pagerPadding = 150;
        } else {
            pagerPadding = 200;
        }
        if (getArguments() != null) {
            fromScreen = getArguments().getString("FROM_SCREEN");
            hasArguments = true;
        }
        rootView = null;
        if (rootView == null) {
            // Inflated without a parent. Injection must come before initViews, which sets
            // listeners on the injected fields.
            rootView = inflater.inflate(R.layout.main_fragment_switch_mobile_number, null);
            ButterKnife.inject(this, rootView);
            initViews();
            onHeaderSet("Switch Mobile Number");
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onResume, under the same hasArguments condition.
        removeIgnoredView2(phonePager);
        removeIgnoredView2(phonePagerLayout);
        if (hasArguments) {
            removeIgnoredView2(wholeLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the swipeable pager views with the base fragment on every resume.
        // refreshAddButtonVisibility also reloads the list, so numbers changed elsewhere show on
        // return.
        addIgnoredView(phonePager);
        addIgnoredView(phonePagerLayout);
        refreshAddButtonVisibility();
        if (hasArguments) {
            addIgnoredView(wholeLayout);
        }
    }

    /**
     * Shows the add button only while the stored count is below the configured maximum, then
     * reloads the pager. currentNoMobiles is reused as a flag: 1 means the limit is reached and 0
     * means there is room. With 2 stored and a maximum of "3" the flag is 0 and the button shows;
     * with 3 stored it is 1 and the button hides. Any exception, such as an unparsable maximum,
     * also yields 0, so the button shows.
     */
    public void refreshAddButtonVisibility() {
        int currentNoMobiles = 3;
        try {
            DatabaseHandler dh = new DatabaseHandler(hostContext);
            currentNoMobiles = dh.countMobiles();
            int maxMobileNos = Integer.parseInt(getSettings().getMaxMobileCount());
            if (currentNoMobiles >= maxMobileNos) {
                currentNoMobiles = 1;
            } else {
                currentNoMobiles = 0;
            }
        } catch (Exception e) {
            currentNoMobiles = 0;
        }
        if (currentNoMobiles == 0) {
            plusLayout.setVisibility(View.VISIBLE);
        } else {
            plusLayout.setVisibility(View.GONE);
        }
        loadMobiles();
    }

    public void initViews() {
        Typeface roboRegular = Typeface.createFromAsset(hostContext.getAssets(), hostContext.getResources().getString(R.string.font_robo_regular));
        if (fromScreen != null && fromScreen.equals("Reward NewUser")) {
            menuLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            // Back and menu are exclusive: whichever is shown gets the only click listener of the
            // two.
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu();
                }
            });
            menuLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
        }
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addMobileDialog == null || !addMobileDialog.isShowing()) {
                    // Copies the whole screen from its drawing cache and scales it to 70% (a 1080
                    // by 1920 view gives 756 by 1344). It is then blurred with radius 6 and shown
                    // in bgBlurLayout with the menu hidden; onPopupResult undoes both when the add
                    // dialog reports back.
                    View content = wholeLayout;
                    if (content != null) {
                        content.setDrawingCacheEnabled(true);
                        content.buildDrawingCache(true);
                        Bitmap b = Bitmap.createBitmap(content.getDrawingCache());
                        if (b != null) {
                            content.setDrawingCacheEnabled(false);
                            Bitmap b2 = b;
                            b2 = Bitmap.createScaledBitmap(b2, (int) (b2.getWidth() * 0.7), (int) (b2.getHeight() * 0.7), true);
                            if (b2 != null) {
                                b2 = Blur.blurBitmap(hostContext, b2, 6);
                                if (b2 != null) {
                                    bgBlurLayout.setBackgroundDrawable(new BitmapDrawable(b2));
                                    bgBlurLayout.setVisibility(View.VISIBLE);
                                    setMenuVisibility(false);
                                }
                            }
                        }
                    }

                    int currentNoMobiles = new DatabaseHandler(
                            hostContext).countMobiles();
                    // Falls back to 3 when the configured maximum can't be parsed. At or over the
                    // limit, the user only gets a message naming it.
                    int maxMobileNos = 3;
                    try {
                        maxMobileNos = Integer.parseInt(getSettings().getMaxMobileCount());
                    } catch (Exception e) {
                    }
                    if (currentNoMobiles < maxMobileNos) {
                        addMobileDialog = new DialogAddNewMobile(
                                hostContext, getActivity(),
                                Constants.ADD_MOBILE_DIALOG, popupCallback);
                        addMobileDialog.show();
                    } else {
                        new DialogOK(hostContext, "", "You can only add up to " + maxMobileNos + " mobile numbers.").show();
                    }
                }
            }
        });
        // Looked up again by id after injection; the arrows and delete button then route to this
        // fragment's onClick.
        leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow_iv);
        rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow_vi);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.deleteLlayout);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        selectAsDefaultLabel.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        // The pager is only found here, so initViews must run before loadMobiles touches it.
        phonePager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    /**
     * Asks the server about the current default before switching. The stored default must split
     * into exactly three space-separated parts, as onSuccess and onPopupResult write it; otherwise
     * the user is told no number is added. The country code comes from
     * ComfortMainActivity.phoneParts and the number from the stored string, and onSuccess handles
     * the reply tagged TAG_JOB_STATUS.
     */
    public void requestJobStatus() {
        Calendar c = Calendar.getInstance();
        ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>();
        String defaultMobileNo = SharePreferenceData.getMobileNo02(hostContext);
        String defaultMobileNoSplit[] = defaultMobileNo.split(" ");
        if (defaultMobileNoSplit.length == 3) {
            namevalue.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
            namevalue.add(new BasicNameValuePair("mobile", defaultMobileNoSplit[1]));
            // Runs only when the stored default has three parts, just before the request is built.
            updateHeader("Request job status");
            namevalue.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(hostContext)));
            new DownloadPostAsyncTask(hostContext, namevalue, APIConstants.JOB_STATUS_URL, this, APIConstants.TAG_JOB_STATUS, true);
        } else {
            new DialogOK(hostContext, "", "No Phone Number is added").show();
        }
    }

    /**
     * Reloads the numbers from the database into a fresh adapter and resets currentPosition to 0.
     * It runs on every resume and after each add or delete. The listener set here keeps
     * currentPosition and both arrows in step with the page shown.
     */
    public void loadMobiles() {
        DatabaseHandler dh = new DatabaseHandler(hostContext);
        mobiles = dh.loadMobiles();
        try {
            Integer.parseInt(getSettings().getMaxMobileCount());
        } catch (Exception e) {
        }
        phonePager.removeAllViews();
        phoneAdapter = new PhoneAdapter(hostContext, mobiles);
        // Padding with clipping turned off lets neighbouring pages show at the edges. With one
        // number or none, the pager keeps whatever padding it already had.
        if (mobiles.size() > 1) {
            phonePager.setClipToPadding(false);
            phonePager.setPadding(pagerPadding, 0, pagerPadding, 0);
        }
        phonePager.setAdapter(phoneAdapter);
        currentPosition = 0;
        phonePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (currentPosition == 0) {
                    leftArrow.setVisibility(View.GONE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }
                // On the last page the right arrow hides; in a one-item list both hide, since page
                // 0 is both first and last.
                if (currentPosition == mobiles.size() - 1) {
                    rightArrow.setVisibility(View.GONE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // On the first page, one number hides both arrows and two or more numbers hide only the left
        // arrow. After that, onPageSelected takes over.
        if (mobiles.size() == 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else if (mobiles.size() >= 2) {
            leftArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object result, int tag, int resultCode) {
        // Dispatches replies by tag, and any other tag goes to the base fragment.
        if (tag == APIConstants.TAG_JOB_STATUS) {
            // "0" switches the default to the number at currentPosition; any other reply leaves
            // the default unchanged and explains why.
            if (result.toString().equals("0")) {
                Mobile newMobile = mobiles.get(currentPosition);
                // The third part "nodate" keeps the stored string at three space-separated parts,
                // which every reader of it requires.
                ComfortMainActivity.phoneParts = new String[]{newMobile.getCountryCode(), newMobile.getMobileNumber(), "nodate"};
                SharePreferenceData.setMobileNo02(hostContext, newMobile.getCountryCode() + " " + newMobile.getMobileNumber() + " nodate");
                if (Utility.isNetworkAvailable(hostContext)) {
                    restartDefaultMobileFetch();
                }
                // Rebuilds the adapter over the same list and returns to the page that was
                // showing, so the carousel redraws after the default changes. The profile is then
                // resent for the new number.
                int oldPosition = phonePager.getCurrentItem();
                phonePager.removeAllViews();
                phoneAdapter = new PhoneAdapter(hostContext, mobiles);
                if (mobiles.size() > 1) {
                    phonePager.setClipToPadding(false);
                    phonePager.setPadding(pagerPadding, 0, pagerPadding, 0);
                }
                phonePager.setAdapter(phoneAdapter);
                phonePager.setCurrentItem(oldPosition);
                if (Utility.isNetworkAvailable(hostContext)) {
                    submitProfileSettings();
                }
            } else {
                new DialogOK(hostContext, "",
                        "Current Default Mobile number is in the process of booking and not allowed to change  new number")
                        .show();

            }
        } else if (tag == APIConstants.TAG_FETCH_DEFAULT_MOBILE) {
            // Status "5" shows progress only when rewards are enabled, and "6" or "1" hide it. A
            // reply that isn't a StatusInfo shows progress only when rewards are enabled; other
            // statuses and a null result change nothing.
            if (result != null) {
                if (result instanceof StatusInfo) {
                    StatusInfo statusInfo = (StatusInfo) result;
                    if (statusInfo.getStatusCode().equals("5")) {
                        boolean isLongRunningJob = getSettings().isRewardEnabled();
                        setProgressVisible(isLongRunningJob);
                    } else if (statusInfo.getStatusCode().equals("6") || statusInfo.getStatusCode().equals("1")) {
                        boolean isLongRunningJob = true;
                        if (getSettings().isRewardEnabled()) {
                            isLongRunningJob = true;
                        }
                        isLongRunningJob = false;
                        setProgressVisible(isLongRunningJob);
                    }
                } else {
                    boolean isLongRunningJob = false;
                    if (getSettings().isRewardEnabled()) {
                        isLongRunningJob = true;
                    }
                    setProgressVisible(isLongRunningJob);
                }
            }
        } else {
            super.onSuccess(result, tag, resultCode);
        }
    }

    @Override
    public void onPopupResult(Object result, int resultCode, int tag, View v) {
        if (resultCode == Constants.ADD_MOBILE_DIALOG) {
            refreshAddButtonVisibility();
            // A non-null result means a number was added: the pager reloads and jumps to the new
            // last page, where there is no next page for the right arrow. The blur and menu are
            // restored whatever the result.
            if (result != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadMobiles();
                        phonePager.setCurrentItem(mobiles.size() - 1);
                        rightArrow.setVisibility(View.GONE);
                    }
                });
            }
            ((Activity) hostContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setMenuVisibility(true);
                    bgBlurLayout.setVisibility(View.GONE);
                }
            });
        } else if (resultCode == Constants.DELETE_MOBILE_DIALOG) {
            // Deletion needs at least two stored numbers, plus a stored default in three-part form
            // whose number differs from the selected one. If the stored default isn't in that
            // form, nothing is deleted and no message shows.
            Mobile selectedMobile = mobiles.get(phonePager.getCurrentItem());
            DatabaseHandler dh = new DatabaseHandler(hostContext);
            int count = dh.countMobiles();
            if (count <= 1) {
                showError("", "Can't delete." + "You must have to save at least one mobile no to book");
            } else {
                String temp = SharePreferenceData.getMobileNo02(hostContext);
                String defaultMobileNo = temp;
                String defaultMobileNoSplit[] = defaultMobileNo.split(" ");
                if (defaultMobileNoSplit.length == 3) {
                    if (!defaultMobileNoSplit[1].equals(selectedMobile.getMobileNumber())) {
                        dh.deleteMobile(new Mobile("", "", selectedMobile.getMobileNumber(), "0", ""));
                        loadMobiles();
                        new DialogOK(hostContext, "", "Mobile number is successfully deleted.").show();
                    } else {
                        new DialogOK(hostContext, "", "Default mobile number cannot be deleted.").show();
                    }
                }
            }
            // Runs after every delete attempt, so the add button reappears once a slot frees up,
            // and the pager reloads.
            refreshAddButtonVisibility();
        } else if (resultCode == Constants.SWITCH_MOBILE_DIALOG) {
            // This path switches without the job-status check: it refetches, clears both reward
            // flags and stores the number at currentPosition as the default, in the same
            // three-part form.
            if (Utility.isNetworkAvailable(hostContext)) {
                restartDefaultMobileFetch();
            }
            SharePreferenceData.setPreference(hostContext, "SHOW_REWARD", "false");
            SharePreferenceData.setPreference(hostContext, "NO_SHOW_REWARD", "false");
            Mobile newMobile = mobiles.get(currentPosition);
            ComfortMainActivity.phoneParts = new String[]{newMobile.getCountryCode(), newMobile.getMobileNumber(), "nodate"};
            SharePreferenceData.setMobileNo02(hostContext, newMobile.getCountryCode() + " " + newMobile.getMobileNumber() + " nodate");
        } else {
            super.onPopupResult(result, resultCode, tag, v);
        }
    }

    public void submitProfileSettings() {
        String defaultMobileNo = SharePreferenceData.getMobileNo02(hostContext);
        String defaultMobileNoSplit[] = defaultMobileNo.split(" ");
        String profileInfo = SharePreferenceData.getProfileInfo(hostContext);
        if (!profileInfo.equals("")) {
            String[] profileInfoSplit = profileInfo.split("@@@");
            boolean isPushEnable = profileInfoSplit[0].equals("true");
            boolean isOfferThroughEmail = profileInfoSplit[1].equals("true");
            boolean isOfferThroughSMS = profileInfoSplit[2].equals("true");
            boolean isThirdPartyPushEnable = profileInfoSplit[3].equals("true");
            boolean isThirdPartyThroughEmail = profileInfoSplit[4].equals("true");
            boolean isThirdPartyThroughSMS = profileInfoSplit[5].equals("true");
            boolean isSurveyNotification = profileInfoSplit[6].equals("true");
            ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>();

            namevalue.add(new BasicNameValuePair("mobile", defaultMobileNoSplit[1]));
            namevalue.add(new BasicNameValuePair("countrycode", defaultMobileNoSplit[0]));
            namevalue.add(new BasicNameValuePair("name", SharePreferenceData.getUserName(hostContext)));
            namevalue.add(new BasicNameValuePair("salutation", SharePreferenceData.getTitle(hostContext)));
            namevalue.add(new BasicNameValuePair("email", SharePreferenceData.getEmail(hostContext)));
            namevalue.add(new BasicNameValuePair("newsEmail", isOfferThroughEmail + ""));
            namevalue.add(new BasicNameValuePair("newsSMS", isOfferThroughSMS + ""));
            namevalue.add(new BasicNameValuePair("newsPush", isPushEnable + ""));
            namevalue.add(new BasicNameValuePair("thirdpartyEmail", isThirdPartyThroughEmail + ""));
            namevalue.add(new BasicNameValuePair("thirdpartySMS", isThirdPartyThroughSMS + ""));
            namevalue.add(new BasicNameValuePair("thirdpartyPush", isThirdPartyPushEnable + ""));
            namevalue.add(new BasicNameValuePair("surveyNotification", isSurveyNotification + ""));
            namevalue.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(hostContext)));
            new DownloadPostAsyncTask(hostContext, namevalue, APIConstants.UPDATE_PROFILE_URL, this, APIConstants.TAG_UPDATE_PROFILE, true);
        }

    }

    /**
     * Cancels a fetch still in flight and drops any queued run before posting a new one, so
     * repeated switches leave at most one fetch pending.
     */
    public void restartDefaultMobileFetch() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        handler.removeCallbacks(fetchDefaultMobileTask);
        handler.post(fetchDefaultMobileTask);
    }

    /**
     * Builds the default-number request and keeps the task in downloadTask so it can be cancelled;
     * the reply reaches onSuccess under TAG_FETCH_DEFAULT_MOBILE. Like requestJobStatus, it needs
     * the stored default in three parts and takes the country code from
     * ComfortMainActivity.phoneParts.
     */
    Runnable fetchDefaultMobileTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>();
            String defaultMobileNo = SharePreferenceData.getMobileNo02(hostContext);
            String defaultMobileNoSplit[] = defaultMobileNo.split(" ");
            if (defaultMobileNoSplit.length == 3) {
                namevalue.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                namevalue.add(new BasicNameValuePair("mobile", defaultMobileNoSplit[1]));
                namevalue.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(hostContext)));
                downloadTask = new DownloadPostAsyncTask(hostContext, namevalue, APIConstants.FETCH_DEFAULT_MOBILE_URL, SwitchMoblieNoFragment.this, APIConstants.TAG_FETCH_DEFAULT_MOBILE, false);
            } else {
                new DialogOK(hostContext, "", "No Phone Number is added").show();
            }
        }
    };
}
