/*
 * Launch screen that decides where the user goes after start-up. On create it logs two launch
 * events, seeds two reward preferences and migrates legacy favourites. On each resume it either
 * follows a deep link, downloads the settings JSON, or falls back to settings cached from an
 * earlier run. The settings request is sent by fetchData and answered through onSuccess/onError,
 * and both lead to handleIntent, which captures deep-link query parameters into a DLInfo and calls
 * launchMainScreen. When nothing is cached and nothing can be fetched, an OK dialog is shown whose
 * result (onPopupResult) retries fetchData.
 */
package com.obsatix.comfortaust;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.DownloadAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Fragment.StatusFragment2;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.DLInfo;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.Journey;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends FragmentActivity implements
		JsonCallback, PopupCallback {

	private RelativeLayout backgroundLayout;
	private Handler handler = null;
	private DialogOK dialog;
	private JsonCallback callback;
	/**
	 * Stays null unless handleIntent parsed a deep link; it is still passed as the "dl" extra when
	 * null.
	 */
	private DLInfo deepLinkInfo;
	/**
	 * Stored mobile string split on spaces, computed once in onCreate; handleIntent treats exactly
	 * three parts as a registered user and anything else as no deep-link handling.
	 */
	public String[] credentialParts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		callback = this;
		handler = new Handler();
		initViews();
		// Resets static state of other screens so the session starts on the Booking tab with no
		// pending push callback.
		StatusFragment2.pushCallback = null;
		ComfortMainActivity.currentActivity = null;
		ComfortMainActivity.currentTab = "Booking";
		logEvent("Did become active.");
		logEvent("Launch");
		// An empty string from getPreference means the key was never set, so defaults are written
		// only on first launch and later user choices are kept.
		if (SharePreferenceData.getPreference(this,
				"SHOW_REWARD").equals("")) {
			SharePreferenceData.setPreference(this, "SHOW_REWARD",
					"true");
		}
		if (SharePreferenceData.getPreference(this,
				"NO_SHOW_REWARD").equals("")) {
			SharePreferenceData.setPreference(this, "NO_SHOW_REWARD",
					"false");
		}
		credentialParts = SharePreferenceData.getMobileNo02(this).split(" ");
		migrateLegacyData();
	}

	@Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }
	
	@Override
	protected void onResume() {
		// Clears any leftover dialog before the branches below may open a new one.
		dismissDialog(); 
		super.onResume();
		// A deep link is followed directly only when cached settings exist; a link arriving
		// without settings goes through the fetch path, and handleIntent re-reads
		// getIntent().getData() after the download, so the link is still captured.
		Uri data = getIntent().getData();
		if (data != null && data.getScheme().equals("ComfortDelGroTaxi")
				&& !SharePreferenceData.getSettingData(this).equals("")) {
			handleIntent();
		} else if (Utility.isNetworkAvailable(this)) {
			onNetworkReady();
			// The response arrives later in onSuccess or onError, tagged with REQ_GET_SETTINGS.
			fetchData();
		} else {
			DatabaseHandler databaseHandler = new DatabaseHandler(this);
			// Offline with cached settings the app continues; offline on a first run there is
			// nothing to show.
			if (!SharePreferenceData.getSettingData(this).equals("")) {
				handleIntent();
			} else {
				showErrorDialog("Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
			}
		}
		
	}

	public void initViews() {
		Tracker mTracker = ((UILApplication) getApplication()).getTracker();
		mTracker.setScreenName("Splash Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		backgroundLayout = (RelativeLayout) findViewById(R.id.rl_bg);
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR);
		int PM = cal.get(Calendar.AM_PM);
		if ((hour > 5 && PM == 0) || (hour < 5 && PM == 1))
			backgroundLayout.setBackgroundResource(R.drawable.bg);
		else
			backgroundLayout.setBackgroundResource(R.drawable.bg);
		TextView appName1 = (TextView) findViewById(R.id.tv_app_name1);
		TextView appName2 = (TextView) findViewById(R.id.tv_app_name2);
		TextView getReady = (TextView) findViewById(R.id.tv_get_ready);
	}

	public void fetchData() {
		// Credentials are appended only for exactly three parts with the first two non-empty, e.g.
		// "65 91234567 abc" gives "&countrycode=65&mobile=91234567"; otherwise the URL carries
		// only deviceUDID.
		String[] credentials = SharePreferenceData.getMobileNo02(this).split(
				" ");
		String credential = "";
		if (credentials.length == 3) {
			if (!credentials[0].equals("") && !credentials[1].equals(""))
				credential = "&countrycode=" + credentials[0] + "&mobile="
						+ credentials[1];
		}
		String build = APIConstants.GET_SETTINGS_URL
				+ "?deviceUDID=" + Utility.getDeviceId(this)
				+ credential;
 		// This activity is passed as the callback, so its onSuccess or onError receives the
 		// result; the task object itself is not kept.
 		new DownloadAsyncTask(this, build, APIConstants.REQ_GET_SETTINGS, this,
				false);
	 	
	} 

	public void handleIntent() {
		// Offline, or without three credential parts, the main screen opens without reading the
		// link.
		if (Utility.isNetworkAvailable(this)){
			if (credentialParts == null || credentialParts.length != 3) {
				launchMainScreen();
			} else {
				Uri data = getIntent().getData();
				if (data != null) {
					if (data.getScheme().equals("ComfortDelGroTaxi")) {
						String starting_address, starting_lat, ending_address, ending_lat, starting_longitude, starting_addressreference, ending_longitude;
						starting_address = data.getQueryParameter("startingAddress");
						starting_lat = data.getQueryParameter("startingLat");
						starting_longitude = data.getQueryParameter("startingLong");
						starting_addressreference = data.getQueryParameter("startingAddressreference");
						String pickuppoint = data.getQueryParameter("pickupPoint");
						String endingAddressreference = data.getQueryParameter("endingAddressreference");
						ending_address = data.getQueryParameter("endingAddress");
						ending_lat = data.getQueryParameter("endingLat");
						ending_longitude = data.getQueryParameter("endingLong");
						String myPromoCode = data.getQueryParameter("promoCode");
						String action = data.getQueryParameter("action");
						// Parameters missing from the URI come back as null from getQueryParameter
						// and are stored as null in the DLInfo.
						deepLinkInfo = new DLInfo(action, starting_address, starting_lat, starting_longitude, starting_addressreference, pickuppoint, ending_address, ending_lat, ending_longitude, endingAddressreference, myPromoCode);
					}
				}
				// Runs whether or not the scheme matched; deepLinkInfo keeps its previous value if
				// it did not.
				launchMainScreen();
			}	
		}else {
			launchMainScreen();
		}
		
	}

	@Override
	public void onSuccess(Object data, int reqId, int responseCode) {
		// Responses for any other request id are ignored.
		if (reqId == APIConstants.REQ_GET_SETTINGS) {
			if (data != null) {
				// The raw response text becomes the cached settings that launchMainScreen parses
				// and later offline launches fall back on.
				SharePreferenceData.setSettingData(this, data.toString());
				handleIntent();
			} else {
				if (!SharePreferenceData.getSettingData(this).equals("")) {
					handleIntent();
				} else {
					showErrorDialog("Error on parsing data, Please try again");
				}
			}
		}
	}

	@Override
	public void onError(String err, int reqId) {
		DatabaseHandler databaseHandler = new DatabaseHandler(this);
		// A failed download still proceeds when settings from an earlier run are cached; the error
		// text is shown only when none exist.
		if (!SharePreferenceData.getSettingData(this).equals("")) {
			handleIntent();
		} else {
			showErrorDialog(err);
		}
	}

	public void launchMainScreen() {
		// Users without the main-page flag go to sign-up; finish() keeps the splash off the back
		// stack in every branch.
		if (!SharePreferenceData.getMainPage(this)) {
			Intent intent = new Intent(SplashScreenActivity.this,
					SignupActivity.class);
			startActivity(intent);
			finish();
		} else if (SharePreferenceData.getSettingData(this) != null) {
			if (ParserHelper.parseSetting(SharePreferenceData.getSettingData(this)).isRewardEnabled()
					&& SharePreferenceData.getPreference(this, "CALLED_PREF_REWARD").equals("")) {
				Intent intent = new Intent(SplashScreenActivity.this,
						ComfortMainActivity.class);
				intent.putExtra("to", "reward");
				intent.putExtra("dl", deepLinkInfo);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(SplashScreenActivity.this,
						ComfortMainActivity.class);
				intent.putExtra("dl", deepLinkInfo);
				startActivity(intent);
				finish();
			}
		}
	}

	public void showErrorDialog(String errMsg) {
		// Prevents stacked dialogs when more than one path reports an error while a dialog is
		// already visible.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new DialogOK(this, "", errMsg, Constants.RETRY_DIALOG_ID, this);
			dialog.show();
		}
	}

	@Override
	public void onPopupResult(Object date, int rId, int rCode, View emailEt) {
		// Only the retry dialog is handled; retrying reruns fetchData, and the callbacks then
		// decide again between launching and showing the error.
		if (rId == Constants.RETRY_DIALOG_ID) {
			fetchData();
		}
	}

	public void logEvent(String message) {
		// Each call writes one timestamped row through saveFeedback, so onCreate adds two rows per
		// launch.
		String now = Utility.getTimestampGmt8();
		DatabaseHandler databaseHandler = new DatabaseHandler(this);
		databaseHandler.saveFeedback(now, message);
	}

	public void onNetworkReady() {
	}

	// Copies saved locations and journeys from the old tables into the favourites database once
	public void migrateLegacyData() {
		// The flag is set only after a successful insert, so if both legacy lists are empty the
		// check runs again on every launch.
		if(!SharePreferenceData.getReadFav(this)){
			DatabaseHandler databaseHandler = new DatabaseHandler(this);
			List<AddressLocation> array = databaseHandler.loadFavLocations();
			List<Journey> journeyList = databaseHandler.loadFavJourneys();
			if (array != null && array.size() > 0) {
				for (int j = 0; j < array.size(); j++) {
					AddressLocation location = array.get(j);
					if (location != null) {
						try {
							// Each legacy location becomes a favourite JSON with title, imageId
							// and a "pickup" object, filled from the getters exactly as named.
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("title", location.getBuildingName());
							jsonObject.put("imageId", location.getPostalCode());
							if (location != null) {
								JSONObject jsonDest = new JSONObject();
								jsonDest.put("address", location.getUnitNumber());
								jsonDest.put("latitude", location.getStreetNumber());
								jsonDest.put("longitude", location.getStreetName());
								jsonDest.put("pickuppoint", location.getCountry());
								jsonDest.put("addressID", location.getRegion());
								jsonDest.put("addressRef", location.getCity());
								jsonObject.put("pickup", jsonDest);
							}

							DatabaseFavHandler favHandler = new DatabaseFavHandler(
									this);
							String setValue = location.getCity();
							// The order value is the current count plus one so each insert
							// appends, e.g. 2 existing favourites give order 3; the type flag
							// false marks a location.
							FavouriteInfo info = new FavouriteInfo(0,
									favHandler.getCount() + 1, setValue, "", false,
									jsonObject.toString());
							favHandler.insertFavourite(info);
							SharePreferenceData.setReadFav(this, true);
						} catch (Exception e) {

						}

					}
				}

				if (array != null && array.size() > 0) {
					// Runs once after the loop with the whole loaded list, whatever happened to
					// individual inserts.
					databaseHandler.clearFavLocations(array);
				}
			}

			if (journeyList != null && journeyList.size() > 0) {
				for (int j = 0; j < journeyList.size(); j++) {
					Journey location = journeyList.get(j);
					try {
						if (location != null) {
							// Journeys get both a "pickup" and a "dropOff" object and are inserted
							// with the type flag true.
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("title", location.getEndTime());
							jsonObject.put("imageId", location.getRiderName());
							JSONObject jsonDest = new JSONObject();
							jsonDest.put("address", location.getToStop());
							jsonDest.put("latitude", location.getStatus());
							jsonDest.put("longitude", location.getVehicleNo());
							jsonDest.put("pickuppoint", location.getCreatedAt());
							jsonDest.put("addressID", location.getDuration());
							jsonDest.put("addressRef", location.getDropoffLabel());
							jsonObject.put("pickup", jsonDest);
							JSONObject jsonDest1 = new JSONObject();
							jsonDest1.put("address", location.getFare());
							jsonDest1.put("latitude", location.getDriverName());
							jsonDest1.put("longitude", location.getDistance());
							jsonDest1.put("addressID", location.getPickupLabel());
							jsonDest1.put("addressRef", location.getRating());
							
							jsonObject.put("dropOff", jsonDest1);
							DatabaseFavHandler favHandler = new DatabaseFavHandler(this);
							String strRate = "";
							// The rate label uses getRating when getDriverName is neither "" nor
							// "0.0", otherwise getFare; e.g. a driver name of "0.0" selects the
							// fare.
							if(!location.getDriverName().equals("") && !location.getDriverName().equals("0.0"))
								strRate = location.getRating();
							else
								strRate = location.getFare();
							FavouriteInfo info = new FavouriteInfo(0,
									favHandler.getCount() + 1, location.getDropoffLabel(), strRate, true, jsonObject.toString());
							favHandler.insertFavourite(info);
							SharePreferenceData.setReadFav(this, true);
						}
					} catch (JSONException e) {

					}

				}
				if (journeyList != null && journeyList.size() > 0) {
					// Legacy journeys are cleared with the full loaded list, as for locations.
					databaseHandler.clearFavJourneys(journeyList);
				}
			}
		}
	}

	public void dismissDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
	}
}
