/*
 * Runs the sign-up screen. It collects email, country code, mobile, salutation and name, validates
 * them on submit, and posts the mobile, country code and device details. The reply comes back
 * through onSuccess. Status detail "1" saves the profile and opens the main screen. "2" shows a
 * banned dialog. A "TRUE" status code forwards the whole form to VerificationActivity, and
 * anything else shows the server message. The salutation and country-code pickers return their
 * choices through onPopupResult. onResume closes the screen once the main-page flag has been set.
 */
package com.obsatix.comfortaust;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogBanned;
import com.obsatix.comfortaust.Dialog.DialogCountryList;
import com.obsatix.comfortaust.Dialog.DialogList;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.CountryCode;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.MyClickableSpan;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignupActivity extends FragmentActivity implements View.OnClickListener, JsonCallback, PopupCallback {

	/**
	 * Options for the salutation and country-code pickers, filled in onCreate; if either list is
	 * null, its picker does not open.
	 */
	List<String> 	salutations;
	List<CountryCode>		countryCodes;

	EditText 				mobileEdit, nameEdit, emailEdit, referralEdit;
	RelativeLayout			rootLayout;
	TextView				titleText, submitButton, countryCodeText, salutationText;
	CheckBox				termsCheckBox, pushCheckBox;

	@Override
	public void onSuccess(Object object, int requestCode, int id) {

		if(requestCode == APIConstants.SIGNUP_REQUEST){

			if (object != null) {
				StatusInfo oInfo = (StatusInfo) object;

				// Status detail "1" completes signup here: the profile goes to preferences and the
				// local database, and the main screen opens. The saved mobile string joins code,
				// number and "nodate" with spaces, e.g. "65 91234567 nodate".
				if (oInfo.getStatusDetail().equals("1")) {
					SharePreferenceData.setMainPage(this, true);
					SharePreferenceData.setUserName(this, nameEdit.getText().toString());
					SharePreferenceData.setTitle(this, salutationText.getText().toString());
					SharePreferenceData.setMobileNo02(this, countryCodeText.getText().toString() + " " + mobileEdit.getText().toString() + " nodate");
					SharePreferenceData.setEmail(this, emailEdit.getText().toString());

					DatabaseHandler mDbHandler = new DatabaseHandler(this);
					mDbHandler.saveMobile(countryCodeText.getText().toString(), mobileEdit.getText().toString(), "1", "nodate");

					Intent oIntent = new Intent(SignupActivity.this, ComfortMainActivity.class);
					startActivity(oIntent);
					finish();
				} else if (oInfo.getStatusDetail().equals("2")) {
					DialogBanned mDialogBanned = new DialogBanned(SignupActivity.this, SignupActivity.this, "", "");
					mDialogBanned.show();
				} else {
					// Any other detail with status code "TRUE" moves on to VerificationActivity.
					// It receives the full form, including the push choice and referral code that
					// the signup request itself does not send, and this screen stays behind it.
					if (oInfo.getStatusCode().equals("TRUE")) {
						Intent oIntent = new Intent(SignupActivity.this, VerificationActivity.class);

						Bundle oBundle = new Bundle();
						oBundle.putString("MOBILE", mobileEdit.getText().toString());
						oBundle.putString("USERNAME", nameEdit.getText().toString());
						oBundle.putString("COUNTRYCODE", countryCodeText.getText().toString());
						oBundle.putString("TITLE", salutationText.getText().toString());
						oBundle.putBoolean("PUSH", pushCheckBox.isChecked());
						oBundle.putString("EMAIL", emailEdit.getText().toString());
						oBundle.putString("REFERRAL_CODE", referralEdit.getText().toString());
						oIntent.putExtras(oBundle);

						startActivity(oIntent);
					} else {
						// Otherwise the server's status message is shown as an error.
						showAlert("ERROR", oInfo.getStatusMessage());
					}
				}
			}
		}
	}

	@Override
	public void onPopupResult(Object object, int requestCode, int id, View v) {
		if(requestCode == Constants.SALUTATION_POPUP){
			if(object != null){
				salutationText.setText(object.toString());
			}
		} else if(requestCode == Constants.COUNTRY_CODE_POPUP){
			if(object != null){
				CountryCode mCountryCode = (CountryCode) object;
				countryCodeText.setText(mCountryCode.getCode());
			}
		}
	}

	@Override
	public void onError(String description, int id) {
		showAlert("", description);
	}

	public void showAlert(String title, String message) {
		DialogOK oDialog = new DialogOK(this, title, message);
		oDialog.show();
	}

	public void initViews() {

		// Sends a screen-view hit each time the views are set up, which is once per activity
		// creation.
		Tracker t = ((UILApplication) getApplication()).getTracker();
		t.setScreenName("Sign Up");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		Typeface oTypeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_helvetica_neue_ltstd_roman));
		Typeface oTitleTypeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_helvetica_neue_ltstd_medium));

		rootLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout);
		// Calendar.HOUR is the hour on a 12-hour clock (0 to 11), so it is read together with
		// AM_PM to choose between the two backgrounds.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		if (hour > 5 && am_pm != Calendar.AM || hour < 5 && am_pm != Calendar.PM) {
			rootLayout.setBackgroundResource(R.drawable.ic_general1);
		} else {
			rootLayout.setBackgroundResource(R.drawable.ic_general);
		}


		submitButton = (TextView) this.findViewById(R.id.submitTextView);

		countryCodeText = (TextView) findViewById(R.id.countryCodeTextView);
		mobileEdit = (EditText) findViewById(R.id.mobileEditText);
		salutationText = (TextView) findViewById(R.id.salutationTextView);

		TextView txtg_title_privacy = (TextView) findViewById(R.id.txtg_title_privacy);
		TextView txtg_title_TAC = (TextView) findViewById(R.id.txtg_term);


		TextView txtg_top = (TextView) findViewById(R.id.txtg_header);
		TextView txtg_header_sub_top = (TextView) findViewById(R.id.txtg_header_sub);


		TextView mEmail =(TextView) findViewById(R.id.email_us);
		TextView mCall= (TextView) findViewById(R.id.call_us);

		titleText = (TextView) this.findViewById(R.id.txtg_button);
		emailEdit  = (EditText) findViewById(R.id.emailEditText);
		referralEdit = (EditText) this.findViewById(R.id.referralEditText);
		// AllCaps upper-cases typed letters and LengthFilter caps the field at 50 characters;
		// setFilters replaces any filters set in the layout.
		referralEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(50) });

		nameEdit = (EditText) this.findViewById(R.id.nameEditText);
		nameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(50) });
		termsCheckBox = (CheckBox) this.findViewById(R.id.termsCheckbox);
		pushCheckBox = (CheckBox) this.findViewById(R.id.pushCheckbox);

		TextView termsTextView = (TextView) findViewById(R.id.txtg_title_privacy);
		termsTextView.getText().toString();
		TextView privacyTextView = (TextView) findViewById(R.id.txtg_term);
		termsTextView.setTypeface(oTypeface);
		privacyTextView.setTypeface(oTypeface);


		txtg_header_sub_top.setTypeface(oTypeface);
		mCall.setTypeface(oTypeface);


		txtg_top.setTypeface(oTitleTypeFace);

		titleText.setTypeface(oTypeface);
		salutationText.setTypeface(oTypeface);
		countryCodeText.setTypeface(oTypeface);
		mobileEdit.setTypeface(oTypeface);
		nameEdit.setTypeface(oTypeface);
		submitButton.setTypeface(oTypeface);
		emailEdit.setTypeface(oTypeface);

		// LinkMovementMethod lets the clickable spans added below respond to taps.
		termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// The cast needs this TextView to hold spannable text; the spans are then added directly
		// to that text.
		Spannable spans = (Spannable) termsTextView.getText();
		// indexOf finds the first occurrence of each phrase; a phrase missing from the text gives
		// -1 and gets no spans.
		int idx1 = termsTextView.getText().toString().indexOf(getString(R.string.term_and_condition));
		int idx2 = termsTextView.getText().toString().indexOf(getString(R.string.privacy));
		if (idx1 != -1) {
			// Each phrase gets three spans over the same range from idx up to idx plus its length:
			// a click that opens its screen, a colour and bold. For example, a phrase at index 20
			// with length 18 covers characters 20 through 37.
			spans.setSpan(new MyClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent oIntent = new Intent(SignupActivity.this, TermAndConditionActivity.class);
					startActivity(oIntent);
				}
			}, idx1, idx1 + getString(R.string.term_and_condition).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_4d)), idx1, idx1 + getString(R.string.term_and_condition).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans.setSpan(new StyleSpan(Typeface.BOLD), idx1, idx1 + getString(R.string.term_and_condition).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (idx2 != -1) {
			spans.setSpan(new MyClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent oIntent = new Intent(SignupActivity.this, PrivacyPolicyActivity.class);
					startActivity(oIntent);
				}
			}, idx2, idx2 + getString(R.string.privacy).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_4d)), idx2, idx2 + getString(R.string.privacy).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans.setSpan(new StyleSpan(Typeface.BOLD), idx2, idx2 + getString(R.string.privacy).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Only these three views send taps to onClick.
		countryCodeText.setOnClickListener(this);
		salutationText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Sends only mobile, country code, device id and device type; name, email and salutation stay
	 * in the views until onSuccess reads them.
	 */
	public void submitSignup() {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobile", mobileEdit.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("countrycode", countryCodeText.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(SignupActivity.this)));
		nameValuePairs.add(new BasicNameValuePair("deviceType", "ANDROID"));

		// This activity is passed as the callback and SIGNUP_REQUEST as the request code, which
		// onSuccess checks before handling the result.
		DownloadPostAsyncTask downloadPostAsyncTask = new DownloadPostAsyncTask(
				SignupActivity.this, nameValuePairs, APIConstants.SIGNUP_URL, this, APIConstants.SIGNUP_REQUEST, true);

	}

	/**
	 * Any exception from the status check is swallowed, so onResume goes on to its flag check.
	 */
	public void checkAppStatus() {
		try {
			Utility.verifyAppStatus(SignupActivity.this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		if(salutationText.getId() == v.getId()){
			if(salutations != null){
				DialogList oDialog = new DialogList(this, Constants.SALUTATION_POPUP, this, "" , 0, salutations);
				oDialog.show();
			}
		} else if(countryCodeText.getId() == v.getId()){
			if(countryCodes != null){
				DialogCountryList oDialog = new DialogCountryList(this, Constants.COUNTRY_CODE_POPUP, this, "" , 0, countryCodes);
				oDialog.show();
			}
		} else if(submitButton.getId() == v.getId()){
			// The checks run in order and stop at the first failure, which shows an alert and
			// focuses the field concerned.
			if (emailEdit.getText().toString().trim().equals("")) {
				showAlert("", "Please enter email.");
				emailEdit.requestFocus();
			} else if (!Utility.isValidEmail(emailEdit.getText().toString())){
				showAlert("", "Email is invalid.");
				emailEdit.requestFocus();
			}  else if (countryCodeText.getText().toString().trim().equals("")) {
				showAlert("", "Please enter country code.");
				countryCodeText.requestFocus();
			} else if (mobileEdit.getText().toString().trim().equals("")) {
				showAlert("", "Please enter your mobile number.");
				mobileEdit.requestFocus();
			} else {
				// One leading zero is dropped and written back to the field before the remaining
				// checks, e.g. "091234567" becomes "91234567". The field keeps the shortened
				// number even if a later check fails.
				String mobile = mobileEdit.getText().toString();
				if (mobile.startsWith("0")) {
					mobile = mobile.substring(1, mobile.length());
				}
				mobileEdit.setText(mobile);
				// For country code 65 the number must be 8 digits and start with 8 or 9:
				// "91234567" passes, while "61234567" and "9123456" fail. Other codes get no
				// format check.
				if (countryCodeText.getText().toString().trim().equals("65") && (mobileEdit.getText().toString().length() != 8 || (!mobileEdit.getText().toString().startsWith("8") && !mobileEdit.getText().toString().startsWith("9")))) {
					showAlert("", "Phone no is not valid.");
					mobileEdit.requestFocus();
				} else if (salutationText.getText().toString().trim().equals("")) {
					showAlert("", "Please enter your salutation.");
					salutationText.requestFocus();
				} else if (nameEdit.getText().toString().trim().equals("")) {
					showAlert("", "Please enter your name.");
					nameEdit.requestFocus();
				} else if(termsCheckBox.isChecked() == false) {
					showAlert("", "Please agree to the terms and conditions in order to use this app.");
					termsCheckBox.requestFocus();
				} else {
					submitSignup();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signup);

		// The lists are loaded before initViews so the pickers have data as soon as they can be
		// tapped.
		salutations = Utility.getSalutations();
		countryCodes = Utility.getCountryCodes();
		initViews();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Request code 2 places a call to the service hotline from the stored settings, but only
		// when the first permission was granted.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + ParserHelper.parseSetting(SharePreferenceData.getSettingData(this)).getServiceHotline()));
					startActivity(callIntent);

				}
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkAppStatus();
		// The main-page flag is set in onSuccess when signup completes; once it is set, every
		// resume of this screen closes it.
		if(SharePreferenceData.getMainPage(this)){
			finish();
		}
	}
}
