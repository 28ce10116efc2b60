/*
 * Hosts the app's main screen: one content area whose fragment is swapped per named tab, with a
 * side menu for moving between tabs. Each tab name keys its own fragment stack in tabStacks.
 * replaceContent pushes and shows screens, popFragment, popToRoot and resetCurrentTab unwind them,
 * and onBackPressed chooses among these. openTab either builds a tab's first screen or shows its
 * top one again, and handlePush maps a stored push to a tab on each resume. Dialog results come
 * back through onPopupResult and server replies through onSuccess and onError, while the static
 * currentTab is the shared state most navigation methods read or set.
 */
package com.obsatix.comfortaust;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Connection.RetrieveFeedbackFileAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.ResideMenu.ResideMenu;
import com.obsatix.comfortaust.CustomView.ResideMenu.ResideMenuItem;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogIntroCabReward;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Dialog.DialogSplashBanner;
import com.obsatix.comfortaust.Fragment.AboutFragment;
import com.obsatix.comfortaust.Fragment.BookingFragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.FavouriteListFragment;
import com.obsatix.comfortaust.Fragment.HistoryProgressListViewFragment;
import com.obsatix.comfortaust.Fragment.InviteFriendsFragment;
import com.obsatix.comfortaust.Fragment.MyCreditCardFragment;
import com.obsatix.comfortaust.Fragment.NewsAndAnnouncementFragment;
import com.obsatix.comfortaust.Fragment.ProfileFragment;
import com.obsatix.comfortaust.Fragment.RegisterACardFragment;
import com.obsatix.comfortaust.Fragment.RewardDetailFragment;
import com.obsatix.comfortaust.Fragment.RewardSignupFragment;
import com.obsatix.comfortaust.Fragment.StatusFragment2;
import com.obsatix.comfortaust.Fragment.SwitchMoblieNoFragment;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.CarType;
import com.obsatix.comfortaust.Parser.DLInfo;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Parser.Setting;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.message.BasicNameValuePair;

public class ComfortMainActivity extends FragmentActivity implements View.OnClickListener,
		JsonCallback, PopupCallback {

	/**
	 * Set once in onCreate by splitting the stored mobile number on spaces.
	 */
	public static String[] phoneParts;
	/**
	 * Set in onCreate and onResume and cleared in onDestroy, so it is null while no instance is
	 * alive.
	 */
	public static Activity currentActivity;
	/**
	 * Taken from the parsed settings in onCreate, and null until then.
	 */
	public static List<CarType> carTypes = null;
	public static List<CarType> promoCarTypes = null;

	/**
	 * Key into tabStacks for the tab being shown. replaceContent and openTab set it, and the back,
	 * reset and pop methods read it, so it must name a tab that has a stack.
	 */
	public static String currentTab = "Booking";
	/**
	 * Tab that was current when a menu item was last chosen, set by rememberAndClearTab.
	 */
	public static String savedTab = null;

	/**
	 * Cached parse of the stored settings, filled by getSettings on first use.
	 */
	private Setting settings;

	private DatabaseHandler databaseHandler;
	private DLInfo dlInfo;

	/**
	 * Badge definitons
	 */
	public boolean badgeEnabled = false;

	/**
	 * One back stack per tab name, with the root screen at the bottom and the shown screen on top.
	 * initTabStacks rebuilds it empty, which drops all earlier history.
	 */
	private HashMap<String, Stack<Fragment>> tabStacks;

	private ResideMenu resideMenu;
	/**
	 * Last dialog from showMessage, kept so that only one such dialog shows at a time.
	 */
	private Dialog currentDialog;
	private ResideMenuItem bookingItem;
	private ResideMenuItem statusItem;
	private ResideMenuItem profileItem;
	private ResideMenuItem creditCardItem;
	private ResideMenuItem favouritesItem;
	private ResideMenuItem historyItem;
	private ResideMenuItem newsItem;
	private ResideMenuItem inviteItem;
	private ResideMenuItem aboutItem;
	private ResideMenuItem historyItem2;
	private ResideMenuItem rewardItem;
	private ResideMenuItem switchMobileItem;
	private ResideMenuItem feedbackItem;
	/**
	 * Advertisement dialog, kept so showAdvertisement does not raise a second one over a visible
	 * one.
	 */
	private DialogOKCancel okCancelDialog;

	/**
	 * Calls to reportUsage since the last report was built.
	 */
	private int pendingCount;
	/**
	 * This field and popupCallback both point at this activity once onCreate runs, so tasks and
	 * dialogs given them report back here.
	 */
	private JsonCallback jsonCallback;

	/**
	 * Posts the 700 ms delayed returns to the booking home.
	 */
	private Handler handler;

	private PopupCallback popupCallback;

	/**
	 * Image banner from showAdvertisement, checked by its auto-dismiss timer before closing it.
	 */
	DialogSplashBanner splashBanner = null;

	// checked if from reward card
	private boolean openRewardOnStart = false;

	/**
	 * Emptying the Booking stack first makes the new booking screen its only entry. booking may be
	 * null (a favourite's row); its vehicle name is passed as the promo code only when non-empty.
	 */
	public void openBooking(AddressLocation pickup, AddressLocation dropoff, BookingInfo booking) {
		clearTabStack("Booking");
		Fragment fragment = new CreateNewBookingFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("PICKUP_ADD", pickup);
		bundle.putSerializable("DROPOFF_ADD", dropoff);
		bundle.putString("TEXT_TYPE_CAR", "TAXI");
		if (booking != null && booking.getVehicleName() != null && !booking.getVehicleName().isEmpty()) {
			bundle.putString("PROMO_CODE", booking.getVehicleName());
		}
		bundle.putSerializable("BOOKING_INFO", booking);
		fragment.setArguments(bundle);
		// The screen is added to the now empty stack, so it is the only entry and back treats it
		// as the tab's root.
		replaceContent("Booking", fragment, false, true);
	}

	/**
	 * Type codes map to tabs: 1, 2, 3 and 7 open Status, 4 History, 5 News, 8 Booking; 6 shows its
	 * message over the current tab. Any other type is ignored here, and a null type throws.
	 */
	public void handlePush(PushInfo pushInfo) {
		if (pushInfo != null) {
			if (pushInfo.getPushType().equals("1") || pushInfo.getPushType().equals("2")
					|| pushInfo.getPushType().equals("3") || pushInfo.getPushType().equals("7")) {
				currentTab = "Status";
				openTab(currentTab, pushInfo);
			} else if (pushInfo.getPushType().equals("4")) {// history
				currentTab = "History";
				openTab(currentTab, pushInfo);
			} else if (pushInfo.getPushType().equals("5")) {
				currentTab = "News & Announcements";
				openTab(currentTab, pushInfo);
			} else if (pushInfo.getPushType().equals("6")) {
				// Type 6 keeps the current tab, and openTab shows its top screen again with the
				// message dialog over it.
				openTab(currentTab, pushInfo);
			} else if (pushInfo.getPushType().equals("8")) {
				currentTab = "Booking";
				// A BookingFragment is pushed first and openTab then pushes a new-booking screen
				// on top, so back from the new booking lands on the booking home.
				Fragment fragment = new BookingFragment();
				replaceContent(currentTab, fragment, false, true);
				openTab(currentTab, pushInfo);
			}
		}
	}

	@Override
	public void onSuccess(Object result, int requestCode, int code) {
		// Feedback replies come from the RetrieveFeedbackFileAsyncTask started in onClick or
		// onPopupResult. The result text becomes the body of an email to the settings' feedback
		// address.
		if (requestCode == Constants.REQUEST_FEEDBACK) {
			String mobileNo[] = SharePreferenceData.getMobileNo02(this).split(
					" ");
			String mobile = "";
			// The stored number is expected as three space-separated parts and the first two are
			// joined, so "AA BBB CC" gives "AABBB". Any other part count leaves it empty.
			if (mobileNo.length == 3) {
				mobile = mobileNo[0] + mobileNo[1];
			}
			Utility.sendEmailReceipt(this, getString(R.string.send_feedback), "", "",
					result.toString(), getSettings().getFeedbackEmail(), true,
					SharePreferenceData.getTitle(this) + " "
							+ SharePreferenceData.getUserName(this), mobile, "", "",
					"");
		} else if (requestCode == Constants.REQUEST_FEEDBACK) {
			String mobileNo[] = SharePreferenceData.getMobileNo02(this).split(
					" ");
			String mobile = "";
			if (mobileNo.length == 3) {
				mobile = mobileNo[0] + mobileNo[1];
			}
			Utility.sendEmailReceipt(this, getString(R.string.send_feedback), "", "",
					result.toString(), getSettings().getFeedbackEmail(), true,
					SharePreferenceData.getTitle(this) + " "
							+ SharePreferenceData.getUserName(this), mobile, "", "",
					"");
		} else if (requestCode == APIConstants.REQUEST_UNREAD_COUNT) {
			if (result != null) {
				// A reply that is not a whole number makes parseInt throw, and a count of zero or
				// less does nothing.
				int unreadCount = Integer.parseInt(result.toString());
				if (unreadCount > 0) {
					onNewMessageCount(unreadCount);
				}
			}
		}
	}

	@Override
	public void onError(String message, int requestCode) {
		// Requests made with the silent code fail without a dialog, and every other failure shows
		// its message through showMessage.
		if (requestCode != APIConstants.REQUEST_SILENT)
			showMessage("", message);
	}

	/**
	 * Shows fragment in the content area and makes tag the current tab. With isAddToTab the
	 * fragment goes on that tab's stack, which must exist. Without it the screen is shown but back
	 * cannot return to it. State-loss commits let this run even after the activity's state has
	 * been saved.
	 */
	public void replaceContent(String tag, Fragment fragment, boolean isAnim,
			boolean isAddToTab) {
		currentTab = tag;
		if (isAddToTab) {
			Stack<Fragment> tabStack = tabStacks.get(tag);
			tabStack.push(fragment);
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (isAnim)
			fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		fragmentTransaction.replace(R.id.content, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Shows the given tab, handling an optional push
	 * 
	 * @param tab
	 * @param pushInfo
	 */
	public void openTab(String tab, PushInfo pushInfo) {

		currentTab = tab;
		// Type 8 always opens a fresh new-booking screen with the push's addresses and clears the
		// stored push, whatever tab was asked for.
		if (pushInfo != null && pushInfo.getPushType().equals("8")) {
			Bundle extras = new Bundle();
			extras.putBoolean("FROM_ADV_BOOKING", false);
			extras.putString("FROM_SCREEN", "Booking");
			extras.putString("TEXT_TYPE_CAR", "TAXI");
			extras.putSerializable("PICKUP_ADD", pushInfo.getPickupAddress());
			extras.putSerializable("DROPOFF_ADD", pushInfo.getDropoffAddress());
			Fragment fragment = new CreateNewBookingFragment();
			fragment.setArguments(extras);
			replaceContent("Booking", fragment, false, true);
			SharePreferenceData.setPushInfo(this, "");

		} else if (pushInfo != null && !pushInfo.getPushType().equals("6")) {
			// Other push types, except 6, empty the target tab and push a new screen carrying the
			// push. Tabs other than these three get no new screen, but the stored push is still
			// cleared.
			if (tab.equals("Status")) {
				// resetCurrentTab works on currentTab, which was set to tab just above, so this
				// empties the target tab.
				resetCurrentTab();
				Fragment fragment = new StatusFragment2();
				Bundle args = new Bundle();
				args.putSerializable("push", pushInfo);
				fragment.setArguments(args);
				replaceContent(tab, fragment, false, true);
			} else if (tab.equals("History")) {
				resetCurrentTab();
				Fragment fragment = new HistoryProgressListViewFragment();
				Bundle args = new Bundle();
				args.putSerializable("push", pushInfo);
				args.putString("FROM_SCREEN", "History");
				fragment.setArguments(args);
				replaceContent(tab, fragment, false, true);
			} else if (tab.equals("News & Announcements")) {
				resetCurrentTab();
				Fragment fragment = new NewsAndAnnouncementFragment();
				Bundle args = new Bundle();
				args.putSerializable("push", pushInfo);
				fragment.setArguments(args);
				replaceContent(tab, fragment, false, true);
			}
			SharePreferenceData.setPushInfo(this, "");
		} else {
			// Reached with no push or with type 6. An empty stack gets its root screen built, and
			// a non-empty one has its top screen shown again.
			Stack<Fragment> tabStack = tabStacks.get(tab);

			if (tabStack.size() == 0) {
				if (tab.equals("Booking")) {
					Bundle extras = new Bundle();
					extras.putBoolean("FROM_ADV_BOOKING", false);
					extras.putString("FROM_SCREEN", "Booking");
					extras.putString("TEXT_TYPE_CAR", "TAXI");

					// A non-null push here can only be type 6, because types 8 and the others took
					// the branches above.
					if (pushInfo != null) {
						if (pushInfo.getPickupAddress() != null) {
							extras.putSerializable("PICKUP_ADD", pushInfo.getPickupAddress());
						}
						if (pushInfo.getDropoffAddress() != null) {
							extras.putSerializable("DROPOFF_ADD", pushInfo.getDropoffAddress());
						}
					}
					Fragment fragment = new CreateNewBookingFragment();
					fragment.setArguments(extras);
					replaceContent("Booking", fragment, false, true);
				} else if (tab.equals("About")) {
					Fragment fragment = new AboutFragment();
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("History")) {
					Bundle args = new Bundle();
					args.putSerializable("push", pushInfo);
					args.putString("FROM_SCREEN", "History");
					Fragment fragment = new HistoryProgressListViewFragment();
					fragment.setArguments(args);
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("CabReward")) {
					Bundle args = new Bundle();
					Fragment fragment = new RewardDetailFragment();
					fragment.setArguments(args);
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("Reward NewUser")) {
					// Instead of a screen of its own, this tab shows the booking home with an
					// intro dialog over it, and only when reward is enabled.
					if (getSettings().isRewardEnabled()) {
						showBookingHome();
						new DialogIntroCabReward(this, this, true,
								Constants.REQUEST_INTRO_CAB_REWARD).show();
					}
				} else if (tab.equals("Profile")) {
					Bundle args = new Bundle();

					args.putSerializable("FROM_SCREEN", "");
					Fragment fragment = new ProfileFragment();
					fragment.setArguments(args);
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("Favourites")) {
					Fragment fragment = new FavouriteListFragment();
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("News & Announcements")) {
					Fragment fragment = new NewsAndAnnouncementFragment();
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("Survey")) {
					Bundle args = new Bundle();
					args.putSerializable("push", pushInfo);
					args.putString("FROM_SCREEN", "Survey");
					Fragment fragment = new HistoryProgressListViewFragment();
					fragment.setArguments(args);
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("Switch Mobile Number")) {
					Fragment fragment = new SwitchMoblieNoFragment();
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("Status")) {
					Fragment fragment = new StatusFragment2();
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("Credit Card")) {
					Fragment fragment = new MyCreditCardFragment();
					replaceContent(tab, fragment, false, true);
				} else if (tab.equals("Register A Card")) {
					Fragment fragment = new RegisterACardFragment();
					// This tab and Invite Friends are animated and never stacked. Their stack
					// stays empty, so each opening builds a new fragment and back treats the tab
					// as at its root.
					replaceContent(tab, fragment, true, false);
				} else if (tab.equals("Invite Friends")) {
					Fragment fragment = new InviteFriendsFragment();
					replaceContent(tab, fragment, true, false);
				}
			} else {
				// A Status stack that holds only its root is rebuilt with a new StatusFragment2
				// rather than showing the old one again.
				if (tab.equals("Status") && tabStacks.get("Status").size() == 1) {
					resetCurrentTab();
					Fragment fragment = new StatusFragment2();
					replaceContent(tab, fragment, false, true);
				} else
					replaceContent(tab, tabStack.lastElement(), false, false);
			}

			// The message dialog is raised after the tab's screen is placed, so it sits over that
			// screen.
			if (pushInfo != null && pushInfo.getPushType().equals("6")) {
				Dialog dialog = new DialogOK(this, "", pushInfo.getMessage());
				dialog.show();
				// remove push
				SharePreferenceData.setPushInfo(this, "");
			}
		}
	}

	/**
	 * Reports the view count of an item to the server
	 *
	 * @param type
	 * @param id
	 */
	public void reportUsage(String type, String id) {
		// Starting from zero, the first call raises the count to 1 and sends nothing. The second
		// call raises it to 2, builds a report with count 2 and resets to zero, so a report goes
		// out on every second call.
		pendingCount++;
		if (pendingCount > 1) {
			ArrayList params = new ArrayList<>();
			params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(this)));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("count", "" + pendingCount));
			// The count resets before the phone check. When the stored number does not split into
			// three parts, no report goes out and counting starts over.
			pendingCount = 0;
			String mobileNo[] = SharePreferenceData.getMobileNo02(this).split(" ");
			if (mobileNo.length == 3) {
				params.add(new BasicNameValuePair("countrycode", mobileNo[0]));
				params.add(new BasicNameValuePair("mobile", mobileNo[1]));
				new DownloadPostAsyncTask(this, params, APIConstants.URL_VIEW_COUNT, this,
						APIConstants.REQUEST_VIEW_COUNT, false);
			}
		}
	}

	public void onLocationToggled(boolean isGPSOn) {

	}

	public void setNewsCount(int newsCount) {
		// Requires setupResideMenu to have created the menu items.
		newsItem.setCount(newsCount);
	}

	@Override
	public void onPopupResult(Object selectedItem, int requestCode, int result, View v) {
		if (requestCode == Constants.REQUEST_MASTERCARD_PAIRING) {
			openTab("Mastercard pairing", null);
		} else if (requestCode == Constants.REQUEST_REWARD_POPUP
				|| requestCode == Constants.REQUEST_SPLASH_BANNER) {
			// Closing the reward popup or the splash banner returns to the booking home after 700
			// ms. This happens only with reward enabled, which showBookingHome also requires.
			if (getSettings().isRewardEnabled()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showBookingHome();
					}
				}, 700L);
			}
		} else if (requestCode == Constants.REQUEST_SELECT_TAB) {

			// A non-zero result first records a marker line, then deletes feedback older than the
			// cutoff and sends what remains. The reply reaches onSuccess under the feedback code.
			if (result != 0) {
				saveFeedbackMessage("Feedback will appear");
				databaseHandler.deleteFeedbackBefore(Utility.getFeedbackCutoffDate(this));

				List<String> feedback = databaseHandler.loadFeedback();
				new RetrieveFeedbackFileAsyncTask(this, feedback, Constants.REQUEST_FEEDBACK, jsonCallback, true);
			}

			// A name with no match leaves currentTab as it was, so that tab is opened again.
			if (selectedItem.toString().equals("About"))
				currentTab = "About";
			if (selectedItem.toString().equals("Booking"))
				currentTab = "Booking";
			if (selectedItem.toString().equals("Favourites"))
				currentTab = "Favourites";
			if (selectedItem.toString().equals("History"))
				currentTab = "History";
			if (selectedItem.toString().equals("News & Announcements"))
				currentTab = "News & Announcements";
			if (selectedItem.toString().equals("Profile"))
				currentTab = "Profile";
			if (selectedItem.toString().equals("Status"))
				currentTab = "Status";
			if (selectedItem.toString().equals("Survey"))
				currentTab = "Survey";
			if (selectedItem.toString().equals("Rate Your Driver"))
				currentTab = "Rate Your Driver";
			if (selectedItem.toString().equals("Switch Mobile Number"))
				currentTab = "Switch Mobile Number";
			if (selectedItem.toString().equals("Invite Friends"))
				currentTab = "Invite Friends";
			openTab(currentTab, null);
		} else if (requestCode == Constants.REQUEST_UPDATE) {
			// Any choice except CANCEL opens the store page for this package.
			if (!selectedItem.toString().equals("CANCEL")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obsatix.comfortaust"));
				startActivity(intent);
				// When the subtitle is "true" in any case, the activity finishes after opening
				// the store page.
				if (settings.getForceUpdate().equalsIgnoreCase("true")) {
					finish();
				}
			}
		} else if (requestCode == Constants.REQUEST_ADVERTISEMENT) {
			// OK opens the ad's target link when it has one and shows the booking home at once.
			// Any other choice waits 700 ms first.
			if (selectedItem.toString().equals("OK")) {
				String targetUrl = settings.getAdvertisement().getTargetUrl();
				if (targetUrl != null && !targetUrl.equals("")) {
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(targetUrl)));
				}

				showBookingHome();
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showBookingHome();
					}
				}, 700L);
			}
		} else if (requestCode == Constants.REQUEST_EXIT) {
			// Calls the framework's back handling directly, so the activity closes instead of
			// going back into the tab logic that raised this dialog.
			super.onBackPressed();
		}
	}

	public void setCurrentTab(String tab) {
		currentTab = tab;
	}

	public void saveFeedbackMessage(String feedback) {
		// The timestamp string serves as the stored record's id.
		String id = Utility.getTimestampGmt8();
		databaseHandler.saveFeedback(id, feedback);
	}

	public void setRewardMenuVisible(boolean isVisible) {
		// GONE rather than INVISIBLE, so the hidden item takes no space in the menu.
		if (isVisible)
			rewardItem.setVisibility(View.VISIBLE);
		else
			rewardItem.setVisibility(View.GONE);
	}

	public void onNewMessageCount(int count) {
		if (count > 0 && badgeEnabled) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the menu first, which passes on what the content should get, so
		// resideMenu must exist before the first touch.
		return resideMenu.dispatchTouchEvent(ev);
	}

	public void initHome() {
		// Order matters here. checkFirstRun sets the show-MasterPass flag that decides whether the
		// ad appears, and the ad and update dialogs are raised before the first screen is placed
		// under them.
		currentTab = "Booking";
		checkFirstRun();
		// The ad is skipped whenever checkFirstRun has just set the flag, that is on a first run
		// or after a version change.
		if (!SharePreferenceData.getShowMasterPass(this)) {
			showAdvertisement();
		}
		checkForUpdate();
		// A reward start goes straight to the sign-up screen on the Reward NewUser stack instead
		// of opening Booking.
		if (openRewardOnStart && getSettings().isRewardEnabled()) {
			Bundle args = new Bundle();
			args.putBoolean("SHOW_MENU_REWARD", true);
			Fragment fragment = new RewardSignupFragment();
			fragment.setArguments(args);
			replaceContent("Reward NewUser", fragment, false, true);
		} else
			openTab(currentTab, null);
	}

	public void showAdvertisement() {

		if (!Utility.isNetworkAvailable(this)) {
			return;
		}

		if (settings != null) {
			Advertisement advertisement = settings.getAdvertisement();

			if (advertisement != null && advertisement.getMessage() != null
					&& !advertisement.getMessage().equals("")) {

				// The negative button appears only when there is a link for OK to open.
				boolean hasNegative = false;
				if (advertisement.getTargetUrl() != null && !advertisement.getTargetUrl().equals("")) {
					hasNegative = true;
				}

				final boolean finalHasNegative = hasNegative;
				// A visible ad dialog is left as it is, and a new one is made only if none is
				// showing.
				if (okCancelDialog == null || !okCancelDialog.isShowing()) {
					okCancelDialog = new DialogOKCancel(this, advertisement.getMessage(), this,
							Constants.REQUEST_ADVERTISEMENT, finalHasNegative);
					okCancelDialog.show();
				}
			} else {
				// The image banner is used only when the ad has no text message.
				if (advertisement != null && advertisement.getImageUrl() != null
						&& !advertisement.getImageUrl().equals("")) {
					splashBanner = new DialogSplashBanner(this, popupCallback, settings.getAdvertisement());
					splashBanner.show();
					final Handler handler = new Handler();
					// After the banner time from settings, a banner that is still showing is
					// closed and reported as a splash-banner result, which leads to the booking
					// home when reward is enabled.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (splashBanner != null && splashBanner.isShowing()) {
								splashBanner.dismiss();
								onPopupResult("", Constants.REQUEST_SPLASH_BANNER, 0, null);
							}
						}
					}, Utility.parseSecondsToMillis(getSettings().getBannerShowTime()));
				}
			}
		}
	}

	/**
	 * Both codes default to 1, so failing to read either one leaves them unequal only by chance of
	 * the other, and failing to read both shows no prompt. The server's version code comes from
	 * the settings' Android version. A force-update flag of "true" (any case) gives an OK-only
	 * dialog with no "Later".
	 */
	public void checkForUpdate() {
		DialogOK dialog;
		int currentVersionCode = 1;
		int versionCode = 1;
		try {
			currentVersionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}

		try {
			versionCode = Integer.parseInt(getSettings().getAndroidVersion());
		} catch (Exception e) {
		}

		// For example, installed code 12 against a server value of "13" raises the prompt, and
		// against "12" it does not.
		if (currentVersionCode < versionCode) {
			if (getSettings().getForceUpdate().equalsIgnoreCase("true")) {
				dialog = new DialogOK("Update", this, "", "A new version is available.",
						Constants.REQUEST_UPDATE, this);
				dialog.show();
			} else {
				DialogOKCancel dialogOKCancel = new DialogOKCancel("Update", "Later", this,
						"A new version is available.", this, Constants.REQUEST_UPDATE);
				dialogOKCancel.show();
			}
		}
	}

	/**
	 * A stored code of 0, or one that differs from the installed code, sets the show-MasterPass
	 * flag, and a matching code clears it. The installed code is then saved, so only the first
	 * check after an install or update sees the flag set. Any failure leaves both stored values
	 * unchanged.
	 */
	public void checkFirstRun() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int currentVersionCode = packageInfo.versionCode;

			if (SharePreferenceData.getVersionCode(this) == 0) {
				SharePreferenceData.setShowMasterPass(this, true);
			} else if (SharePreferenceData.getVersionCode(this) != currentVersionCode) {
				SharePreferenceData.setShowMasterPass(this, true);
			} else {
				SharePreferenceData.setShowMasterPass(this, false);
			}
			SharePreferenceData.setVersionCode(this, currentVersionCode);
		} catch (Exception e) {

		}
	}

	/**
	 * Init tab stacks
	 */
	public void initTabStacks() {
		tabStacks = new HashMap<String, Stack<Fragment>>();
		tabStacks.put("Booking", new Stack<Fragment>());
		tabStacks.put("History", new Stack<Fragment>());
		tabStacks.put("Profile", new Stack<Fragment>());
		tabStacks.put("Status", new Stack<Fragment>());
		tabStacks.put("Switch Mobile Number", new Stack<Fragment>());
		tabStacks.put("Favourites", new Stack<Fragment>());
		// Reward tabs get stacks only when reward is enabled, so with reward off, looking up those
		// tabs finds no stack.
		if (getSettings().isRewardEnabled()) {
			tabStacks.put("CabReward", new Stack<Fragment>());
			tabStacks.put("Reward NewUser", new Stack<Fragment>());
		}
		tabStacks.put("News & Announcements", new Stack<Fragment>());
		tabStacks.put("Survey", new Stack<Fragment>());
		tabStacks.put("About", new Stack<Fragment>());
		tabStacks.put("Rate Your Driver", new Stack<Fragment>());
		tabStacks.put("Mastercard pairing", new Stack<Fragment>());

		tabStacks.put("Credit Card", new Stack<Fragment>());
		tabStacks.put("Register A Card", new Stack<Fragment>());
		tabStacks.put("Invite Friends", new Stack<Fragment>());
	}

	public void showBookingHome() {
		// Does nothing with reward disabled. currentTab is set before the reset so the Booking
		// stack is the one emptied, and a BookingFragment then becomes its new root, carrying the
		// link data and the reward and MasterPass flags.
		if (getSettings().isRewardEnabled()) {
			setCurrentTab("Booking");
			resetCurrentTab();
			Fragment fragment = new BookingFragment();
			Bundle args = new Bundle();
			args.putSerializable("dl", dlInfo);
			args.putBoolean("SHOW_SIGNUP_REWARD", getSettings().isRewardEnabled());
			args.putBoolean("SHOW_MP", SharePreferenceData.getShowMasterPass(this));
			fragment.setArguments(args);
			replaceContent("Booking", fragment, false, true);
		}
	}

	public void closeActivity() {
		finish();
	}

	public void resetCurrentTab() {
		// Shows the tab's root screen but leaves its stack empty, unlike popToRoot, which keeps
		// the root, so the next screen pushed becomes the new root.
		Stack<Fragment> tabStack = tabStacks.get(currentTab);

		if (tabStack != null && tabStack.size() > 0) {
			Fragment fragment = tabStack.firstElement();
			while (tabStack.size() > 0) {
				tabStack.pop();
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Pop current tab back to its first screen
	 */
	public void popToRoot() {
		// For example, a stack of A, B, C becomes just A, and A is shown.
		Stack<Fragment> tabStack = tabStacks.get(currentTab);

		if (tabStack != null && tabStack.size() > 0) {
			Fragment fragment = tabStack.firstElement();
			while (tabStack.size() > 1) {
				tabStack.pop();
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public Setting getSettings() {
		// Parsed only once, so later changes to the stored setting data are not seen while this
		// instance lives.
		if (settings == null)
			settings = ParserHelper.parseSetting(SharePreferenceData
					.getSettingData(this));
		return settings;
	}

	@Override
	public void onBackPressed() {
		// currentTab must have a stack here. With more than one screen the top one is popped. At
		// the root of Booking an exit confirmation appears, and its OK reaches the exit branch of
		// onPopupResult.
		if (tabStacks.get(currentTab).size() <= 1) { // at root
			if (currentTab.equals("Booking")) {
				DialogOKCancel busyDialog = new DialogOKCancel(this, "Are you sure you want to exit from the application?",
						popupCallback, Constants.REQUEST_EXIT);
				busyDialog.show();
			} else {
				// On any other tab, the tab is emptied and its root shown, then Booking's root
				// replaces it. If Booking is empty, popToRoot does nothing and the emptied tab's
				// root stays on screen.
				resetCurrentTab();
				currentTab = "Booking";
				popToRoot();
			}
		} else {
			popFragment();
		}
	}

	@Override
	public void onClick(View view) {
		// Menu choices save and clear the tab being left, then open the chosen tab, and the menu
		// closes after any click.
		if (view == switchMobileItem) {
			rememberAndClearTab();
			openTab("Switch Mobile Number", null);
		}
		if (view == profileItem) {
			rememberAndClearTab();
			openTab("Profile", null);
		} else if (view == bookingItem) {
			rememberAndClearTab();
			openTab("Booking", null);
		} else if (view == statusItem) {
			rememberAndClearTab();
			openTab("Status", null);
		} else if (view == favouritesItem) {
			rememberAndClearTab();
			openTab("Favourites", null);
		} else if (view == historyItem) {
			rememberAndClearTab();
			openTab("History", null);
		} else if (view == newsItem) {
			rememberAndClearTab();
			openTab("News & Announcements", null);
		} else if (view == historyItem2) {
			rememberAndClearTab();
			openTab("History", null);
		} else if (view == aboutItem) {
			rememberAndClearTab();
			openTab("About", null);
		} else if (view == feedbackItem) {
			// Feedback does not change the tab. It sends the stored feedback, and the reply is
			// handled in onSuccess.
			List<String> feedback = databaseHandler.loadFeedback();
			new RetrieveFeedbackFileAsyncTask(this, feedback, Constants.REQUEST_FEEDBACK, jsonCallback, true);
		} else if (view == creditCardItem) {
			rememberAndClearTab();
			openTab("Credit Card", null);
		} else if (view == inviteItem) {
			rememberAndClearTab();
			openTab("Invite Friends", null);
		} else if (view == rewardItem) {
			rememberAndClearTab();
			openTab("CabReward", null);
		}
		resideMenu.closeMenu();
	}

	public void rememberAndClearTab() {
		savedTab = currentTab;
		if (savedTab == "Switch Mobile Number" || savedTab == "Profile" || savedTab == "History"
				|| savedTab == "News & Announcements" || savedTab == "History" || savedTab == "About") {
			clearTabStack(savedTab);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_comfort_main);

		popupCallback = this;
		handler = new Handler();

		currentActivity = this;
		databaseHandler = new DatabaseHandler(this);
		jsonCallback = this;
		// Settings are loaded before initTabStacks because that method reads the reward flag.
		settings = getSettings();
		carTypes = settings.getCarTypes();
		promoCarTypes = settings.getVipCarTypes();
		phoneParts = SharePreferenceData.getMobileNo02(this).split(" ");

		initTabStacks();
		// With a stored push, home setup is skipped here, and onResume then routes the push
		// through handlePush.
		if (SharePreferenceData.getPushInfo(this) == null) {
			if (this.getIntent() != null && this.getIntent().getExtras() != null) {
				String to = this.getIntent().getExtras().getString("to");
				dlInfo = (DLInfo) this.getIntent().getExtras().getSerializable("dl");
				if (dlInfo != null) {
					initHome();
				} else if (to != null && to.equals("reward")) {
					// go to my reward
					openRewardOnStart = true;
					initHome();
				} else {
					initHome();
				}
			} else {
				initHome();
			}
		}

		// The menu is built after initHome, and its reward item can be shown or hidden only once
		// it exists.
		setupResideMenu();
		setRewardMenuVisible(getSettings().isRewardEnabled());

		// check current tab
		if (getIntent().getStringExtra("CURRENT_TAB") != null) {
			// Only the Register A Card value is acted on, and the extra is then removed from the
			// stored intent.
			if (getIntent().getStringExtra("CURRENT_TAB").equals("Register A Card")) {
				openTab("Register A Card", null);
			}
			this.getIntent().removeExtra("CURRENT_TAB");
		}

		// The location request's result arrives in onRequestPermissionsResult, whose first case
		// then asks for the call permission.
		UILApplication.checkLocationPermission(this);
		if (!UILApplication.isLocationPermissionGranted()) {
			UILApplication.requestLocationPermission(this);
		}
	}

	@Override
	protected void onDestroy() {
		currentActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so the reads below see the new extras. All stacks are rebuilt
		// empty, and unlike onCreate the reward flag is recomputed, so an intent without "reward"
		// turns it off.
		setIntent(intent);

		initTabStacks();
		if (SharePreferenceData.getPushInfo(this) == null) {
			if (getIntent() != null && getIntent().getExtras() != null) {
				String to = getIntent().getExtras().getString("to");
				dlInfo = (DLInfo) getIntent().getExtras().getSerializable("dl");
				openRewardOnStart = to != null && to.equals("reward");
			}
			initHome();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 1 is handled as the location result. A grant is recorded, and if
			// location is off the user is asked to turn it on. The call permission is then
			// requested whenever any result came back, granted or not.
			case 1: {
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						UILApplication.grantLocationPermission();
						if (!Utility.isLocationEnabled(this)) {
							DialogOKCancel dialogOKCancel = new DialogOKCancel(this, "Please turn on  GPS to get your current location",
									this, Constants.REQUEST_GPS_SETTINGS);
							dialogOKCancel.show();
						}
					}
					UILApplication.checkCallPermission(this);
					if (!UILApplication.isCallPermissionGranted()) {
						UILApplication.requestCallPermission(this);
					}
				}
				return;
			}
			case 2: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					UILApplication.grantCallPermission();
				}
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		currentActivity = this;
		// While set, NotificationBroadcastReceiver hands booking pushes to the screen shown.
		SharePreferenceData.setBgRunning(this, true);
		PushInfo pushInfo = SharePreferenceData.getPushInfo(this);
		// everytime open app, check if there is push
		if (pushInfo != null) {
			handlePush(pushInfo);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cleared whenever the activity leaves the foreground, pairing with the set in onResume.
		SharePreferenceData.setBgRunning(this, false);
		super.onPause();
	}

	public void updateMenuBackground() {
		Calendar c = Calendar.getInstance();
		// HOUR runs 0 to 11 and AM_PM is 0 for morning. At 7 PM (7, 1) and at 3 AM (3, 0) the
		// first background is chosen, while at 10 AM (10, 0) or any time with hour 5 the second is
		// used.
		int hours = c.get(Calendar.HOUR);
		int ampm = c.get(Calendar.AM_PM);
		if (hours > 5 && ampm != 0 || hours < 5 && ampm != 1)
			resideMenu.setBackground(R.drawable.g81);
		else
			resideMenu.setBackground(R.drawable.g22);
	}

	public void setupResideMenu() {
		// Builds the side menu once from onCreate. Every item reports clicks to onClick, which
		// tells them apart by reference.
		resideMenu = new ResideMenu(this);
		updateMenuBackground();
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);

		resideMenu.setScaleValue(0.5f);
		resideMenu.setSwipeDirectionDisable(1);

		// create menu items
		bookingItem = new ResideMenuItem(this, getResources().getString(R.string.title_booking));
		statusItem = new ResideMenuItem(this, getResources().getString(R.string.title_status));
		profileItem = new ResideMenuItem(this, getResources().getString(R.string.title_profile));
		favouritesItem = new ResideMenuItem(this, getResources().getString(R.string.title_favourites));
		historyItem = new ResideMenuItem(this, getResources().getString(R.string.title_history));
		newsItem = new ResideMenuItem(this, getResources().getString(R.string.title_news));
		creditCardItem = new ResideMenuItem(this, "My Credit Cards");
		aboutItem = new ResideMenuItem(this, getResources().getString(R.string.title_about), true);
		feedbackItem = new ResideMenuItem(this, getResources().getString(R.string.title_feedback));
		inviteItem = new ResideMenuItem(this, getResources().getString(R.string.invite_friends));
		switchMobileItem = new ResideMenuItem(this, "Switch Mobile Number");

		profileItem.setOnClickListener(this);

		profileItem.setOnClickListener(this);
		bookingItem.setOnClickListener(this);
		statusItem.setOnClickListener(this);
		favouritesItem.setOnClickListener(this);
		historyItem.setOnClickListener(this);
		creditCardItem.setOnClickListener(this);
		newsItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		inviteItem.setOnClickListener(this);
		switchMobileItem.setOnClickListener(this);

		resideMenu.addMenuItem(bookingItem, 0);
		resideMenu.addMenuItem(statusItem, 0);
		resideMenu.addMenuItem(profileItem, 0);
		resideMenu.addMenuItem(switchMobileItem, 0);
		resideMenu.addMenuItem(creditCardItem, 0);

		// The reward item is always added, and onCreate hides it through setRewardMenuVisible when
		// reward is off.
		rewardItem = new ResideMenuItem(this, getResources().getString(R.string.title_reward));
		rewardItem.setOnClickListener(this);
		resideMenu.addMenuItem(rewardItem, 0);

		resideMenu.addMenuItem(favouritesItem, 0);
		resideMenu.addMenuItem(newsItem, 0);
		resideMenu.addMenuItem(historyItem, 0);
		resideMenu.addMenuItem(inviteItem, 0);

		resideMenu.addMenuItem(aboutItem, 0);
		resideMenu.addMenuItem(feedbackItem, 0);
	}

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void onMenuClosed() {

		}

		@Override
		public void onMenuOpened() {

		}
	};

	/**
	 * Pop current screen
	 */
	public void popFragment() {
		// Removes the top screen and shows the new top. If nothing remains the activity finishes,
		// though onBackPressed only calls this with two or more screens on the stack.
		Stack<Fragment> tabStack = tabStacks.get(currentTab);

		if (tabStack != null && tabStack.size() > 0) {
			Fragment fragment = tabStack.lastElement();

			tabStack.remove(tabStack.size() - 1);
			if (tabStack != null && tabStack.size() > 0) {
				fragment = tabStack.lastElement();

				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				getSupportFragmentManager().popBackStack();
				transaction.replace(R.id.content, fragment);
				transaction.commit();
			} else {
				finish();
			}
		}
	}

	public void removeIgnoredView(View v) {
		resideMenu.removeIgnoredView(v);
	}

	public void clearTabStack(String savedTab) {
		// Empties only the record of screens and leaves what is on screen unchanged, so the caller
		// must show something next, as openBooking does.
		Stack<Fragment> tabStack = tabStacks.get(savedTab);
		if (tabStack != null && tabStack.size() > 0) {
			while (tabStack.size() > 0) {
				tabStack.pop();
			}
		}
	}

	public void openMenu() {
		resideMenu.openMenu(0);
	}

	public void setIgnoreView(View viewpager) {
		resideMenu.addIgnoredView(viewpager);

	}

	/**
	 * Show common alert dialog
	 *
	 * @param title
	 * @param content
	 */
	public void showMessage(String title, String content) {
		// A new dialog is made only when none exists, or when the last one is closed and the
		// activity is not finishing. While one is visible, later messages are dropped.
		if (currentDialog == null || (!currentDialog.isShowing() && !isFinishing())) {
			// show new dialog
			currentDialog = new DialogOK(this, title, content);
			currentDialog.show();
		}
	}
}
