/*
 * Collects a mobile number and a country dial code in a full-width, bottom-aligned dialog and
 * returns them to the caller as a two-item list. The dialog is its own PopupCallback: tapping the
 * code opens DialogCountryList with COUNTRY_CODE_POPUP, and onPopupResult writes the chosen dial
 * code back into the code view. A text watcher on the number field clears its error and calls
 * updateHintAnimation to fade a title label in or out. Submit trims the number, validates it, and
 * only on success calls back with result 0 and dismisses; the close button dismisses without a
 * callback.
 */
package com.obsatix.comfortaust.Dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Parser.CountryCode;
import com.obsatix.comfortaust.Utility.Utility;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.ArrayList;
import java.util.List;

public class DialogFillMobileNo extends Dialog implements PopupCallback {
	private PopupCallback callback;
	/**
	 * Passed to the country list as the callback, because inside the listener's anonymous class
	 * "this" would refer to the listener.
	 */
	private PopupCallback resultCallback = this;
	private int callbackId;
	private Context context;
	private TextView countryCodeView;
	private String countryCode;
	private String mobileNumber;
	private List<CountryCode> countries;

	public DialogFillMobileNo(final Context context, final PopupCallback callback, final int callbackId, String code, String mobileNo) {
		super(context);
		this.callback = callback;
		this.context = context;
		countryCode = code;
		mobileNumber = mobileNo;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fill_mobile_no);
		setCancelable(false);
		this.callbackId = callbackId;

		((Dialog) this).getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((Dialog) this).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView closeButton = (TextView) findViewById(R.id.close_button_top);
		countryCodeView = (TextView) findViewById(R.id.country_code_textView);
		final TextView title = (TextView) findViewById(R.id.title_textview);
		final EditText usernameEt = (EditText) findViewById(R.id.username_editText);
		TextView submitButton = (TextView) findViewById(R.id.submit_button);
		final LinearLayout main = (LinearLayout) findViewById(R.id.top_header_layout);

		countryCodeView.setText(countryCode);
		usernameEt.setText(mobileNumber);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				main.setVisibility(View.VISIBLE);
				Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
				main.startAnimation(slideUp);
			}
		}, 500);

		countries = Utility.getCountryCodes();

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		countryCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens only when the country list was loaded; if it is null, tapping
				// does nothing.
				if (countries != null) {
					DialogCountryList countryDialog = new DialogCountryList(context,Constants.COUNTRY_CODE_POPUP, resultCallback, "",0, countries);
					countryDialog.show();
				}
			}
		});

		usernameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				usernameEt.setError(null);
				boolean hasValue = (!TextUtils.isEmpty(s) ? true : false);
				updateHintAnimation(hasValue, title, usernameEt);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every check runs even after an earlier one fails, so several fields can show
				// errors at once; flag only records that at least one check failed.
				boolean flag = false;

				if (countryCodeView.getText().toString().trim().equals("")) {
					countryCodeView.setError("Please enter country code.");
					countryCodeView.requestFocus();
					flag = true;
				}
				String phone = usernameEt.getText().toString();
				// Only one leading zero is removed: "0912345678" becomes "912345678" and
				// "0081234567" becomes "081234567".
				if (phone.startsWith("0")) {
					phone = phone.substring(1,phone.length());
				}
				// The number is written back before the checks because setText fires the watcher,
				// which clears the field's error; done afterward, it would erase the errors set
				// below.
				usernameEt.setText(phone);
				// For code 65 the number must be exactly 8 characters and start with 8 or 9:
				// "91234567" passes, while "61234567" and "9123456" fail.
				if (countryCodeView.getText().toString().trim().equals("65")) {
					if (usernameEt.getText().toString().length() != 8 || (!usernameEt.getText().toString().startsWith("8") && !usernameEt.getText().toString().startsWith("9"))) {
						usernameEt.setError("Phone no is not valid.");
						usernameEt.requestFocus();
						flag = true;
					}
				}

				// This check runs last, so for an empty field its message and focus replace the
				// error from the code 65 check.
				if (usernameEt.getText().toString().trim().equals("")) {
					usernameEt.setError("Please enter your mobile number.");
					usernameEt.requestFocus();
					flag = true;
				}

				if (!flag) {

					// Item 0 is the number and item 1 is the dial code as shown.
					List<Object> list = new ArrayList<Object>();
					list.add(usernameEt.getText().toString());
					list.add(countryCodeView.getText().toString());
					callback.onPopupResult(list, callbackId, 0, null);
					dismiss();
				}
			}
		});

		((Dialog) this).getWindow().getAttributes().gravity = Gravity.BOTTOM;
	}

	/**
	 * Resets the label to 13 sp grey on every call, then builds a fade only when the label must
	 * change state; if it is already in the requested state, the method returns without animating.
	 */
	private void updateHintAnimation(boolean zoomTitle, TextView textView,EditText editText) {

		AnimatorSet animation = null;
		textView.setTextSize(13);
		textView.setTextColor(context.getResources().getColor(R.color.text_grey));

		if (textView.getVisibility() == View.VISIBLE && !zoomTitle) {
			animation = new AnimatorSet();
			// Hiding slides the label down by a thirtieth of its height while fading it to 0; a 60
			// px label moves 2 px, because the division is integer.
			animation.playTogether(ObjectAnimator.ofFloat(textView, "translationY", 0,textView.getHeight() / 30), ObjectAnimator.ofFloat(textView,"alpha", 1, 0));
		} else if (textView.getVisibility() != View.VISIBLE && zoomTitle) {
			animation = new AnimatorSet();
			// Showing reverses the slide and fades to full opacity if the field has focus,
			// otherwise only to 0.33.
			animation.playTogether(ObjectAnimator.ofFloat(textView, "translationY",textView.getHeight() / 30, 0),editText.isFocused() ? ObjectAnimator.ofFloat(textView, "alpha", 0,1) : ObjectAnimator.ofFloat(textView,"alpha", 0, .33f));
		}
		if (animation == null)
			return;

		final boolean finalShowTitle = zoomTitle;
		final float finalShownAlpha = editText.isFocused() ? 1 : .33f;
		final TextView finalTextView = textView;
		animation.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The end state is committed here: GONE and alpha 0 when hiding, VISIBLE and the
				// faded-in alpha when showing.
				finalTextView.setVisibility(finalShowTitle ? View.VISIBLE : View.GONE);
				AnimatorProxy.wrap(finalTextView).setAlpha(finalShowTitle ? finalShownAlpha : 0);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The label is made visible at the start so the fade-in can be seen before the end
				// listener sets the final state.
				finalTextView.setVisibility(View.VISIBLE);
			}
		});
		animation.start();

	}

	@Override
	public void onPopupResult(Object data, int callbackId, int result,View view) {
		// Only results from the country picker are handled, and a null selection leaves the
		// current code untouched.
		if (callbackId == Constants.COUNTRY_CODE_POPUP) {
			if (data != null) {
				CountryCode country = (CountryCode) data;
				countryCodeView.setText(country.getDialCode());
			}
		}
	}
}
