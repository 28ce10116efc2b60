/*
 * Info screen with two actions. Register opens MyCreditCardRegisterFragment. Book returns home and
 * then raises a "Booking" push with null info. The arrow icons take clicks but do nothing. The
 * root view is inflated once and reused, while the fonts named by string resources are loaded from
 * assets on every onCreateView. Each resume picks a day or night background from the current time
 * and hides the menu and the loading state.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Parser.PushInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class RegisterACardFragment extends BaseFragment {
	View rootView;
	Context context;
	private TextView headerLabel, bodyLabel, registerLabel, bookingLabel;
	private ImageView leftIcon, rightIcon;
	private Typeface regularFont, boldFont;
	RelativeLayout backgroundLayout;

	@Override
	public void onClick(View v) {
		// Each button is matched by view id; clicks not handled here go to BaseFragment.
		if (registerLabel.getId() == v.getId()) {
			openFragment("Register A Card",new MyCreditCardRegisterFragment(), true, false);
		} else if (bookingLabel.getId() == v.getId()) {
			goHome();
			// Runs after goHome so that the Booking push is handled once the home screen is in
			// place.
			onPushReceived("Booking", (PushInfo) null);

		} else if (leftIcon.getId() == v.getId()
				|| rightIcon.getId() == v.getId()) {
			// nothing

		} else
			super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context comes from getActivity here, not from onAttach as in the other fragments.
		context = getActivity();
		setActivity(getActivity());
		regularFont = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.font_regular));
		boldFont = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.font_bold));

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_register_a_card_info, null);
			// Must run after inflation, because every lookup uses rootView. It also sets the fonts
			// loaded above, so those must be ready first.
			bindViews();
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;

	}

	public void bindViews() {
		headerLabel = (TextView) rootView.findViewById(R.id.txtHeaderHome);
		bodyLabel = (TextView) rootView.findViewById(R.id.txtBodyHome);
		registerLabel = (TextView) rootView.findViewById(R.id.btnRegisterCreditCard);
		bookingLabel = (TextView) rootView.findViewById(R.id.btnBookATaxi);
		leftIcon = (ImageView) rootView.findViewById(R.id.imgLeftArrow);
		rightIcon = (ImageView) rootView.findViewById(R.id.imgRightArrow);
		backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.bgLayout);

		headerLabel.setTypeface(boldFont);
		bodyLabel.setTypeface(regularFont);
		registerLabel.setTypeface(regularFont);
		bookingLabel.setTypeface(regularFont);

		registerLabel.setOnClickListener(this);
		bookingLabel.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Zero-padded HH:mm:ss strings compare in clock order. For example, 05:59:59 gives night,
		// 12:30:00 gives day, and 18:00:00 is above "17:59:59", so it gives night.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date date = Calendar.getInstance().getTime();
		String now = sdf.format(date);

		// day background between 06:00 and 18:00, night otherwise
		if (now.compareTo("06:00:00") >= 0
				&& now.compareTo("17:59:59") <= 0) {
			backgroundLayout.setBackgroundResource(R.drawable.bg_home_day);
		} else {
			backgroundLayout.setBackgroundResource(R.drawable.bg_home_night);
		}
		setMenuVisibility(false);
		setLoading(false);
		super.onResume();
	}
}
