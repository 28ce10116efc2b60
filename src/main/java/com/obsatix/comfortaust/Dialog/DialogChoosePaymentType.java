/*
 * Shows a full-screen, top-aligned payment picker that lists the credit cards loaded from the
 * local database, then cash and TEP options, and reports the choice to the caller's PopupCallback
 * with the constructor's callback id. The constructor stores its arguments, sets the layout and
 * runs setupViews. setupViews finds the views, loads the cards, staggers slide-in animations
 * through one shared Handler and wires the click listeners. Each payment choice saves the last
 * payment type in SharePreferenceData before it calls back and dismisses: card gives result 5,
 * cash 1 and TEP 6, while cancel gives -1 with "cancel" as data. The dialog is not cancelable, so
 * it closes only through one of these four paths.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Parser.CreditCardInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogChoosePaymentType extends Dialog {
	private List<CreditCardInfo> cards = new ArrayList<CreditCardInfo>();
	private PopupCallback callback;
	RelativeLayout cashLayout, tepLayout;
	/**
	 * Created on the constructing thread, so every delayed reveal runnable runs on that thread's
	 * looper.
	 */
	private Handler handler;
	TextView cancelView;
	LinearLayout cardContainer;

	private int callbackId, requestCode;
	private Context context;
	private DatabaseHandler databaseHandler;

	public DialogChoosePaymentType(Context context, PopupCallback callback, int i, int requestCode) {
		super(context);
		this.context = context;
		this.requestCode = requestCode;
		handler = new Handler();
		databaseHandler = new DatabaseHandler(context);
		this.callback = callback;
		this.callbackId = i;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_paymenttype);
		setCancelable(false);
		setupViews();
		((Dialog) this).getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((Dialog) this).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		((Dialog) this).getWindow().getAttributes().gravity = Gravity.TOP;
	}

	private void setupViews() {
		cancelView = (TextView) findViewById(R.id.cancel_textView);
		cashLayout = (RelativeLayout) findViewById(R.id.option_cash_layout);
		tepLayout = (RelativeLayout) findViewById(R.id.option_tep_layout);
		cardContainer = (LinearLayout) findViewById(R.id.card_container_linearLayout);
		// Cash and TEP start hidden and become visible only through the delayed runnables below,
		// so they slide in after any card rows.
		cashLayout.setVisibility(View.GONE);
		tepLayout.setVisibility(View.GONE);
		
		
		cards = databaseHandler.loadCreditCards();
		
		// A bottom margin of -15 pulls the next view up so it overlaps the cash row; the cast
		// relies on the parent layout giving margin-capable params.
		ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) cashLayout.getLayoutParams();
		para.bottomMargin = -15;
		cashLayout.setLayoutParams(para);
		
		
		// With saved cards, the rows appear first and the two fixed options follow; with 3 cards
		// the rows show between 150 and 450 ms, cash at 600 ms and TEP at 750 ms.
		if (cards.size() > 0) {
			
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					cashLayout.setVisibility(View.VISIBLE);
					Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
					cashLayout.startAnimation(slideUp);
				}
			}, 150 * (cards.size() + 1));

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tepLayout.setVisibility(View.VISIBLE);
					Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
					tepLayout.startAnimation(slideUp);
				}
			}, 150 * (cards.size() + 2));
		// Each row waits 150*(size-i) ms, so the last card appears first and earlier ones follow
		// upward; with 3 cards, index 2 shows at 150 ms, index 1 at 300 ms and index 0 at 450 ms.
		for (int i = 0; i < cards.size(); i++) {
			final CreditCardInfo card = cards.get(i);
			final View row = getLayoutInflater().inflate(R.layout.payment_listview_item,null);
			row.setVisibility(View.GONE);
			ImageView cardImage = (ImageView)row.findViewById(R.id.card_imageView);
			TextView cardName = (TextView) row.findViewById(R.id.card_name_textView);
			TextView cardNumber = (TextView) row.findViewById(R.id.card_number_textView);

			// Any scheme other than VISA, compared case-insensitively, gets the master icon.
			if(card.getCardScheme().equalsIgnoreCase("VISA")){
				cardImage.setImageResource(R.drawable.visa_icon);
			}else{
				cardImage.setImageResource(R.drawable.master_icon);
			}
			cardName.setText(card.getCardScheme());
			// Only the last three characters follow the "**** " prefix, so "4111111111111111" is
			// shown as "**** 111".
			cardNumber.setText("**** "+card.getCardNumber().substring(card.getCardNumber().length()-3,card.getCardNumber().length()));
			row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The chosen card is saved to preferences as a JSON string, and the
						// callback passes null data, so the caller gets the card details only
						// through the saved preference.
						try {
							JSONObject object = new JSONObject();
							object.put("cardNumber",card.getCardNumber());
							object.put("accountToken",card.getAccountToken());
							object.put("cardScheme",card.getCardScheme());
							object.put("expiryDateMonth",card.getExpiryMonth());
							object.put("cardHolderName",card.getHolderName());
							object.put("expiryDateYear",card.getExpiryYear());
							SharePreferenceData.setCardInfo(context, object.toString());
							SharePreferenceData.setLastPayment(context, "CARD");
							callback.onPopupResult(null,callbackId,5,null);
							dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				cardContainer.addView(row);
				// Margins are set after addView because a row inflated with a null parent has no
				// layout params until the LinearLayout assigns defaults when it is added; the
				// negative margins make adjacent rows overlap.
				ViewGroup.MarginLayoutParams para1 = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
				para1.topMargin = -10;
				para1.bottomMargin = -15;
				row.setLayoutParams(para1);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						row.setVisibility(View.VISIBLE);
						Animation slideUp = AnimationUtils.loadAnimation(context,R.anim.slide_in_bottom);
						row.startAnimation(slideUp);

					}
				}, 150 * (cards.size() - i));
			}

		} else {
			// Without cards, the two options appear at 100 ms and 200 ms.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					cashLayout.setVisibility(View.VISIBLE);
					Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
					cashLayout.startAnimation(slideUp);
				}
			}, 100);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tepLayout.setVisibility(View.VISIBLE);
					Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
					tepLayout.startAnimation(slideUp);
				}
			}, 200);
		}

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel is the one path that passes non-null data and result -1, and it leaves
				// the saved last payment unchanged.
				callback.onPopupResult("cancel", callbackId, -1, null);
				dismiss();
			}
		});

		cashLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SharePreferenceData.setLastPayment(context, "CASH");
				callback.onPopupResult(null, callbackId, 1, null);
				dismiss();
			}
		});
		
		tepLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SharePreferenceData.setLastPayment(context, "TEP");
				callback.onPopupResult(null, callbackId, 6, null);
				dismiss();
			}
		});

	}
}
