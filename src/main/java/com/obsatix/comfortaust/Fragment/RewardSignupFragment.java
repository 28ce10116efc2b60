/*
 * Runs the rewards sign-up screen: a pager with New users and Existing users tabs, a skip button,
 * and a menu button that is hidden when the SHOW_MENU_REWARD argument is true. Each onCreateView
 * starts a mobile verification request, whose CAB_REWARD_REQUEST reply may switch tabs and sets
 * progress visibility. An email from a popup starts the sign-up request, whose STATUS_REQUEST
 * reply sends the user home on success. Both requests are posted on a Handler made in
 * onCreateView, so neither start method may run before it.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Adapter.RewardStartupViewPager;
import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip1;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Parser.CabReward;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RewardSignupFragment extends BaseFragment {

	PagerSlidingTabStrip1 tabHost;
	ViewPager viewPager;
	LinearLayout tabLayout;
	RelativeLayout skipLayout;
	RelativeLayout menuLayout;
	RelativeLayout rewardLayout;
	View rootView;
	Context context;
	private RewardStartupViewPager pagerAdapter;
	private DownloadPostAsyncTask mobileVerifyTask;
	private Handler handler = null;
	/**
	 * Index 1, Existing users, is the page onSuccess switches to when the verified reward id is 0.
	 */
	private String[] tabTitles = { "New users", "Existing users" };
	private String email;
	private DownloadPostAsyncTask signupTask;
	/**
	 * Stays false unless the argument sets it; it decides between the exit dialog and goBack on
	 * the back key, hides menuLayout, and pairs addIgnoredView in onResume with removeIgnoredView2
	 * in onDestroy.
	 */
	private boolean showMenu = false;

	public void readArguments() {
		if (getArguments() != null) {
			showMenu = getArguments().getBoolean("SHOW_MENU_REWARD");
		}
	}

	@Override
	public void onSuccess(Object object, int requestType, int statusCode) {
		// Reply to signupRunnable's request. A null object is ignored, and the status code must
		// equal TRUE exactly, case included, to mark CALLED_PREF_REWARD as 1, go home and raise
		// the Reward NewUser push; any other code shows the status message.
		if (requestType == APIConstants.STATUS_REQUEST) {
			if (object != null) {
				StatusInfo statusInfo = (StatusInfo) object;
				if (statusInfo.getStatusCode().equals("TRUE")) {
					SharePreferenceData.setPreference(context, "CALLED_PREF_REWARD", "1");
					goHome();
					onPushReceived("Reward NewUser", (PushInfo) null);
				} else {
					showError("", statusInfo.getStatusMessage());
				}
			}
		} else if (requestType == APIConstants.CAB_REWARD_REQUEST) {
			// Reply to verifyMobileRunnable's request. Any non-null object that is not a CabReward
			// is cast to StatusInfo; there, detail 5 ties progress to the reward setting, details
			// 6 and 1 hide it, and other details change nothing.
			if (object != null)
				if (object instanceof CabReward) {

					// The tab switch is posted, so it runs after this callback returns, while the
					// progress update below runs at once.
					if (((CabReward) object).getRewardId() == 0)
						handler.post(new Runnable() {

							@Override
							public void run() {
								viewPager.setCurrentItem(1);
							}
						});
					setProgressVisible(getSettings().isRewardEnabled());

				} else {
					StatusInfo statusInfo = (StatusInfo) object;
					if (statusInfo.getStatusDetail().equals("5")) {
						setProgressVisible(getSettings().isRewardEnabled());
					} else if (statusInfo.getStatusDetail().equals("6") || statusInfo.getStatusDetail().equals("1")) {
						if (getSettings().isRewardEnabled()) {
						}
						setProgressVisible(false);
					}
				}
		}

	}

	@Override
	public void onPopupResult(Object result, int resultType, int resultCode, View selectedLayout) {
		if (resultType == Constants.EMAIL_INPUT) {
			// The entered email is stored in the field that signupRunnable reads when it runs.
			email = (String) result;
			if (Utility.isNetworkAvailable(context))
				startEmailSignup();
			else
				showError("", "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
		} else if (resultType == Constants.EXIT_ACTION) {
			closeMenu();
		} else if (resultType == Constants.NEW_USER_SIGNUP) {
			// Like a successful status reply and the skip button, this marks CALLED_PREF_REWARD as
			// 1 before leaving.
			SharePreferenceData.setPreference(context, "CALLED_PREF_REWARD", "1");
			Bundle bundle = new Bundle();
			bundle.putString("FROM_SCREEN", "Reward NewUser");
			SwitchMoblieNoFragment switchMoblieNoFragment = new SwitchMoblieNoFragment();
			switchMoblieNoFragment.setArguments(bundle);
			openFragment("Reward NewUser", switchMoblieNoFragment, false, true);
		} else if (resultType == Constants.SKIP_REWARD) {
			SharePreferenceData.setPreference(context, "CALLED_PREF_REWARD", "1");
			goHome();
			refresh();
		}
	}

	@Override
	public void onError(String result, int requestType) {
		// Null and empty messages are dropped without a dialog.
		if (result != null) {
			if (!result.equals("")) {
				showError("", result);
			}
		}
	}

	/**
	 * Sends the stored mobile number for verification. It is split on single spaces and used only
	 * when that gives exactly three parts: for a b c the mobile is b, while the country code comes
	 * from ComfortMainActivity.phoneParts[0] rather than from a. Any other count shows a dialog
	 * and builds no task.
	 */
	Runnable verifyMobileRunnable = new Runnable() {

		@Override
		public void run() {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String phoneNo = SharePreferenceData.getMobileNo02(context);
			String countryCode = "";
			String[] phoneNos = phoneNo.split(" ");
			if (phoneNos.length == 3) {
				countryCode = ComfortMainActivity.phoneParts[0];
				phoneNo = phoneNos[1];
				nameValuePairs.add(new BasicNameValuePair("countrycode", countryCode));
				nameValuePairs.add(new BasicNameValuePair("mobile", phoneNo));
				nameValuePairs.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
				mobileVerifyTask = new DownloadPostAsyncTask(context, nameValuePairs, APIConstants.MOBILE_VERIFY_URL, RewardSignupFragment.this, APIConstants.CAB_REWARD_REQUEST, true);
			} else {
				new DialogOK(context, "", "No Phone Number is added").show();
			}
		}
	};

	public void startMobileVerify() {
		// Cancels any earlier task and drops a still-queued runnable before posting, so at most
		// one verification is pending.
		if (mobileVerifyTask != null) {
			mobileVerifyTask.cancel(true);
			mobileVerifyTask = null;
		}
		handler.removeCallbacks(verifyMobileRunnable);
		handler.post(verifyMobileRunnable);
	}

	public void startEmailSignup() {
		// Same pattern for sign-up, so repeated email entries leave only the latest request
		// queued.
		if (signupTask != null) {
			signupTask.cancel(true);
			signupTask = null;
		}
		handler.removeCallbacks(signupRunnable);
		handler.post(signupRunnable);
	}

	Runnable signupRunnable = new Runnable() {

		@Override
		public void run() {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String phoneNo = SharePreferenceData.getMobileNo02(context);
			String countryCode = "";
			String[] phoneNos = phoneNo.split(" ");
			// Email, device id, name and salutation are always added; country code and mobile come
			// from the first two of exactly three space-separated parts, and any other count
			// builds no request.
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
			nameValuePairs.add(new BasicNameValuePair("name", SharePreferenceData.getUserName(context)));
			nameValuePairs.add(new BasicNameValuePair("salutation", SharePreferenceData.getTitle(context)));
			if (phoneNos.length == 3) {
				countryCode = phoneNos[0];
				phoneNo = phoneNos[1];
				nameValuePairs.add(new BasicNameValuePair("countrycode", countryCode));
				nameValuePairs.add(new BasicNameValuePair("mobile", phoneNo));
				signupTask = new DownloadPostAsyncTask(context, nameValuePairs, APIConstants.SIGNUP_URL, RewardSignupFragment.this, APIConstants.STATUS_REQUEST, true);
			} else {
				new DialogOK(context, "", "No Phone Number is added").show();
			}
		}
	};

	public void setupViews() {
		// Skip clicks reach this fragment's onClick, while the menu button has its own listener,
		// so onClick only handles skip.
		skipLayout.setOnClickListener(this);
		pagerAdapter = new RewardStartupViewPager(context, tabTitles, this);
		viewPager.setAdapter(pagerAdapter);
		tabHost.setTabs(tabTitles);
		tabHost.setViewPager(viewPager);
		menuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMenu();
			}
		});

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Clicks from other views are ignored and not passed on to BaseFragment.
		if (skipLayout.getId() == v.getId()) {
			SharePreferenceData.setPreference(context, "CALLED_PREF_REWARD", "1");
			goHome();
			refresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setActivity((FragmentActivity) context);
		// A new Handler for the calling thread's looper is made on every call, before anything
		// posts to it, and the arguments are read again.
		handler = new Handler();
		readArguments();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_reward_signup_fragment, null);
			ButterKnife.inject(this, rootView);
			setupViews();
			onHeaderSet("Reward NewUser");

		} else {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// Verification runs on every view creation, including when a cached rootView is reused.
		if (Utility.isNetworkAvailable(context))
			startMobileVerify();
		else
			showError("", "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
		// The root view must be focusable and focused for its key listener to receive the back
		// key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// The back key is consumed on both down and up, so default back handling never
				// runs, but only the up event acts, so one press opens one dialog or calls goBack
				// once.
				if (keyCode == KeyEvent.KEYCODE_BACK) {// keyCode == 4
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (showMenu) {
								new DialogOKCancel(context, "Are you sure you want to exit from the application?", RewardSignupFragment.this, Constants.EXIT_ACTION).show();
							} else {
								goBack();
							}
						}
					}
					return true;
				}
				return false;
			}
		});

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the addIgnoredView that onResume makes only when showMenu is true.
		if (showMenu)
			removeIgnoredView2(rewardLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (showMenu) {
			addIgnoredView(rewardLayout);
			menuLayout.setVisibility(View.GONE);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
		}
	}
}
