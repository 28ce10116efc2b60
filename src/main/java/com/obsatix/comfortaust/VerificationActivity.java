/*
 * Screen that collects a four-digit one-time code and sends it, with the registration details from
 * the launching intent, to the register endpoint. On success it stores the profile locally and
 * opens the main activity. Four fields move focus forward as text is entered and back on delete
 * (onKey), and any change that leaves all four filled submits automatically. The resend button
 * opens a mobile-number dialog whose result reaches onPopupResult, which updates mobile and
 * countryCode and calls requestOtp. Request results return through onSuccess or onError, keyed by
 * the API id given to DownloadPostAsyncTask.
 */
package com.obsatix.comfortaust;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogFillMobileNo;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click, key, JSON and popup callback, so every dialog and request reports back to
 * this instance.
 */
public class VerificationActivity extends FragmentActivity implements View.OnClickListener, View.OnKeyListener, JsonCallback, PopupCallback {

	private Context context;
	private TextView verifyButton;
	private RelativeLayout backgroundLayout;
	private EditText otpDigit1;
	private EditText otpDigit2;
	private EditText otpDigit3;
	private EditText otpDigit4;
	private TextView resendMobileButton;
	/**
	 * Set from the intent extras and replaced when the resend dialog returns a new number; this
	 * value is sent with both the OTP and register requests.
	 */
	private String mobile;
	private String countryCode;
	private String username;
	private String email;
	private String title;
	/**
	 * Sent as the string "true" or "false" in comRef, and chooses which profile preset is stored
	 * after registration.
	 */
	private boolean pushEnabled;
	private String referralCode;

	private Handler handler;
	/**
	 * Holds this activity, assigned in onCreate, and is handed to the resend dialog as its result
	 * receiver.
	 */
	private PopupCallback popupCallback;
	/**
	 * Read by handleBackPress; while false the back key does nothing.
	 */
	public boolean backPressAllowed = false;
	public DialogOK currentDialog = null;


	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, so the two ids must differ in the layout.
		if (verifyButton.getId() == v.getId()) {
			validateAndSubmitOtp();
		}
		else if (resendMobileButton.getId() == v.getId()) {
			// Pre-fills the dialog with the current country code and number; its result arrives in
			// onPopupResult under POPUP_FILL_MOBILE_NO.
			new DialogFillMobileNo(context, popupCallback, Constants.POPUP_FILL_MOBILE_NO, countryCode, mobile).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_verification);

		popupCallback = this;
		handler = new Handler();
		// Must be set before setupViews, which loads typeface names from string resources through
		// context.
		context = this;
		// Runs before setupViews so the fields sent by later requests are already filled.
		readIntentExtras();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		// Hide the keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the first OTP field's window token, so this relies on setupViews having assigned
		// otpDigit1.
		imm.hideSoftInputFromWindow(otpDigit1.getWindowToken(), 0);

		super.onDestroy();
	}

	@Override
	public boolean onKey(View view, int key, KeyEvent event) {
		// Acts only on key release. A delete in field 2, 3 or 4 moves focus to the previous field
		// and clears it; for example, a delete in field 3 empties field 2. Returning false lets
		// the field still handle the key itself.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (key == KeyEvent.KEYCODE_DEL) {
				if (view == otpDigit2) {
					otpDigit1.requestFocus();
					otpDigit1.setText("");
				}
				else if (view == otpDigit3) {
					otpDigit2.requestFocus();
					otpDigit2.setText("");
				}
				else if (view == otpDigit4) {
					otpDigit3.requestFocus();
					otpDigit3.setText("");
				}
			}
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Show the keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(otpDigit1.getWindowToken(), 0);

		// The main-page flag is set on successful registration, so returning to this screen
		// afterwards closes it at once.
		if (SharePreferenceData.getMainPage(context)) {
			finish();
		}

		try {
			Integer.parseInt(ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getOtpResendInterval());
		}
		catch (Exception e) {

		}
	}

	@Override
	public void onSuccess(Object resultObj, int apiSerial, int position) {
		// Result of requestOtp.
		if (apiSerial == APIConstants.ID_REQUEST_OTP) {
			if (resultObj != null) {
				StatusInfo statusInfo = (StatusInfo)resultObj;
				// Only the exact upper-case "TRUE" counts as success here, whereas the register
				// result is compared ignoring case.
				if (statusInfo.getStatusCode().equals("TRUE")) {
					// Clearing fires the text watchers, but allOtpFieldsFilled is then false, so
					// no submit is triggered.
					otpDigit1.setText("");
					otpDigit2.setText("");
					otpDigit3.setText("");
					otpDigit4.setText("");
					otpDigit1.requestFocus();
				}
				else {
					showDialog("ERROR", statusInfo.getStatusMessage());
				}
			}
		}
		else if (apiSerial == APIConstants.ID_REGISTER) {
			if (resultObj != null) {
				StatusInfo statusInfo = (StatusInfo)resultObj;
				if (statusInfo.getStatusCode().equalsIgnoreCase("TRUE")) {
					// Stores seven flags joined by "@@@". With push enabled, the first three and
					// the last are true; otherwise all seven are false.
					if (pushEnabled)
						SharePreferenceData.setProfileInfo(VerificationActivity.this,
								"true@@@true@@@true@@@false@@@false@@@false@@@true");
					else
						SharePreferenceData.setProfileInfo(VerificationActivity.this,
								"false@@@false@@@false@@@false@@@false@@@false@@@false");

					// This flag is what makes onResume finish this screen later.
					SharePreferenceData.setMainPage(VerificationActivity.this, true);
					SharePreferenceData.setUserName(VerificationActivity.this, username);
					SharePreferenceData.setTitle(VerificationActivity.this, title);
					SharePreferenceData.setCountryCode(VerificationActivity.this, countryCode);
					SharePreferenceData.setMobileNo01(VerificationActivity.this, mobile);
					// Second number is stored as country code, a space, the number, then "
					// nodate".
					SharePreferenceData.setMobileNo02(context, countryCode + " " + mobile + " nodate");
					SharePreferenceData.setEmail(context, email);
					DatabaseHandler dbHlr = new DatabaseHandler(context);
					dbHlr.saveMobile(countryCode, mobile, "1", "nodate");
					// Opens the reward page only when rewards are enabled in the stored settings
					// and the CALLED_PREF_REWARD preference is still empty. Otherwise the main
					// activity opens on the "Register A Card" tab. In both cases finish removes
					// this screen from the back stack.
					if (ParserHelper.parseSetting(SharePreferenceData.getSettingData(VerificationActivity.this)).isRewardEnabled()
							&& SharePreferenceData.getPreference(VerificationActivity.this, "CALLED_PREF_REWARD").equals("")) {
						Intent i = new Intent(VerificationActivity.this, ComfortMainActivity.class);
						i.putExtra("to", "reward");
						startActivity(i);
						finish();
					}
					else {
						Intent i = new Intent(VerificationActivity.this, ComfortMainActivity.class);
						Bundle dataBundle = new Bundle();
						dataBundle.putString("CURRENT_TAB", "Register A Card");
						i.putExtras(dataBundle);
						startActivity(i);
						finish();
					}
				}
				else {
					// Detail "1" clears the code and shows a dialog whose dismissal
					// (POPUP_VERIFICATION_FAILED) closes this screen. Detail "2" clears the code
					// and leaves the user here to retry. Any other detail shows nothing.
					if (statusInfo.getStatusDetail().equals("1")) {
						otpDigit1.setText("");
						otpDigit2.setText("");
						otpDigit3.setText("");
						otpDigit4.setText("");
						otpDigit1.requestFocus();
						showDialogWithCallback("ERROR", statusInfo.getStatusMessage(), Constants.POPUP_VERIFICATION_FAILED, this);
					}
					else if (statusInfo.getStatusDetail().equals("2")) {
						otpDigit1.setText("");
						otpDigit2.setText("");
						otpDigit3.setText("");
						otpDigit4.setText("");
						otpDigit1.requestFocus();
						showDialog("", statusInfo.getStatusMessage());
					}
				}
			}
			else {
				// A null result with the register id is reported as no server response.
				showDialog("", "Server no response.");
			}
		}
	}

	@Override
	public void onError(String errorMsg, int serial) {
		showDialog("", errorMsg);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPopupResult(Object resultObj, int serial, int position, View layout) {
		// The dialog returns a list with the mobile number at index 0 and the country code at
		// index 1. A null result means nothing changes and no request is sent.
		if (serial == Constants.POPUP_FILL_MOBILE_NO) {
			if (resultObj != null) {
				List<String> result = (List<String>) resultObj;
				mobile = result.get(0);
				countryCode = result.get(1);
				requestOtp();
			}
		}
		else if (serial == Constants.POPUP_VERIFICATION_FAILED) {
			// Reached when the dialog shown for status detail "1" is dismissed.
			finish();
		}
	}

	/**
	 * Plain dialog with no callback, so dismissing it triggers nothing.
	 */
	public void showDialog(String title, String message) {
		DialogOK dlg = new DialogOK(context, title, message);
		dlg.show();
	}

	/**
	 * The serial given here comes back to the callback's onPopupResult when the dialog is
	 * dismissed.
	 */
	public void showDialogWithCallback(String title, String message, int serial, PopupCallback callback) {
		DialogOK dlg = new DialogOK(context, title, message, serial, callback);
		dlg.show();
	}

	/**
	 * Requires the launching intent to carry extras. Bundle.getString returns null for any absent
	 * key, and getBoolean returns false.
	 */
	public void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		mobile = bundle.getString("MOBILE");
		countryCode = bundle.getString("COUNTRYCODE");
		username = bundle.getString("USERNAME");
		title = bundle.getString("TITLE");
		pushEnabled = bundle.getBoolean("PUSH");
		email = bundle.getString("EMAIL");
		referralCode = bundle.getString("REFERRAL_CODE");
	}

	public void setupViews() {
		// Records a "Verification" screen view with the application's analytics tracker.
		Tracker t = ((UILApplication) getApplication()).getTracker();
		t.setScreenName("Verification");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		Typeface tfLabel = Typeface
				.createFromAsset(getAssets(), context.getResources().getString(R.string.opensans_semibold));
		Typeface tfEditText = Typeface.createFromAsset(getAssets(), context.getResources()
				.getString(R.string.opensans_light));

		backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundLayout);
		Date currentTimeDate = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String currentTime = formatter.format(currentTimeDate);
		// Plain string comparison works because HH:mm:ss is fixed-width and zero-padded. For
		// example, "14:30:00" lies between the bounds and gets the day image, while "18:00:00"
		// sorts after "17:59:59" and gets the night image.
		if ((currentTime.compareTo("06:00:00") >= 0) && (currentTime.compareTo("17:59:59") <= 0)) {
			backgroundLayout.setBackgroundResource(R.drawable.login_page_1);
		}
		else {
			backgroundLayout.setBackgroundResource(R.drawable.login_page_2);
		}
		verifyButton = (TextView) findViewById(R.id.btnVerification);
		TextView bottomDateLabel = (TextView) findViewById(R.id.lblBottomDate);
		TextView topBodyLabel = (TextView) findViewById(R.id.lblTopBody);
		TextView bottomBodyLabel = (TextView) findViewById(R.id.lblBottomBody);
		TextView resendFixedLabel = (TextView) findViewById(R.id.lblResendFixed);
		otpDigit1 = (EditText) findViewById(R.id.edtOtp1);
		otpDigit2 = (EditText) findViewById(R.id.edtOtp2);
		otpDigit3 = (EditText) findViewById(R.id.edtOtp3);
		otpDigit4 = (EditText) findViewById(R.id.edtOtp4);
		resendMobileButton = (TextView) findViewById(R.id.btnResendMobile);
		verifyButton.setOnClickListener(this);
		resendMobileButton.setOnClickListener(this);

		verifyButton.setTypeface(tfLabel);
		otpDigit1.setTypeface(tfEditText);
		otpDigit2.setTypeface(tfEditText);
		otpDigit3.setTypeface(tfEditText);
		otpDigit4.setTypeface(tfEditText);
		bottomBodyLabel.setTypeface(tfLabel);
		topBodyLabel.setTypeface(tfLabel);
		bottomDateLabel.setTypeface(tfEditText);
		resendMobileButton.setTypeface(tfLabel);

		// Hidden here; nothing in this class shows it again.
		resendFixedLabel.setVisibility(View.GONE);

		// In each of the first three watchers, a non-empty field moves focus to the next one, and
		// then the code submits once all four fields have text.
		otpDigit1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					otpDigit2.requestFocus();
				}
				if (allOtpFieldsFilled()) {
					validateAndSubmitOtp();
				}
			}
		});

		otpDigit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					otpDigit3.requestFocus();
				}
				if (allOtpFieldsFilled()) {
					validateAndSubmitOtp();
				}
			}
		});

		otpDigit3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					otpDigit4.requestFocus();
				}
				if (allOtpFieldsFilled()) {
					validateAndSubmitOtp();
				}
			}
		});

		otpDigit4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The last field has no next field, so it only checks for a complete code.
				if (allOtpFieldsFilled()) {
					validateAndSubmitOtp();
				}
			}
		});

		// Only fields 2 to 4 get the key listener, because field 1 has no previous field to step
		// back to.
		otpDigit2.setOnKeyListener(this);
		otpDigit3.setOnKeyListener(this);
		otpDigit4.setOnKeyListener(this);

		// Keep the keyboard visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void requestOtp() {
		// Rate limit is decided by Utility.isOtpRequestAllowed. When refused, the wait in minutes
		// comes from the stored settings, and parseInt throws NumberFormatException if that value
		// is not numeric.
		if (Utility.isOtpRequestAllowed(context)) {
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("mobile", mobile));
			nvps.add(new BasicNameValuePair("countrycode", countryCode));
			nvps.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(VerificationActivity.this)));
			nvps.add(new BasicNameValuePair("deviceType", "ANDROID"));
			// Result comes back through onSuccess under ID_REQUEST_OTP.
			new DownloadPostAsyncTask(context, nvps, APIConstants.URL_REQUEST_OTP, this, APIConstants.ID_REQUEST_OTP, true);
		}
		else {
			int min = Integer.parseInt(ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getOtpMaxRequestTime());
			showDialog("", "OTP request is over limit.  Please try again after " + min + " minutes.");
		}
	}

	/**
	 * True only when all four fields are non-empty.
	 */
	public boolean allOtpFieldsFilled() {
		if (otpDigit1.getText().toString().equals("") || otpDigit2.getText().toString().equals("")
				|| otpDigit3.getText().toString().equals("") || otpDigit4.getText().toString().equals(""))
			return false;

		return true;
	}

	/**
	 * Reports the first empty field and focuses it. Otherwise it joins the fields in order, so
	 * "4", "0", "7" and "2" become "4072".
	 */
	public void validateAndSubmitOtp() {
		if (otpDigit1.getText().toString().equals("")) {
			showDialog("", "Please enter OTP.");
			otpDigit1.requestFocus();
		}
		else if (otpDigit2.getText().toString().equals("")) {
			showDialog("", "Please enter OTP.");
			otpDigit2.requestFocus();
		}
		else if (otpDigit3.getText().toString().equals("")) {
			showDialog("", "Please enter OTP.");
			otpDigit3.requestFocus();
		}
		else if (otpDigit4.getText().toString().equals("")) {
			showDialog("", "Please enter OTP.");
			otpDigit4.requestFocus();
		}
		else {
			String otp = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString()
					+ otpDigit4.getText().toString();
			registerUser(otp);
		}
	}

	/**
	 * Posts the details read from the intent along with the typed code. notificationToken is read
	 * from shared preferences, and referredBy is null if the intent had no referral extra. The
	 * response arrives in onSuccess under ID_REGISTER.
	 */
	public void registerUser(String otp) {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("name", username));
		nvps.add(new BasicNameValuePair("salutation", title));
		nvps.add(new BasicNameValuePair("countrycode", countryCode));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("email", email));
		nvps.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(VerificationActivity.this)));
		nvps.add(new BasicNameValuePair("comRef", pushEnabled + ""));
		nvps.add(new BasicNameValuePair("deviceType", "ANDROID"));
		nvps.add(new BasicNameValuePair("notificationToken", SharePreferenceData.getDeviceId(VerificationActivity.this)));
		nvps.add(new BasicNameValuePair("otp", otp));
		nvps.add(new BasicNameValuePair("referredBy", referralCode));

		new DownloadPostAsyncTask(context, nvps, APIConstants.URL_REGISTER, this, APIConstants.ID_REGISTER, true);
	}

	/**
	 * Passes the back press to the default handling only when backPressAllowed is true.
	 */
	public void handleBackPress() {
		if (backPressAllowed)
			super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Every back press goes through handleBackPress so that the flag is checked.
		handleBackPress();
	}
}
