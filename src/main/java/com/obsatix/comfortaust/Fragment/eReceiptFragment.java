/*
 * Shows the eReceipt for one trip. The trip arrives as the "TRIP" argument, and onCreateView
 * inflates and binds the layout once, then posts the receipt request. onSuccess either shows a
 * go-back dialog or fills the rows through populateReceipt, which hides most rows whose amount is
 * exactly zero and prints amounts with a dollar sign and two decimals. The share button draws the
 * receipt layout into a scaled bitmap and saves it with SaveBitmapAsyncTask; when that reply
 * reaches onSuccess, an email is prepared with the returned text. onAttach must set context before
 * onCreateView runs, because font loading, the request and the dialogs all use it.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Connection.SaveBitmapAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Parser.Surcharge;
import com.obsatix.comfortaust.Parser.TripInfo;
import com.obsatix.comfortaust.Parser.eReceipt;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class eReceiptFragment extends BaseFragment {

	/**
	 * Filled by ButterKnife.inject in onCreateView; the other view fields are looked up by hand in
	 * bindViews.
	 */
	@InjectView(R.id.MeterFareLayout) RelativeLayout meterFareLayout;
	@InjectView(R.id.checkon_website_layout) LinearLayout checkonWebsiteLayout;
	@InjectView(R.id.lblWebsite) TextView lblWebsite;
	@InjectView(R.id.ereceiptLayout) RelativeLayout ereceiptLayout1;
	@InjectView(R.id.cabRewardLayout) RelativeLayout cabRewardLayout;
	@InjectView(R.id.lblCabReward) TextView lblCabReward;

	/**
	 * Inflated once and kept when the view is recreated, so binding and the receipt request happen
	 * only on the first onCreateView.
	 */
	private View rootView;
	/**
	 * Set in onAttach. It is cast to FragmentActivity in onCreateView and to ComfortMainActivity
	 * when sharing, so the host must be that activity.
	 */
	private Context context;

	/**
	 * Read from the "TRIP" argument; when it is absent, requestEReceipt sends nothing.
	 */
	private TripInfo tripInfo;
	/**
	 * Last successful receipt reply. populateReceipt and the website click handler read it, so it
	 * must be assigned before populateReceipt runs.
	 */
	private eReceipt receipt;

	/**
	 * Passed to the error dialogs as their PopupCallback, so their result comes back to this
	 * fragment's onPopupResult.
	 */
	private PopupCallback callback;
	/**
	 * Kept so that repeated share taps while the email prompt is open do not stack a second
	 * dialog.
	 */
	private DialogOKCancel profileDialog;
	private TextView shareButton;
	private TextView gstText;
	private TextView gstNumberText;
	private TextView totalText;
	private TextView subtotalText;
	private TextView promoAmountText;
	private TextView extraChargeAmountText;
	private TextView discountAmountText;
	private TextView taxAmountText;
	private TextView paidAmountText;
	private TextView paymentMethodText;
	private TextView tripInfoText;
	private TextView tripDetailText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView distanceText;
	private TextView meterFareText;
	private TextView receiptNumberText;
	private RelativeLayout receiptLayout, sendEReceiptButton;
	private RelativeLayout discountRow;
	private RelativeLayout promoRow;
	private RelativeLayout extraChargeRow;
	private RelativeLayout fareDifferenceRow;

	private TextView hiddenTextA;
	private TextView hiddenTextB;
	private TextView noteText;

	private RelativeLayout ereceiptContainer;
	private RelativeLayout serviceFeeRow;

	private LinearLayout contentLayout;

	private View dividerTop;
	private View dividerBottom;

	private LinearLayout surchargeContainer;

	RelativeLayout discountLayout;
	TextView discountText, discountLabel;

	RelativeLayout extraChargeLayout;
	TextView fareTypeText, extraChargeText;

	private ScrollView scrollView;

	private Typeface regularFont, boldFont;

	/**
	 * Text returned by the bitmap save task and passed on to Utility.sendEmailReceipt.
	 */
	private String message;

	public eReceiptFragment(){

	}

	// Surcharges Row
	public View createSurchargeView(int index, View view, Surcharge surcharge){
		// A row is built only when view is null: the name is upper-cased and the amount formatted,
		// e.g. 3.5 becomes "$3.50". A non-null view is returned untouched, and index is not read.
		// regularFont must already be loaded.
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.surcharge_row, null);

			TextView nameText = (TextView) view.findViewById(R.id.nameText);
			TextView amountText = (TextView) view.findViewById(R.id.amountText);

			nameText.setText(surcharge.getName().toUpperCase());
			amountText.setText("$" + String.format("%.2f", surcharge.getAmount()));

			nameText.setTypeface(regularFont);
			amountText.setTypeface(regularFont);
		}

		return view;
	}

	public void requestEReceipt(){
		if(tripInfo != null){
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("refId", tripInfo.getRefId()));
			String mobile = SharePreferenceData.getMobileNo02(context);
			// The stored number must split on single spaces into exactly three parts. For example,
			// "a b c" sends "a" as countrycode and "b" as mobile, and the third part is not sent.
			String[] country = mobile.split(" ");
			if (country.length == 3){
				params.add(new BasicNameValuePair("countrycode", country[0]));
				params.add(new BasicNameValuePair("mobile", country[1]));
				params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));

				// The reply is routed back to onSuccess under REQUEST_ERECEIPT with this fragment
				// as the listener.
				DownloadPostAsyncTask asyncPost = new DownloadPostAsyncTask(context, params,
						APIConstants.URL_ERECEIPT, eReceiptFragment.this, APIConstants.REQUEST_ERECEIPT, true);
			}else{
				// Any other part count lands here, including an empty stored value, which splits
				// into one empty part.
				DialogOK dialogOK = new DialogOK(getActivity(),"","No Phone Number is added");
				dialogOK.show();
			}

		}
	}

	@Override
	public void onSuccess(Object result, int requestId, int pageId) {
		// Dispatches on the request id: receipt replies, bitmap-save replies, and everything else
		// goes to BaseFragment.
		if(requestId == APIConstants.REQUEST_ERECEIPT){
			if(result != null){
				// A StatusInfo reply carries an error text. Its dialog uses POPUP_GO_BACK, so
				// closing it leaves the screen through onPopupResult.
				if (result instanceof StatusInfo){
					StatusInfo statusInfo = (StatusInfo) result;

					DialogOK dialogOK = new DialogOK(context,"",statusInfo.getStatusMessage(), Constants.POPUP_GO_BACK, callback);
					dialogOK.show();
				}
				else {
					receipt = (eReceipt) result;

					// Only the exact string "TRUE" counts as success. Any other receipt id shows
					// the text from getPlateNumber and then goes back, the same as the StatusInfo
					// case.
					if (!receipt.getReceiptId().equals("TRUE")){

						DialogOK dialogOK = new DialogOK(context,"",receipt.getPlateNumber(),Constants.POPUP_GO_BACK,callback);
						dialogOK.show();
					}else {
						// receipt is assigned above before populateReceipt reads it, and the
						// container is made visible only on this path.
						populateReceipt();
						ereceiptContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			if(requestId == APIConstants.REQUEST_SAVE_BITMAP){
				if(result != null){
					// The save task's result is kept in message and handed to the mail helper
					// along with the send_receipt string and the stored email.
					message = result.toString();

					Utility.sendEmailReceipt(getActivity(), getString(R.string.send_receipt), "", "", message, SharePreferenceData.getEmail(context),false,"","","","","");


				}
			}
			else {
				// Request ids this fragment does not handle fall through to BaseFragment.
				super.onSuccess(result, requestId, pageId);
			}
		}
	}

	@Override
	public void onPopupResult(Object result, int popupId, int actionId, View source) {

		// Both receipt error dialogs use this id, so dismissing either returns to the previous
		// screen.
		if(popupId == Constants.POPUP_GO_BACK){
			goBack();
		}else{
			if(popupId == Constants.POPUP_OPEN_PROFILE){
				// Reached from the share prompt when no email is stored; the profile screen gets
				// "History" as FROM_SCREEN and as the tag passed to openFragment.
				Bundle bundle = new Bundle();
				bundle.putSerializable("FROM_SCREEN", "History");
				ProfileFragment profileFragment = new ProfileFragment();
				profileFragment.setArguments(bundle);
				openFragment("History", profileFragment, false, true);
			}
			else {
				super.onPopupResult(result, popupId, actionId, source);
			}
		}

	}

	/**
	 * Must run after rootView is inflated and after onCreateView has loaded the fonts, because
	 * every label gets regularFont here; it also wires both buttons.
	 */
	public void bindViews(){
		sendEReceiptButton = (RelativeLayout) rootView.findViewById(R.id.sendEReceiptButton);
		discountRow = (RelativeLayout) rootView.findViewById(R.id.discountRow);
		promoRow = (RelativeLayout) rootView.findViewById(R.id.promoRow);
		extraChargeRow = (RelativeLayout) rootView.findViewById(R.id.extraChargeRow);

		hiddenTextA = (TextView) rootView.findViewById(R.id.hiddenTextA);
		hiddenTextB = (TextView) rootView.findViewById(R.id.hiddenTextB);

		serviceFeeRow = (RelativeLayout) rootView.findViewById(R.id.serviceFeeRow);
		noteText = (TextView) rootView.findViewById(R.id.noteText);

		ereceiptContainer = (RelativeLayout) rootView.findViewById(R.id.ereceiptLayout);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.content);

		extraChargeLayout = (RelativeLayout) rootView.findViewById(R.id.extraChargeLayout);
		fareTypeText = (TextView) rootView.findViewById(R.id.fareTypeText);
		extraChargeText = (TextView) rootView.findViewById(R.id.extraChargeText);

		// Tapping sendEReceiptButton only returns to the previous screen.
		sendEReceiptButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				goBack();
			}
		});

		dividerTop = rootView.findViewById(R.id.dividerTop);
		dividerBottom = rootView.findViewById(R.id.dividerBottom);

		tripInfoText = (TextView) rootView.findViewById(R.id.tripInfoText);
		tripDetailText = (TextView) rootView.findViewById(R.id.tripDetailText);
		startTimeText = (TextView) rootView.findViewById(R.id.startTimeText);
		endTimeText = (TextView) rootView.findViewById(R.id.endTimeText);
		distanceText = (TextView) rootView.findViewById(R.id.distanceText);

		shareButton = (TextView) rootView.findViewById(R.id.shareButton);

		meterFareText = (TextView) rootView.findViewById(R.id.meterFareText);

		surchargeContainer = (LinearLayout) rootView.findViewById(R.id.surchargeContainer);

		subtotalText = (TextView) rootView.findViewById(R.id.subtotalText);

		discountAmountText = (TextView) rootView.findViewById(R.id.discountAmountText);
		promoAmountText = (TextView) rootView.findViewById(R.id.promoAmountText);
		totalText = (TextView) rootView.findViewById(R.id.totalText);
		extraChargeAmountText = (TextView) rootView.findViewById(R.id.extraChargeAmountText);
		taxAmountText = (TextView) rootView.findViewById(R.id.taxAmountText);

		receiptLayout = (RelativeLayout) rootView.findViewById(R.id.receiptLayout);

		paidAmountText = (TextView) rootView.findViewById(R.id.paidAmountText);
		paymentMethodText = (TextView) rootView.findViewById(R.id.paymentMethodText);
		gstNumberText = (TextView) rootView.findViewById(R.id.gstNumberText);
		gstText = (TextView) rootView.findViewById(R.id.gstText);

		// Scroll View
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

		discountLayout = (RelativeLayout) rootView.findViewById(R.id.discountLayout);
		discountText = (TextView) rootView.findViewById(R.id.discountText);
		discountLabel = (TextView) rootView.findViewById(R.id.discountLabel);

		fareDifferenceRow = (RelativeLayout) rootView.findViewById(R.id.fareDifferenceRow);
		receiptNumberText = (TextView) rootView.findViewById(R.id.receiptNumberText);

		/**
		 * Set type face
		 */

		TextView tx1 = (TextView) rootView.findViewById(R.id.eReceiptLabel);
		TextView tx2 = (TextView) rootView.findViewById(R.id.tripInfoTitleLabel);
		TextView promoLabel = (TextView) rootView.findViewById(R.id.promoLabel);
		TextView discountAmountLabel = (TextView) rootView.findViewById(R.id.discountRowAmount);
		TextView optionLabel = (TextView) rootView.findViewById(R.id.optionLabel);
		TextView distanceLabel = (TextView) rootView.findViewById(R.id.distanceLabel);
		TextView fareLabel = (TextView) rootView.findViewById(R.id.fareLabel);
		TextView fareAmountLabel = (TextView) rootView.findViewById(R.id.fareAmountLabel);
		TextView subtotalLabel = (TextView) rootView.findViewById(R.id.subtotalLabel);
		TextView subtotalAmountLabel = (TextView) rootView.findViewById(R.id.subtotalAmountLabel);
		TextView gstAmountLabel = (TextView) rootView.findViewById(R.id.gstAmountLabel);
		TextView paymentMethodLabel = (TextView) rootView.findViewById(R.id.paymentMethodLabel);
		TextView gstNumberLabel = (TextView) rootView.findViewById(R.id.gstNumberLabel);
		TextView noteTitleLabel = (TextView) rootView.findViewById(R.id.noteTitleLabel);

		discountLayout = (RelativeLayout) rootView.findViewById(R.id.discountLayout);
		discountText = (TextView) rootView.findViewById(R.id.discountText);
		discountLabel = (TextView) rootView.findViewById(R.id.discountLabel);

		tx1.setTypeface(regularFont);
		tx2.setTypeface(regularFont);
		promoLabel.setTypeface(regularFont);
		discountAmountLabel.setTypeface(regularFont);
		optionLabel.setTypeface(regularFont);
		distanceLabel.setTypeface(regularFont);
		fareLabel.setTypeface(regularFont);
		fareAmountLabel.setTypeface(regularFont);
		subtotalLabel.setTypeface(regularFont);
		subtotalAmountLabel.setTypeface(regularFont);
		gstAmountLabel.setTypeface(regularFont);
		paymentMethodLabel.setTypeface(regularFont);
		gstNumberLabel.setTypeface(regularFont);
		discountLabel.setTypeface(regularFont);
		fareTypeText.setTypeface(regularFont);
		extraChargeText.setTypeface(regularFont);
		discountText.setTypeface(regularFont);
		noteTitleLabel.setTypeface(regularFont);

		// The fragment itself is the click listener, so share taps arrive in onClick.
		shareButton.setOnClickListener(this);
		shareButton.setTypeface(regularFont);
		taxAmountText.setTypeface(regularFont);

		gstText.setTypeface(regularFont);
		extraChargeAmountText.setTypeface(regularFont);
		totalText.setTypeface(regularFont);
		// The paid amount is the only text set in boldFont.
		paidAmountText.setTypeface(boldFont);
		gstNumberText.setTypeface(regularFont);

		discountAmountText.setTypeface(regularFont);
		subtotalText.setTypeface(regularFont);
		endTimeText.setTypeface(regularFont);


		startTimeText.setTypeface(regularFont);

		meterFareText.setTypeface(regularFont);
		paymentMethodText.setTypeface(regularFont);
		distanceText.setTypeface(regularFont);
		promoAmountText.setTypeface(regularFont);
		tripDetailText.setTypeface(regularFont);
		tripInfoText.setTypeface(regularFont);
		receiptNumberText.setTypeface(regularFont);
	}

	/**
	 * Needs bindViews and ButterKnife.inject to have run, and both receipt and tripInfo to be
	 * non-null.
	 */
	public void populateReceipt(){
		// This first decision on dividerTop is overwritten later by the time fare versus tip
		// amount comparison, which always sets it.
		if(receipt.getTaxAmount() == 0 && receipt.getServiceFee() == 0){
			dividerTop.setVisibility(View.GONE);
		}

		serviceFeeRow = (RelativeLayout) rootView.findViewById(R.id.serviceFeeRow);

		// Each optional row follows one rule: an exact 0 hides it, and any other value, negative
		// included, shows it. The toll fee is shown as a deduction, e.g. 2.4 prints "$-2.40".
		if(receipt.getTollFee() == 0d){
			discountRow.setVisibility(View.GONE);
		}else{
			discountAmountText.setText("$-" + String.format("%.2f", receipt.getTollFee()));
			discountRow.setVisibility(View.VISIBLE);
		}

		if(receipt.getDistanceFare() == 0d){
			meterFareLayout.setVisibility(View.GONE);
		}else{
			meterFareText.setText("$" + String.format("%.2f", receipt.getDistanceFare()));
			meterFareLayout.setVisibility(View.VISIBLE);
		}


		//discount
		hiddenTextA.setVisibility(View.GONE);
		// Both hidden text views are set to GONE on every populate, whatever the receipt holds.
		hiddenTextB.setVisibility(View.GONE);
		// The surcharge total goes into discountLayout as a deduction, separate from the
		// per-surcharge rows built below.
		if(receipt.getSurchargeTotal() == 0d){
			discountLayout.setVisibility(View.GONE);
		}else{
			discountText.setText("$-" + String.format("%.2f", receipt.getSurchargeTotal()));
			discountLayout.setVisibility(View.VISIBLE);
		}

		//Cab Reward
		if(getSettings().isRewardEnabled()){
			// With rewards enabled, the cab reward row shows getSubtotal as a deduction unless it
			// is 0. With rewards disabled, the row is always hidden.
			if(receipt.getSubtotal() == 0d){
				cabRewardLayout.setVisibility(View.GONE);
			}else {
				lblCabReward.setText("$-" + String.format("%.2f", receipt.getSubtotal()));
				cabRewardLayout.setVisibility(View.VISIBLE);
			}

		}else{
			cabRewardLayout.setVisibility(View.GONE);
		}

		if(receipt.getBookingFee() == 0d){
			promoRow.setVisibility(View.GONE);
		}else{
			promoAmountText.setText("$-" + String.format("%.2f", receipt.getBookingFee()));
			promoRow.setVisibility(View.VISIBLE);
		}

		// The service fee is written into taxAmountText, inside serviceFeeRow.
		if(receipt.getServiceFee() == 0d){
			serviceFeeRow.setVisibility(View.GONE);
		}else{
			taxAmountText.setText("$" + String.format("%.2f", receipt.getServiceFee()));
			serviceFeeRow.setVisibility(View.VISIBLE);
		}

		// The tax amount is written into extraChargeAmountText, inside extraChargeRow.
		if(receipt.getTaxAmount() == 0d){
			extraChargeRow.setVisibility(View.GONE);
		}else{
			extraChargeAmountText.setText("$" + String.format("%.2f", receipt.getTaxAmount()));
			extraChargeRow.setVisibility(View.VISIBLE);
		}

		// The bottom divider is hidden only when both of the two rows above are hidden.
		if(receipt.getServiceFee() == 0 && receipt.getTaxAmount() == 0){
			dividerBottom.setVisibility(View.GONE);
		}else{
			dividerBottom.setVisibility(View.VISIBLE);
		}

		receiptNumberText.setText(receipt.getCardLast4());

		tripInfoText.setText(tripInfo.getDescription());
		tripDetailText.setText(receipt.getDriverName());
		// getBaseFare is printed as a distance, e.g. 12.3 becomes "12.30 KM".
		distanceText.setText(String.format("%.2f", receipt.getBaseFare()) + " KM");
		startTimeText.setText(formatDateTime(receipt.getPickupTime()));
		endTimeText.setText(formatDateTime(receipt.getDropoffTime()));

		// Form surcharges
		surchargeContainer.removeAllViews();

		//	Extra Charge
		if (receipt.getDiscount() != 0d){
			// A non-zero getDiscount is shown in the extra charge layout, next to the fare type
			// label set below.
			extraChargeText.setText("$" + String.format("%.2f", receipt.getDiscount()));
			extraChargeLayout.setVisibility(View.VISIBLE);
		}else{
			extraChargeLayout.setVisibility(View.GONE);
		}

		// An empty receipt title falls back to "FLAT FARE"; any other title is upper-cased.
		if (!receipt.getReceiptTitle().equals("")){
			fareTypeText.setText(receipt.getReceiptTitle().toUpperCase());
		}else{
			fareTypeText.setText("FLAT FARE");
		}

		// Surcharges with an exact 0 amount are skipped. index counts only the rows actually
		// added, e.g. amounts 1.0, 0, 2.0 add two rows with index 0 and 1. removeAllViews above
		// keeps a repeated populate from duplicating rows.
		if(receipt.getSurcharges() != null && receipt.getSurcharges().size() > 0){
			int index = 0;
			for(int i = 0; i < receipt.getSurcharges().size(); i++){
				if(receipt.getSurcharges().get(i).getAmount() != 0d){
					surchargeContainer.addView(createSurchargeView(index, null, receipt.getSurcharges().get(i)));
					index++;
				}
			}
		}

		// The subtotal label shows getTimeFare and the total label shows getTipAmount.
		subtotalText.setText("$" + String.format("%.2f", receipt.getTimeFare()));

		totalText.setText("$" + String.format("%.2f", receipt.getTipAmount()));


		// The two doubles are compared exactly. For example, 25.0 and 25.0 hide the fare
		// difference row and dividerTop, while 25.0 and 27.5 show both.
		if(receipt.getTipAmount() == receipt.getTimeFare()){
			fareDifferenceRow.setVisibility(View.GONE);
			dividerTop.setVisibility(View.GONE);
		}else{
			fareDifferenceRow.setVisibility(View.VISIBLE);
			dividerTop.setVisibility(View.VISIBLE);
		}

		// The paid amount comes from getTotalAmount, and the merchant name fills the GST number
		// field.
		paidAmountText.setText("$" + String.format("%.2f", receipt.getTotalAmount()));
		paymentMethodText.setText(receipt.getPaymentMethod());
		gstNumberText.setText(receipt.getMerchantName());

		// With an empty card type, gstText keeps whatever text it already has.
		if(!receipt.getCardType().equals("")){
			gstText.setText("GST " + receipt.getCardType());

		}

		// A non-empty trip id is shown as the note; an empty one hides the note.
		if(!receipt.getTripId().equals("")){
			noteText.setText(receipt.getTripId());
			noteText.setVisibility(View.VISIBLE);
		}else{
			noteText.setVisibility(View.GONE);
		}

		contentLayout.setVisibility(View.VISIBLE);

		//add website to eReceipt
		if(getSettings().isRewardEnabled()) {

			// Only runs with rewards enabled; otherwise checkonWebsiteLayout keeps its layout
			// visibility and gets no click handler.
			if (!receipt.getStoreName().equals("")) {
				lblWebsite.setText(receipt.getStoreName());
				lblWebsite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = receipt.getStoreName();
						if (!receipt.getStoreName().startsWith("http")) {
							url = "http://" + receipt.getStoreName();
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
				});
				checkonWebsiteLayout.setVisibility(View.VISIBLE);
			} else {
				checkonWebsiteLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Parses yyyy-MM-dd'T'HH:mm:ss followed by a numeric zone offset and reformats it as
	 * dd/MM/yyyy HH:mm in the device's zone. The parsed offset fixes the instant, so the output
	 * shifts to local time. A null input throws inside the try and comes back as null.
	 */
	public String formatDateTime(String input){
		try{
			SimpleDateFormat informat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
			informat.setTimeZone(TimeZone.getDefault());
			Date parsedDate = informat.parse(input);

			SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			postFormater.setTimeZone(TimeZone.getDefault());
			input = postFormater.format(parsedDate);
		}catch(Exception ex){
			// unparseable input is returned unchanged
		}

		return input;
	}

	@Override
	public void onAttach(Context activity){
		// Sets context before onCreateView, which depends on it.
		super.onAttach(activity);

		context = activity;
	}

	@Override
	public void onClick(View view){
		// Views are matched by id, so only the share button acts here.
		if(shareButton.getId() == view.getId()){
			// Check user mail id is available or not.
			String userEmail = SharePreferenceData.getEmail(context);
			// Without a stored email, the user is asked to open the profile instead of sharing.
			if(!userEmail.equals("")){
				// The share button is hidden while drawing so it does not appear in the image, and
				// it is shown again right after.
				shareButton.setVisibility(View.GONE);

				receiptLayout.setDrawingCacheEnabled(true);
				DisplayMetrics metrics = new DisplayMetrics();
				((ComfortMainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Width comes from the screen and height from the scroll view's child, so the
				// capture covers the whole receipt rather than only the visible part.
				int width = metrics.widthPixels;
				// use the child height as it can be wrap content
				int height = scrollView.getChildAt(0).getHeight();

				// The layout is forced to that full size before drawing, so rows scrolled out of
				// view are drawn as well.
				receiptLayout.layout(0, 0, width, height);
				receiptLayout.buildDrawingCache(true);

				// The receipt is drawn directly into a bitmap of the laid-out size.
				Bitmap getBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				receiptLayout.draw(new Canvas(getBitmap));
				Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);

				receiptLayout.setDrawingCacheEnabled(false);
				shareButton.setVisibility(View.VISIBLE);

				// Both sides shrink to 70 percent and are truncated by the int casts, e.g. 1080 by
				// 2001 becomes 756 by 1400.
				float scaleHeight =  (float) (getBitmap.getHeight() * 0.7);
				float scaleWidth = (float) (getBitmap.getWidth() * 0.7);
				Bitmap newbitmap = Bitmap.createScaledBitmap(getBitmap,(int) scaleWidth,(int) scaleHeight,true);
				
				if(newbitmap == null) return;
				// The save result comes back to onSuccess under REQUEST_SAVE_BITMAP, which then
				// prepares the email.
				new SaveBitmapAsyncTask(context, newbitmap, APIConstants.REQUEST_SAVE_BITMAP, this, true);
			}else{
				// A new prompt is created only when none exists or the previous one is no longer
				// showing.
				if(profileDialog == null || !profileDialog.isShowing()){
					profileDialog = new DialogOKCancel(context,"Please register your email in profile in order to send eReceipt. \n\n Do you want to go profile page? ", this, Constants.POPUP_OPEN_PROFILE);
					profileDialog.show();
				}
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Set before any dialog is built, because the error dialogs in onSuccess pass it along.
		callback = this;
		// Fonts are loaded on every call, before bindViews applies them.
		regularFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.ArialRegular));
		boldFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.ArialBold));

		setActivity((FragmentActivity) context);
		// First creation: read the trip, inflate, inject, bind, then post the request, in that
		// order, because requestEReceipt needs tripInfo and the reply needs bound views.
		if(rootView == null){
			if(getArguments() != null){
				tripInfo = (TripInfo) getArguments().getSerializable("TRIP");
			}

			rootView = inflater.inflate(R.layout.ereceipt_layout, null);
			ButterKnife.inject(this, rootView);
			bindViews();
			onHeaderSet("eReceipt");
			requestEReceipt();
		}else{
			// A reused root view must first leave its old parent, because a view can only have one
			// parent when the container adds it again.
			if(rootView.getParent() != null){
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		// The header is refreshed on every view creation, including when the view is reused.
		updateHeader("eReceipt");

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//Remove ignored view
		removeIgnoredView2(ereceiptLayout1);
	}

	@Override
	public void onResume() {
		// The matching removal is in onDestroy, not onPause, so every resume calls addIgnoredView
		// on the same layout again.
		super.onResume();
		//Add ignored view
		addIgnoredView(ereceiptLayout1);
	}
}
