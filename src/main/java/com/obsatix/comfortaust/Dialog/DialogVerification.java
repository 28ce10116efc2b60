/*
 * Shows a full-screen dialog that cannot be cancelled, where the user types a four-digit one-time
 * code sent to the given mobile and country code, and checks that code with the server. Each digit
 * field has a watcher that moves focus forward on input and back on deletion. Once all four fields
 * are filled, the watcher calls verifyOtp, which joins the digits and posts them through
 * submitOtp. Replies arrive in onSuccess, keyed by action code. A successful verification stores
 * the number, then submitProfile posts the saved notification flags, and that reply (or an empty
 * profile) passes the stored mobiles to popupCallback and dismisses. Errors only show a message
 * and leave the dialog open.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The dialog is its own network callback, so the replies to all three requests it sends come back
 * to onSuccess or onError here.
 */
public class DialogVerification extends Dialog implements JsonCallback {

    private Context context;

    private LinearLayout otpContainer;
    private EditText otpDigit1;
    private EditText otpDigit2;
    private EditText otpDigit3;
    private EditText otpDigit4;
    private TextView resendButton;
    private TextView verifyButton;
    private Handler handler;
    private ImageView closeButton;

    public long openedAt;
    /**
     * Always this dialog; submitOtp and submitProfile pass it, while requestOtp passes this
     * directly.
     */
    private JsonCallback jsonCallback;
    /**
     * Receives null from the close button, or the stored mobile list after verification and the
     * profile step.
     */
    private PopupCallback popupCallback;
    private String countryCode, mobile;
    /**
     * Passed back unchanged in every onPopupResult call, so the receiver can tell which popup
     * closed.
     */
    private int popupId;


    public DialogVerification(Context context, int popup_id, PopupCallback callback, String mobile, String countryCode) {
        super(context);

        this.context = context;
        this.handler = new Handler();
        this.openedAt = Calendar.getInstance().getTimeInMillis();
        this.jsonCallback = this;

        this.popupCallback = callback;
        this.mobile = mobile;
        this.popupId = popup_id;
        this.countryCode = countryCode;

        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_verification);
        // Back press and outside taps do nothing. The dialog closes only through the close button
        // or after the profile update response (or verification, when no profile is saved).
        setCancelable(false);

        // A transparent background and a full-screen window let the layout's own background fill
        // the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Runs after setContentView because findViewById looks views up in the content just set.
        initViews();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The keyboard is forced visible while open; dismiss hides it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }



    public void initViews() {

        // The font asset paths come from string resources; createFromAsset throws if the asset is
        // missing.
        Typeface avenir = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.ff_heading));
        Typeface avenirBook = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.ff_normal));

        closeButton = (ImageView) findViewById(R.id.btn_close);

        otpDigit1 = (EditText) findViewById(R.id.otp_digit1);
        otpDigit2 = (EditText) findViewById(R.id.otp_digit2);
        otpDigit3 = (EditText) findViewById(R.id.otp_digit3);
        otpDigit4 = (EditText) findViewById(R.id.otp_digit4);
        resendButton = (TextView) findViewById(R.id.btn_resend);
        verifyButton = (TextView) findViewById(R.id.btn_verify);
        otpContainer = (LinearLayout)findViewById(R.id.otp_container);

        TextView titleLabel = (TextView) findViewById(R.id.lbl_title_text);
        TextView subTitleLabel = (TextView) findViewById(R.id.lbl_title);
        TextView editOtpLabel = (TextView) findViewById(R.id.editLabel);

        editOtpLabel.setVisibility(View.GONE);

        subTitleLabel.setTypeface(avenir);
        titleLabel.setTypeface(avenir);

        // The title is two string resources joined by a single space.
        titleLabel.setText(context.getString(R.string.txt_verification) + " "+ (context.getString(R.string.menu_code)));

        otpDigit1.setTypeface(avenirBook);
        otpDigit2.setTypeface(avenirBook);
        otpDigit3.setTypeface(avenirBook);
        otpDigit4.setTypeface(avenirBook);
        resendButton.setTypeface(avenir);
        verifyButton.setTypeface(avenir);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOtp();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing makes no server call and reports null data with action code 0 before
                // dismissing.
                popupCallback.onPopupResult(null, popupId, 0, null);
                dismiss();

            }
        });



        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });



        otpDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first field only steps forward, since there is no field before it.
                if (s.length() > 0) {
                    otpDigit2.requestFocus();
                }
                if (isOtpComplete()) {
                    verifyOtp();
                }

            }
        });

        otpDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches a single character removed and leaving the field empty, e.g. a backspace
                // over one digit: start 0, before 1, count 0.
                if ((s + "").equals("") && (start == 0) && (before == 1) && (count == 0)) {
                    otpDigit1.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The empty branch also steps back when text is cleared in code, for instance by
                // the failure path in onSuccess.
                if (s.length() > 0) {
                    otpDigit3.requestFocus();
                } else {
                    otpDigit1.requestFocus();
                }
                // Typing into any field while the other three are filled submits at once;
                // verifyOtp's empty-field alerts cannot fire from here.
                if (isOtpComplete()) {
                    verifyOtp();
                }
            }
        });

        otpDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s + "").equals("") && (start == 0) && (before == 1) && (count == 0)) {
                    otpDigit2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    otpDigit4.requestFocus();
                } else {
                    otpDigit2.requestFocus();
                }
                if (isOtpComplete()) {
                    verifyOtp();
                }

            }
        });

        otpDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s + "").equals("") && (start == 0) && (before == 1) && (count == 0)) {
                    otpDigit3.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last field has nothing to advance to, so it only steps back when emptied.
                if (s.length()==0) {
                    otpDigit3.requestFocus();
                }
                if (isOtpComplete()) {
                    verifyOtp();
                }

            }
        });

    }





    @Override
    public void onSuccess(Object sender, int actionCode, int operationCode) {
		
		// Either status shows the server's message, and the dialog stays open; a null sender shows
		// nothing.
		if (actionCode == APIConstants.ACTION_REQUEST_OTP) {
			if (sender != null) {
				StatusInfo info = (StatusInfo) sender;
				
				if (info.getStatusCode().equals("TRUE")) {

                    showAlert("", info.getStatusMessage());

				} else {
					

					showAlert("", info.getStatusMessage());
					
				}
			}
			
			
		}
		else if (actionCode == APIConstants.ACTION_VERIFY_OTP) {

			if (sender != null) {
				StatusInfo info = (StatusInfo) sender;
				
				// Unlike the request branch above, this check ignores case.
				if (info.getStatusCode().equalsIgnoreCase("TRUE")) {

                    //store number in local database after success of otp
                    DatabaseHandler db = new DatabaseHandler(context);

                    // The extra fields are the constants "0" and "nodate".
                    db.saveMobile(countryCode, mobile, "0", "nodate");

                    // Fields are joined with single spaces, e.g. code "65" and mobile "9000" give
                    // "65 9000 nodate".
                    SharePreferenceData.setMobileNo02(context, countryCode + " " + mobile+ " " + "nodate");

                    // Its response (ACTION_UPDATE_PROFILE) is what dismisses the dialog. If no
                    // profile info is saved, submitProfile sends nothing and closes the dialog
                    // itself.
                    submitProfile();

				} else {

                    otpDigit1.setText("");
                    otpDigit2.setText("");
                    otpDigit3.setText("");
                    otpDigit4.setText("");

                    // Clearing runs the watchers, whose empty branches move focus back, so after
                    // otpDigit4 is cleared focus is on otpDigit3 and must be set here. No
                    // auto-submit happens, because isOtpComplete is false once otpDigit1 is empty.
                    otpDigit1.requestFocus();

					showAlert("", info.getStatusMessage());
				}
			} else {
				
				// A null sender in this branch shows a generic error and keeps the typed digits.
				showAlert("ERROR", "Server Error");
			}
			
		}
		else if (actionCode == APIConstants.ACTION_UPDATE_PROFILE) {

            // The sender is not examined here, so any profile reply reports the stored mobiles and
            // closes the dialog.
            DatabaseHandler db = new DatabaseHandler(context);

            popupCallback.onPopupResult(db.loadMobiles(), popupId, 0, null);
            dismiss();

		}


    }

	@Override
    public void onError(String errorMessage, int operationCode) {
		
		// Only shows the message; the dialog and the typed digits stay, so the user can retry.
		showDialog("", errorMessage);

	}

    /**
     * Does the same as showAlert: shows a separate DialogOK on top of this one.
     */
    public void showDialog(String title, String message) {
    	
    	DialogOK alertDlg = new DialogOK(context, title, message);
		alertDlg.show();

    }

    @Override
    public void dismiss() {
    	
    	// Hides the keyboard forced open in the constructor; any view in this window gives a
    	// usable token, and otpDigit4 is set in initViews.
    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(otpDigit4.getWindowToken(), 0);
    	
    	super.dismiss();
    }

    public void showAlert(String title, String message) {

		DialogOK alertDlg = new DialogOK(context, title, message);
		alertDlg.show();

    }

    public void requestOtp() {

        // If the rate check fails, no request is sent and only the wait message is shown.
        if (Utility.isOtpRequestAllowed(context)) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("countrycode", countryCode));
            params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
            params.add(new BasicNameValuePair("deviceType", "Android"));


            // The reply comes back to onSuccess under ACTION_REQUEST_OTP.
            new DownloadPostAsyncTask(context, params, APIConstants.API_REQUEST_OTP, this, APIConstants.ACTION_REQUEST_OTP, true);

        } else {
            // The wait shown is the settings value from getOtpMaxRequestTime() parsed as an int; a non-numeric
            // value throws NumberFormatException.
            showAlert("", "OTP request is over limit.  Please try again after " + Integer.parseInt(ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getOtpMaxRequestTime()) + " minutes.");
        }

    }

    /**
     * Checks only that each field is non-empty, not that the fields hold digits.
     */
    public boolean isOtpComplete() {

        if (!otpDigit1.getText().toString().equals("") && !otpDigit2.getText().toString().equals("") &&
                !otpDigit3.getText().toString().equals("") && !otpDigit4.getText().toString().equals("")) {

            return true;

        }

        return false;

    }

    /**
     * Only the first empty field, in order 1 to 4, gets the alert and focus; when all are filled,
     * digits "4","7","0","2" become "4702".
     */
    public void verifyOtp() {

        if (otpDigit1.getText().toString().equals("")) {

            showAlert("", "Please enter OTP.");
            otpDigit1.requestFocus();
        }
        else if (otpDigit2.getText().toString().equals("")) {

            showAlert("", "Please enter OTP.");
            otpDigit2.requestFocus();
        }
        else if (otpDigit3.getText().toString().equals("")) {

            showAlert("", "Please enter OTP.");
            otpDigit3.requestFocus();
        }
        else if (otpDigit4.getText().toString().equals("")) {

            showAlert("", "Please enter OTP.");
            otpDigit4.requestFocus();
        }
        else {

            String otpString = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString();

            submitOtp(otpString);


        }


    }

    public void submitOtp(String otp) {

        String savedInfo = SharePreferenceData.getProfileInfo(context);
        boolean servicesRef = false;

        //default values
        if (savedInfo.equals("")) {
            // With no saved profile, comRef defaults to "true".
            servicesRef = true;

        } else {

            // saved preferences are seven "true"/"false" flags joined by "@@@"
            String parts[] = savedInfo.split("@@@");


            // Index 6 is the same flag that submitProfile sends as surveyNotification; e.g.
            // "...@@@false@@@true" gives comRef "true".
            servicesRef = (parts[6].equals("true"));
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("countrycode", countryCode));

        params.add(new BasicNameValuePair("mobile", mobile));

        params.add(new BasicNameValuePair("name", SharePreferenceData.getUserName(context)));

        params.add(new BasicNameValuePair("salutation", SharePreferenceData.getTitle(context)));

        params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));

        params.add(new BasicNameValuePair("comRef", servicesRef + ""));
        params.add(new BasicNameValuePair("otp", otp + ""));

        params.add(new BasicNameValuePair("deviceType", "ANDROID"));

        // The notification token comes from SharePreferenceData.getDeviceId, a separate source
        // from the deviceUDID taken from Utility.getDeviceId.
        params.add(new BasicNameValuePair("notificationToken", SharePreferenceData.getDeviceId(context)));

        // The reply arrives in onSuccess under ACTION_VERIFY_OTP.
        new DownloadPostAsyncTask(context, params, APIConstants.API_VERIFY_OTP, jsonCallback, APIConstants.ACTION_VERIFY_OTP, true);

    }

    /**
     * Sends the seven saved notification flags plus identity fields. With nothing saved, it
     * sends no request; it reports the stored mobiles and closes the dialog directly.
     */
    public void submitProfile() {
		
		boolean isPushNewsNotification = false;
		boolean isEmailNewsNotification = false;
		boolean isMessageNewsNotification = false;
		boolean isPushThirdPartyNotification = false;
		boolean isEmailThirdPartyNotification = false;
		boolean isMessageThirdPartyNotification = false;
		boolean isSurveyServiceEnquiry = false;
		
		String savedInfo = SharePreferenceData.getProfileInfo(context);

		// With nothing saved, the profile step is skipped and the dialog closes with the stored
		// mobiles, as the profile reply would do.
		if (savedInfo.equals("")) {
			
			DatabaseHandler db = new DatabaseHandler(context);
			popupCallback.onPopupResult(db.loadMobiles(), popupId, 0, null);
			dismiss();
			return;
			
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// String.split drops trailing empty strings, and fewer than seven parts makes the first
		// missing index throw ArrayIndexOutOfBoundsException.
		String parts[] = savedInfo.split("@@@"); 

		// Stored order: news push, email, SMS, then third-party push, email, SMS, then survey at
		// index 6.
		isPushNewsNotification = (parts[0].equals("true"));
		isEmailNewsNotification = (parts[1].equals("true"));
		isMessageNewsNotification = (parts[2].equals("true"));
		isPushThirdPartyNotification  = (parts[3].equals("true"));
		isEmailThirdPartyNotification = (parts[4].equals("true"));
		isMessageThirdPartyNotification = (parts[5].equals("true"));
		isSurveyServiceEnquiry = (parts[6].equals("true"));

        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("countrycode", countryCode));

		params.add(new BasicNameValuePair("name", SharePreferenceData.getUserName(context)));
		
		params.add(new BasicNameValuePair("salutation", SharePreferenceData.getTitle(context)));
		
		params.add(new BasicNameValuePair("email", SharePreferenceData.getEmail(context)));
		
		// News and third-party flags are sent in email, SMS, push order, unlike their stored push,
		// email, SMS order.
		params.add(new BasicNameValuePair("newsEmail", isEmailNewsNotification + ""));

        params.add(new BasicNameValuePair("newsSMS", isMessageNewsNotification + ""));
        params.add(new BasicNameValuePair("newsPush", isPushNewsNotification + ""));


		//thirdparty preference
		params.add(new BasicNameValuePair("thirdpartyEmail", isEmailThirdPartyNotification + ""));

		params.add(new BasicNameValuePair("thirdpartySMS", isMessageThirdPartyNotification + ""));
		params.add(new BasicNameValuePair("thirdpartyPush", isPushThirdPartyNotification + ""));

        params.add(new BasicNameValuePair("surveyNotification", isSurveyServiceEnquiry + ""));

        params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));

        // The reply lands in the ACTION_UPDATE_PROFILE branch, which reports the mobiles and
        // dismisses.
        new DownloadPostAsyncTask(context, params, APIConstants.API_UPDATE_PROFILE, jsonCallback, APIConstants.ACTION_UPDATE_PROFILE, true);

	}


}
