/*
 * Lists the user's saved credit cards from the local database, followed by an add-card tile that
 * opens MyCreditCardRegisterFragment. Tapping a card writes its fields as JSON to shared
 * preferences as the chosen payment card and sets the last payment to CARD. Deleting a card takes
 * several steps. A confirmation dialog reports back through onPopupResult, which records
 * selectedCard and posts deleteRequest on the handler to send a POST. onSuccess then removes the
 * card's view and list entry, picks a new stored payment card if needed, and deletes the database
 * row. onCreateView must set up context, handler, callbacks, database and typefaces before
 * initViews, because loadCards and createCardView use them.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.CreditCardInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class MyCreditCardFragment extends BaseFragment
{
	View rootView;
	private DatabaseHandler databaseHandler;
	/**
	 * The card waiting for deletion. onPopupResult sets it, deleteRequest and onSuccess read it,
	 * and onSuccess clears it once a StatusInfo response arrives.
	 */
	private CreditCardInfo selectedCard;
	private JsonCallback jsonCallback;
	private LinearLayout cardContainer;
	private DialogOKCancel deleteDialog;
	private PopupCallback popupCallback;
	private Typeface regularTypeface,boldTypeface;
	Context context;
	private DialogProgressBar progressDialog;
	/**
	 * Kept in the same order as the card views in cardContainer, so list index i matches child
	 * index i; onSuccess relies on this to remove a view by position. The add-card tile is the
	 * child after the last card.
	 */
	private ArrayList<CreditCardInfo> cards=new ArrayList<CreditCardInfo>();

	/**
	 * Builds one card row with its masked number, expiry, holder and scheme logo, plus its delete
	 * and select handlers.
	 */
	private View createCardView(final CreditCardInfo card)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View cardView = inflater.inflate(R.layout.card_view, null);

		TextView deleteText = (TextView)cardView.findViewById(R.id.delete_text);
		TextView card_number = (TextView)cardView.findViewById(R.id.card_number);
		TextView exp_date = (TextView)cardView.findViewById(R.id.exp_date);
		TextView code_text = (TextView)cardView.findViewById(R.id.code_text);
		TextView holder = (TextView)cardView.findViewById(R.id.holder);
		ImageView logo = (ImageView)cardView.findViewById(R.id.logo);

		deleteText.setTypeface(regularTypeface);
		card_number.setTypeface(boldTypeface);
		exp_date.setTypeface(boldTypeface);
		code_text.setTypeface(boldTypeface);
		holder.setTypeface(regularTypeface);

		deleteText.setOnClickListener(this);
		holder.setText(card.getHolderName().toUpperCase());
		// Only the last three digits of the card number are shown
		card_number.setText("XXXX-XXXX-XXXX-X"+card.getCardNumber().substring(card.getCardNumber().length()-3,card.getCardNumber().length()));
		exp_date.setText(card.getExpiryMonth()+"/"+card.getExpiryYear());

		// Any scheme other than VISA, compared without case, gets the masterlogo drawable.
		if(card.getCardScheme().equalsIgnoreCase("VISA"))
		{
			logo.setImageResource(R.drawable.visa_image);
		}
		else
		{
			logo.setImageResource(R.drawable.masterlogo);
		}

		deleteText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Skips the tap while a confirmation is already showing, so repeated taps don't
				// stack dialogs. The card is passed along as the popup result, so onPopupResult
				// knows which one to delete.
				if(deleteDialog==null || !deleteDialog.isShowing())
				{
					deleteDialog=new DialogOKCancel(context, "Are you sure you want to delete card?", popupCallback, Constants.DELETE_CARD_POPUP, card);
					deleteDialog.show();
				}
			}
		});

		// Selecting a card uses the same JSON keys that onSuccess writes when it picks a fallback
		// card.
		cardView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					JSONObject object=new JSONObject();
					object.put("cardNumber", card.getCardNumber());
					object.put("accountToken", card.getAccountToken());
					object.put("cardScheme", card.getCardScheme());
					object.put("expiryDateMonth", card.getExpiryMonth());
					object.put("cardHolderName", card.getHolderName());
					object.put("expiryDateYear", card.getExpiryYear());
					SharePreferenceData.setCardInfo(context, object.toString());
					SharePreferenceData.setLastPayment(context, "CARD");
					setTitle("Booking");
					closeDrawer();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

		return cardView;
	}

	/**
	 * Builds the tile that opens the registration page; it is added after all card views.
	 */
	private View createAddCardView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View cardView = inflater.inflate(R.layout.add_card_view, null);

		ImageView logo = (ImageView)cardView.findViewById(R.id.add_image);
		cardView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				openFragment("Credit Card",new MyCreditCardRegisterFragment(),false, true);
			}
		});
		return cardView;
	}

	/**
	 * Needs rootView to be inflated and databaseHandler to exist, since loadCards reads both.
	 */
	public void initViews()
	{
		cardContainer=(LinearLayout)rootView.findViewById(R.id.cardContainer);
		RelativeLayout menuLayout = (RelativeLayout) rootView.findViewById(R.id.menu_layout);
		menuLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				openMenu();
			}
		});
		loadCards();
	}

	@Override
	public void onSuccess(Object result,int requestCode,int passingcode)
	{
		// Only delete-card responses are handled here; every other request code goes to
		// BaseFragment.
		if(requestCode==APIConstants.DELETE_CARD_REQUEST)
		{
			// Dismisses the progress dialog that onPopupResult showed when the delete started.
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}

			if(result!=null && result instanceof StatusInfo)
			{
				StatusInfo status=(StatusInfo)result;

				if(status!=null)
				{
					// The status code is compared to "Success" without case. Any other code shows
					// a retry message and leaves the list, the views and the database unchanged.
					if(status.getStatusCode().equalsIgnoreCase("Success"))
					{
						CreditCardInfo card1;
						for(int i=0;i<cards.size();i++)
						{
							card1=cards.get(i);
							if(card1.getAccountToken().equals(selectedCard.getAccountToken()))
							{
								// Removing at i works because cards and the container children
								// share the same indices.
								cardContainer.removeViewAt(i);
								cards.remove(card1);
							}
						}

						// If the removed card was the selected one, fall back to the first remaining card or to cash
						CreditCardInfo privousCard=SharePreferenceData.getCardInfo(context);
						// Only matters if the deleted card is the one stored as the payment card.
						if(privousCard.getAccountToken().equals(selectedCard.getAccountToken()))
						{
							// Example: with cards A, B and C stored, if A is deleted, B becomes
							// the stored payment card. If no cards remain, the stored card is
							// cleared and the last payment falls back to CASH.
							if(cards.size()>0)
							{
								CreditCardInfo card=cards.get(0);

								try
								{
									JSONObject object=new JSONObject();
									object.put("cardNumber", card.getCardNumber());
									object.put("accountToken", card.getAccountToken());
									object.put("cardScheme", card.getCardScheme());
									object.put("expiryDateMonth", card.getExpiryMonth());
									object.put("cardHolderName", card.getHolderName());
									object.put("expiryDateYear", card.getExpiryYear());
									SharePreferenceData.setCardInfo(context, object.toString());
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								SharePreferenceData.setCardInfo(context, "");
								SharePreferenceData.setLastPayment(context, "CASH");
							}
						}

						// The local row is deleted only after the server reports success.
						databaseHandler.deleteCreditCard(selectedCard);
						DialogOK dialog=new DialogOK(context, "", "Credit card has been removed.");
						dialog. show();
					}
					else
					{
						DialogOK dialog=new DialogOK(context, "", "Please try again.");
						dialog. show();
					}

					selectedCard=null;
				}
			}
		}
		else
		{
			super.onSuccess(result, requestCode, passingcode);
		}
	}

	@Override
	public void onPopupResult(Object result,int responseCode,int requestCode,View v)
	{
		// The confirmation comes from the DialogOKCancel built in createCardView, and its result
		// is the card to delete.
		if(responseCode==Constants.DELETE_CARD_POPUP)
		{
			selectedCard=(CreditCardInfo)result;
			// Removing callbacks before posting keeps at most one delete request waiting on the
			// handler.
			handler.removeCallbacks(deleteRequest);
			handler.post(deleteRequest);
			if(!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
		else
		{
			super.onPopupResult(result, responseCode, requestCode, v);
		}
	}
	/**
	 * Builds the POST parameters and passes them to DownloadPostAsyncTask with this fragment as
	 * the callback. The reply arrives in onSuccess under DELETE_CARD_REQUEST. The country code and
	 * mobile are added only when phoneParts has exactly three entries. The device id and
	 * selectedCard's account token are always sent.
	 */
	Runnable deleteRequest=new Runnable()
	{
		@Override
		public void run()
		{
			ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			if(ComfortMainActivity.phoneParts.length==3)
			{
				paramsList.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
				paramsList.add(new BasicNameValuePair("mobile", ComfortMainActivity.phoneParts[1]));
			}
			paramsList.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context).trim() ));
			paramsList.add(new BasicNameValuePair("accountToken", selectedCard.getAccountToken() ));

			new DownloadPostAsyncTask(context, paramsList,APIConstants.DELETE_CARD_URL, jsonCallback, APIConstants.DELETE_CARD_REQUEST, false);
		}
	};
	/**
	 * Created in onCreateView on the UI thread, so deleteRequest runs on that thread.
	 */
	Handler handler;
	
	/**
	 * Reloads the list from the database, then appends a view for each card and the add-card tile
	 * last.
	 */
	public void loadCards()
	{
		cards.clear();
		cards.addAll(databaseHandler.loadCreditCards());

		if(cards.size()>0)
		{
			for(CreditCardInfo card:cards)
			{
				cardContainer.addView(createCardView(card));
			}
		}
		cardContainer.addView(createAddCardView());
	}

	@Override
	public View onCreateView(LayoutInflater inflator,ViewGroup vg,Bundle savedInstance)
	{
		// Records a screen view with the application's analytics tracker.
		Tracker t = ((UILApplication) getActivity().getApplication()).getTracker();
		t.setScreenName("My Credit Card");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		context = getActivity();
		handler=new Handler();
		// The fragment is its own JSON and popup callback, so replies come back to onSuccess and
		// onPopupResult.
		jsonCallback=this;
		popupCallback=this;
		databaseHandler=new DatabaseHandler(getActivity());
		progressDialog=new DialogProgressBar(context, true);
		// Loaded before initViews, because createCardView applies both typefaces.
		regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
		setActivity(getActivity());
		rootView=inflator.inflate(R.layout.my_credit_cards, null);
		initViews();
		return rootView;
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		// Shows the menu again and clears the base fragment's loading state each time the fragment
		// resumes.
		setMenuVisibility(true);
		setLoading(false);
	}
}
