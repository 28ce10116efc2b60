/*
 * Introduces cab rewards in a full-screen, top-aligned dialog that the back key can close.
 * showRewardOptions chooses between two modes: a register button with a checkbox and its label, or
 * a single continue button. Register hands off to DialogRegisterCabRewards with the same callback
 * and closes this dialog. Continue, skip and any change to the checkbox each report "" with result
 * 0 and then dismiss.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

public class DialogIntroCabReward extends Dialog {
	private Context context;
	private TextView continueButton;
	private RelativeLayout skipLayout;
	private TextView registerButton;
	private TextView noShowLabel;
	private CheckBox noShowCheckBox;
	/**
	 * Read only in setupViews, so it must be set before setupViews runs, as the constructor does.
	 */
	private boolean showRewardOptions;
	private DialogRegisterCabRewards registerDialog;
	private PopupCallback callback;
	private int callbackId;

	public DialogIntroCabReward(final Context context, final PopupCallback callback, boolean showRewardOptions, int callbackId) {
		super(context);
		this.context = context;
		this.callbackId = callbackId;
		this.showRewardOptions = showRewardOptions;
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_intro_cabrewards);
		setCancelable(true);
		setupViews();
		((Dialog) this).getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((Dialog) this).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		((Dialog) this).getWindow().getAttributes().gravity = Gravity.TOP;
	}

	public void setupViews() {
		continueButton = (TextView) findViewById(R.id.continue_btn);
		skipLayout = (RelativeLayout) findViewById(R.id.skip_layout);
		registerButton = (TextView) findViewById(R.id.register_button);
		noShowLabel = (TextView) findViewById(R.id.no_show_label);
		noShowCheckBox = (CheckBox) findViewById(R.id.no_show_checkbox);

		if (showRewardOptions) {
			registerButton.setVisibility(View.VISIBLE);
			noShowCheckBox.setVisibility(View.VISIBLE);
			continueButton.setVisibility(View.GONE);
			noShowLabel.setVisibility(View.VISIBLE);
		} else {
			registerButton.setVisibility(View.GONE);
			noShowLabel.setVisibility(View.GONE);
			noShowCheckBox.setVisibility(View.GONE);
			continueButton.setVisibility(View.VISIBLE);
		}

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The check stops a second registration dialog from opening while one from this
				// instance is still showing.
				if (registerDialog == 	null ||!registerDialog.isShowing()) {
					// Only the callback is passed on; the registration dialog does not receive
					// this dialog's callbackId.
					registerDialog = new DialogRegisterCabRewards(context,callback);
					registerDialog.show();
					DialogIntroCabReward.this.dismiss();
				}
			}
		});

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onPopupResult("", callbackId, 0, null);
				dismiss();
			}
		});

		noShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,boolean checked) {
				// Any change closes the dialog, but NO_SHOW_REWARD is written, as the string
				// "true", only when the box ends up checked; unchecking leaves any stored value as
				// it was.
				if (noShowCheckBox.isChecked())
					SharePreferenceData.setPreference(context, "NO_SHOW_REWARD","" + noShowCheckBox.isChecked());
				callback.onPopupResult("", callbackId, 0, null);
				dismiss();
			}
		});

		skipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skip reports the same result as continue, so the caller cannot tell the two
				// apart.
				callback.onPopupResult("", callbackId, 0, null);
				dismiss();
			}
		});
	}
}
