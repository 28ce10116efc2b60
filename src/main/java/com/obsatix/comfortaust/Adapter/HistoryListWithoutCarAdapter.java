/*
 * Renders each booking-history trip as a list row showing pickup, dropoff, date, vehicle and
 * status, and wires the row's buttons for feedback email, e-receipt, driver rating, rebooking and
 * pickup, dropoff and journey favourites. Actions that wait on a server reply or a confirmation
 * dialog pass this adapter as the callback, so their results come back through onSuccess (feedback
 * file, survey) and onPopupResult (favourite removals and changes). The selectedTrip field carries
 * the clicked trip from the feedback click to onSuccess, so only one pending trip is tracked at a
 * time. Favourite state is read from the local favourite database when a row is bound and again at
 * click time, and every navigation casts the context to ComfortMainActivity.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Connection.RetrieveFeedbackFileAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogOKCancel;
import com.obsatix.comfortaust.Fragment.AddFav1Fragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.FavouriteListFragment;
import com.obsatix.comfortaust.Fragment.RateTaxiFragment;
import com.obsatix.comfortaust.Fragment.SurveyFragment;
import com.obsatix.comfortaust.Fragment.eReceiptFragment;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.AddressTypeEnum;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Parser.TripInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HistoryListWithoutCarAdapter extends ArrayAdapter<TripInfo> implements JsonCallback, PopupCallback {
	private List<TripInfo> trips;
	private LayoutInflater inflater;
	/**
	 * Set from the constructor's status flag; it decides whether every row shows the receipt
	 * layout.
	 */
	private boolean showEReceipt;
	/**
	 * Kept so repeated taps on an already-rated trip do not stack dialogs: a new one is built only
	 * when the previous one is null or no longer showing.
	 */
	private DialogOK ratingDialog;
	private Context context;
	private JsonCallback jsonCallback;
	private PopupCallback	popupCallback;
	private Typeface	typeface;
	private DatabaseFavHandler	favouriteHandler;
	/**
	 * Set by the feedback click and read in onSuccess for both the feedback file and the survey;
	 * null until a feedback click has happened.
	 */
	private TripInfo	selectedTrip;
	private	String		customerId;
	/**
	 * Held as a field, not a local, and returned by getView, so it holds the row built by the most
	 * recent getView call.
	 */
	private View rowView;
	public HistoryListWithoutCarAdapter(Context context, List<TripInfo> list, boolean status,String	customerId) {
		super(context, android.R.layout.simple_list_item_1, list);
		this.context = context;
		this.customerId = customerId;
		favouriteHandler = new DatabaseFavHandler(context);
		this.trips = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		showEReceipt = status;
		typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(
				R.string.normalFont));
		// Inside the anonymous listeners below, this means the listener, so these aliases let them
		// pass the adapter itself as the callback.
		jsonCallback	= this;
		popupCallback	= this;
	}

	@Override
	public void onSuccess(Object o, int requestType, int pageType) {
		// The feedback file result arrives here after the feedback click; its string form is
		// handed to Utility.sendEmailReceipt together with the chosen trip's vehicle, pickup
		// address and formatted booking time.
		if(requestType == Constants.FEEDBACK_FILE)
		{
			// An unparseable booking date gives an empty time string, because formatDisplayDate
			// swallows the error.
			String	time	= formatDisplayDate(selectedTrip.getBookingDate());
			// The stored mobile number is split on spaces, and only a number with exactly three
			// parts yields a value, its first two parts joined: "12 34 56" gives "1234". Any other
			// shape leaves the phone empty.
			String	[]phone	= SharePreferenceData.getMobileNo02(context).split(" ");
			String	tempPhone	= "";
			if(phone.length == 3) {
				tempPhone	= phone[0] + phone[1];
			}
			Utility.sendEmailReceipt((ComfortMainActivity)context, context.getString(R.string.feedback_error_message3), "", "", o.toString(),
					customerId, true, SharePreferenceData.getTitle(context)+" "+SharePreferenceData.getUserName(context), tempPhone,
					selectedTrip.getVehicleNumber(), time, selectedTrip.getPickupAddress());
		}
		else if(requestType == APIConstants.GET_SURVEY && o != null)
		{
			// A status code of "TRUE" means a survey is on offer: the detail is its title and the
			// extra info its id. Any other code shows the status message in a dialog instead.
			StatusInfo status	= (StatusInfo)o;
			if(status.getStatusCode().equals("TRUE"))
			{
				String surveyTitle = status.getStatusDetail();
				// An empty title opens nothing and shows no message.
				if (!surveyTitle.equals("")) {
					Bundle b	= new Bundle();
					b.putSerializable("TRIP", selectedTrip);
					b.putString("SURVEY_TITLE", surveyTitle);
					b.putString("SURVEY_ID", status.getExtraInfo());
					SurveyFragment	fragment	= new SurveyFragment();
					fragment.setArguments(b);
					((ComfortMainActivity)context).replaceContent("History",	fragment, true, true);
				}
			}
			else
			{
				// Passes SURVEY_ERROR and this adapter to the dialog, so its result returns
				// through this adapter's callback.
				new DialogOK(context, "", status.getStatusMessage(), Constants.SURVEY_ERROR, this).show();
			}
		}
	}

	@Override
	public void onPopupResult(Object o, int requestType, int pageType, View	view) 
	{
		// The pickup and dropoff removals delete the single-location favourite keyed by the
		// address's getCity value, then switch the tapped icon (the view handed to DialogOKCancel)
		// to its off state.
		if(requestType == Constants.REMOVE_PICKUP_FAVOURITE )
		{
			favouriteHandler.deleteFavourite(new FavouriteInfo(((AddressLocation)o).getCity()), false);
			view.setBackgroundResource(R.drawable.favourite_off);
		}
		else if(requestType == Constants.REMOVE_DROPOFF_FAVOURITE )
		{
			favouriteHandler.deleteFavourite(new FavouriteInfo(((AddressLocation)o).getCity()), false);
			view.setBackgroundResource(R.drawable.favourite_off);
		}
		else if(requestType == Constants.HOME_FAVOURITE_CHANGED )
		{
			// Home and airport changes rebind every visible row so the icons reread the favourite
			// database.
			notifyDataSetChanged();
		}
		else if(requestType == Constants.AIRPORT_FAVOURITE_CHANGED )
		{
			
			notifyDataSetChanged();
		}
		else if(requestType == Constants.REMOVE_JOURNEY_FAVOURITE )
		{
			
			// The journey entry is stored with the journey flag true. The icon is reset only when
			// the delete reports success.
			if(favouriteHandler.deleteFavourite((FavouriteInfo)o, true))
			{				
				view.setBackgroundResource(R.drawable.favoutire_plus);
			}
		}
	}

	@Override
	public void onError(String message, int requestType) {
		// A null message is dropped without any dialog.
		if(message != null){
			new DialogOK(context, "", message).show();
		}
	}

	/**
	 * Replaces the list that getCount and getView read. It does not call notifyDataSetChanged, so
	 * rows stay as drawn until something does.
	 */
	public void setTrips(List<TripInfo> offSet) {
		trips = offSet;
	}

	/**
	 * Cached on each row through setTag so recycled rows skip the lookups. The favourite icons are
	 * not held here and are looked up on every bind.
	 */
	public class ViewHolder {
		TextView pickupText;
		TextView dropoffText;
		TextView rebookText;
		TextView dateText;
		TextView vehicleText;
		RelativeLayout feedbackLayout;
		RelativeLayout receiptLayout;
		RelativeLayout rateLayout;
		TextView	statusText;
	}
	
	public boolean		isNotInStoredList(String	rateRefId)
	{
		String	temp	= SharePreferenceData.getRateRefId(context);
		// An empty preference splits into a single empty string, which the check below treats as
		// no stored ids.
		String	[]temps	= temp.split("@@@");
		List<String>	ids	= new ArrayList<String>(Arrays.asList(temps));
		if(ids != null && ids.size() > 0	&& !ids.get(0).equals(""))
		{
			if(ids.contains(rateRefId))
			return	false;
		}
		return	true;
		
	}

	/**
	 * Parses a timestamp with a numeric zone offset and returns day, full month name, year and
	 * 24-hour time in the device zone, upper-cased. Null or unparseable input gives "", because
	 * every exception is swallowed.
	 */
	public String formatDateUpper(String dateStr) {
		String formattedDate	= "";
		try {

			SimpleDateFormat	sdf	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
			sdf.setTimeZone(TimeZone.getDefault());
			Date	date	= sdf.parse(dateStr);

			// A new formatter is needed because the output pattern differs from the parse pattern.
			sdf	= new SimpleDateFormat("d MMMM yyyy HH:mm");
			sdf.setTimeZone(TimeZone.getDefault());
			formattedDate	= sdf.format(date);
			formattedDate	= formattedDate.toUpperCase();
		} catch (Exception e) {
		}
		return formattedDate;
	}
	
	/**
	 * On null or unparseable input the calendar stays at the current moment, so the rating window
	 * below then counts from today.
	 */
	public	Calendar	parseCalendar(String	calendar)
	{
		Calendar	cal	= Calendar.getInstance();
		try {

			SimpleDateFormat	sdf	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
			sdf.setTimeZone(TimeZone.getDefault());
			cal.setTime(sdf.parse(calendar));
		} catch (Exception e) {
		}
		return	cal;		
		
	}
	
	/**
	 * Short form used in the feedback email: abbreviated weekday, day, abbreviated month,
	 * two-digit year and time. Failures give "".
	 */
	public String formatDisplayDate(String dateStr) {
		String formattedDate	= "";
		try {

			SimpleDateFormat	sdf	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
			sdf.setTimeZone(TimeZone.getDefault());
			Date	date	= sdf.parse(dateStr);
			
			sdf	= new SimpleDateFormat("EEE, d MMM yy HH:mm");
			sdf.setTimeZone(TimeZone.getDefault());
			formattedDate	= sdf.format(date);
		} catch (Exception e) {
		}
		return formattedDate;
	}

	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return trips != null ? trips.size() : 0;
	}

	/**
	 * A fresh holder is made on every call and replaced by the row's tag when convertView is
	 * reused. Every listener is reattached on each bind, so a recycled row always acts on its
	 * current trip.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(trips != null	&& trips.size() > 0)
		{
			final	TripInfo	trip	= trips.get(position);
			rowView = convertView;
			if(rowView == null)
			{
				rowView = inflater.inflate(R.layout.layout_history_list_item, parent, false);
				holder.pickupText 		= (TextView) rowView.findViewById(R.id.history_item_pickup_address);
				holder.dropoffText 		= (TextView) rowView.findViewById(R.id.history_item_dropoff_address);
				holder.rebookText 		= (TextView) rowView.findViewById(R.id.history_item_rebook);
				holder.dateText 		= (TextView) rowView.findViewById(R.id.history_item_date);
				holder.feedbackLayout 	= (RelativeLayout) rowView.findViewById(R.id.history_item_layout_feedback);
				holder.receiptLayout 	= (RelativeLayout) rowView.findViewById(R.id.history_item_layout_receipt);
				holder.rateLayout 		= (RelativeLayout) rowView.findViewById(R.id.history_item_layout_drivercomments);
				holder.vehicleText		= (TextView) rowView.findViewById(R.id.histtory_item_vehicle);
				holder.statusText		= (TextView) rowView.findViewById(R.id.status);
				rowView.setTag(holder);
			}
			else
				holder = (ViewHolder) rowView.getTag();
			// Looked up on every bind because the holder does not cache these icons.
			final	ImageView	pickupIcon		= (ImageView)rowView.findViewById(R.id.btn_pickup_fav_icon);
			final	ImageView	dropoffIcon		= (ImageView)rowView.findViewById(R.id.history_item_dropoff_icon);
			final	ImageView	journeyIcon		= (ImageView)rowView.findViewById(R.id.btn_journey_fav_icon);
			final	ImageView	dropoffInfoIcon		= (ImageView)rowView.findViewById(R.id.history_item_dropoff_freetext_icon);
			final	ImageView	pickupIconInfo		= (ImageView)rowView.findViewById(R.id.history_item_pickup_freetext_icon);
			
		
			if (trip != null) {
				// Records the trip in selectedTrip, then hands the stored feedback list to
				// RetrieveFeedbackFileAsyncTask with this adapter as the callback; the result
				// lands in onSuccess under FEEDBACK_FILE.
				holder.feedbackLayout.setOnClickListener( new View.OnClickListener() {	

					@Override
					public void onClick(View v) {
						selectedTrip	= trip;
						List<String> list = new DatabaseHandler(context).loadFeedback();
						new RetrieveFeedbackFileAsyncTask(context, list, 	Constants.FEEDBACK_FILE, jsonCallback, true);				
					}
				});					
				
				// Makes sure the favourite icons are shown
				 new Handler().post(new Runnable() {
				        @Override
				        public void run() {
				    		// Runs on the main looper after getView has returned. It builds the
				    		// pickup, dropoff and journey keys and sets icon states from the
				    		// favourite database.
				    		final	AddressLocation	pickup	= new AddressLocation(trip.getPickupAddress(), trip.getPickupLatitude(), trip.getPickupLongitude(), trip.getPickupId(), "", trip.getPickupReference());
				    		final	AddressLocation	dropoff	= new AddressLocation(trip.getDropoffAddress(), trip.getDropoffLatitude(), trip.getDropoffLongitude(), trip.getDropoffId(), "", "");
				    		// The journey's second key is the dropoff address when the dropoff
				    		// latitude is "" or "0.0", and the dropoff id otherwise; a latitude of
				    		// "0.0" therefore keys the journey by address text.
				    		final	FavouriteInfo	journey	= new FavouriteInfo(trip.getPickupId(), trip.getDropoffLatitude().equals("") || trip.getDropoffLatitude().equals("0.0") ? trip.getDropoffAddress() : trip.getDropoffId());
				    		boolean	pickupFavFound = favouriteHandler.findFavourite(new FavouriteInfo(trip.getPickupId()), false);
				    		boolean	dropOffFavFound = favouriteHandler.findFavourite(new FavouriteInfo(trip.getDropoffId()), false);
				    		boolean	journeyFavFound = favouriteHandler.findFavourite(journey, true);
				    		
				    		// A pickup with no street number cannot be saved as a favourite, so
				    		// the info icon replaces the star and explains this when tapped.
				    		if(pickup.getStreetNumber() == null || pickup.getStreetNumber().equals(""))
				    		{
				    			pickupIconInfo.setVisibility(View.VISIBLE);
				    			pickupIcon.setVisibility(View.GONE);						
				    		}
				    		else
				    		{
				    			if(pickupFavFound)
				    			{
				    				pickupIcon.setBackgroundResource(R.drawable.favourite_on);
				    			}
				    			else
				    			{
				    				pickupIcon.setBackgroundResource(R.drawable.favourite_off);				    			
								}	
				    			pickupIconInfo.setVisibility(View.GONE);
								pickupIcon.setVisibility(View.VISIBLE);				
				    		}	    		
				    		
				    		pickupIconInfo.setOnClickListener(new View.OnClickListener() {								
								
								@Override
								public void onClick(View v) {
									new DialogOK(context, "", "Free text destination cannot be saved as Favourite Location").show();
								}
							});
				    		
				    		
				    		// The journey icon is shown for every trip; only its filled or plain
				    		// image depends on the lookup.
				    		if(journeyFavFound)
			    			{
				    			journeyIcon.setBackgroundResource(R.drawable.favoutire_plus_filled);
			    			}
			    			else
			    			{
			    				journeyIcon.setBackgroundResource(R.drawable.favoutire_plus);				    			
							}	
				    		journeyIcon.setVisibility(View.VISIBLE);
				    		
				    		// The dropoff check also treats "0.0" as missing, matching the journey
				    		// key rule above.
				    		if(dropoff.getStreetNumber() == null || dropoff.getStreetNumber().equals("") || dropoff.getStreetNumber().equals("0.0"))
				    		{
				    			dropoffInfoIcon.setVisibility(View.VISIBLE);
				    			dropoffIcon.setVisibility(View.GONE);	
				    		}
				    		else
				    		{
				    			if(dropOffFavFound)
				    			{
				    				dropoffIcon.setBackgroundResource(R.drawable.favourite_on);
				    			}
				    			else
				    			{
				    				dropoffIcon.setBackgroundResource(R.drawable.favourite_off);				    			
								}	
				    			dropoffInfoIcon.setVisibility(View.GONE);
				    			dropoffIcon.setVisibility(View.VISIBLE);				
				    		} 
				    		
				    		dropoffInfoIcon.setOnClickListener(new View.OnClickListener() {								
								
								@Override
								public void onClick(View v) {
									new DialogOK(context, "", "Free text destination cannot be saved as Favourite Location").show();
								}
							});
				    		
				    		// The click queries the database again instead of using
				    		// pickupFavFound, because the favourite may have changed since the row
				    		// was bound. Removal goes through a confirmation dialog to
				    		// onPopupResult.
				    		pickupIcon.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(favouriteHandler.findFavourite(new FavouriteInfo(trip.getPickupId()), false))
						    		{
						    			new DialogOKCancel(context, "Are you sure you want to remove from favourite list", popupCallback, Constants.REMOVE_PICKUP_FAVOURITE, pickupIcon, pickup).show();
						    		}
						    		else
						    		{
						    			// Adding clears the Favourites tab stack, then pushes the
						    			// list and the add screen on top of it, so going back from
						    			// the add screen lands on the favourites list.
						    			Bundle	bundle	= new Bundle();									
										bundle.putSerializable("PICKUP_ADD", pickup);										
										bundle.putInt("FAV_ID",	-1);
										bundle.putString("FAV_TITLE",	"");
										bundle.putInt("FAV_IMAGE_ID",	0);
										bundle.putBoolean("IS_FROM_JOURNEY",	false);
										AddFav1Fragment	fragment	= new	AddFav1Fragment();
										fragment.setArguments(bundle);
										((ComfortMainActivity)context).clearTabStack("Favourites");
										((ComfortMainActivity)context).replaceContent("Favourites", new FavouriteListFragment(), false, true);
										((ComfortMainActivity)context).replaceContent("Favourites", fragment, false, true);
						    		}									
								}
							});
				    		
				    		journeyIcon.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(favouriteHandler.findFavourite(journey, true)) {
										new DialogOKCancel(context, "Are you sure you want to remove from favourite journey list", popupCallback, Constants.REMOVE_JOURNEY_FAVOURITE, journeyIcon, journey).show();
									}
									else {
										Bundle	bundle	= new Bundle();									
										bundle.putSerializable("PICKUP_ADD", pickup);		
							    		bundle.putSerializable("DROPOFF_ADD", dropoff);			
										bundle.putInt("FAV_ID",	-1);
										bundle.putString("FAV_TITLE",	"");
										bundle.putInt("FAV_IMAGE_ID",	0);
										bundle.putBoolean("IS_FROM_JOURNEY",	true);
										AddFav1Fragment	fragment	= new	AddFav1Fragment();
										fragment.setArguments(bundle);										
										((ComfortMainActivity)context).clearTabStack("Favourites");
										((ComfortMainActivity)context).replaceContent("Favourites", new FavouriteListFragment(), false, true);
										((ComfortMainActivity)context).replaceContent("Favourites", fragment, false, true);
									}
								}
							});
				    		
				    		dropoffIcon.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(favouriteHandler.findFavourite(new FavouriteInfo(trip.getDropoffId()), false))
						    		{
						    			new DialogOKCancel(context, "Are you sure you want to remove from favourite list", popupCallback, Constants.REMOVE_DROPOFF_FAVOURITE, dropoffIcon, dropoff).show();
						    		}
						    		else
						    		{
						    			Bundle	bundle	= new Bundle();									
										// The dropoff is sent under the PICKUP_ADD key, the same
										// key the pickup handler uses for its single address.
										bundle.putSerializable("PICKUP_ADD", dropoff);										
										bundle.putInt("FAV_ID",	-1);
										bundle.putString("FAV_TITLE",	"");
										bundle.putInt("FAV_IMAGE_ID",	0);
										bundle.putBoolean("IS_FROM_JOURNEY",	false);
										AddFav1Fragment	fragment	= new	AddFav1Fragment();
										fragment.setArguments(bundle);
										((ComfortMainActivity)context).clearTabStack("Favourites");
										((ComfortMainActivity)context).replaceContent("Favourites", new FavouriteListFragment(), false, true);
										((ComfortMainActivity)context).replaceContent("Favourites", fragment, false, true);
						    		}									
								}
							});								
				    		
				        }
				});
				
				
	
				// The same flag applies to every row, as set in the constructor.
				if (showEReceipt) {
					holder.receiptLayout.setVisibility(View.VISIBLE);
				} else {
					holder.receiptLayout.setVisibility(View.GONE);
				}
	
				// Opens the e-receipt for this row's trip in the History tab.
				holder.receiptLayout.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Bundle b	= new Bundle();
						b.putSerializable("TRIP", trip);
						eReceiptFragment fragment	= new eReceiptFragment();
						fragment.setArguments(b);
						((ComfortMainActivity)context).replaceContent("History", fragment, true, true);
					}
				});
	
				holder.rateLayout.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						
						// The rating deadline keeps the current time of day but takes the
						// booking's date plus the valid-days setting. With 7 days and a booking on
						// the 10th, rating is allowed through the 16th.
						int days	= ((ComfortMainActivity)context).getSettings().getRatingValidDays();
						Calendar	orderDate	= parseCalendar(trip.getBookingDate());
						Calendar	cal	= Calendar.getInstance();
						cal.set(Calendar.DATE, orderDate.get(Calendar.DATE));
						cal.set(Calendar.MONTH, orderDate.get(Calendar.MONTH));
						cal.set(Calendar.YEAR, orderDate.get(Calendar.YEAR));
						cal.add(Calendar.DATE, days);
						
						Calendar 	calCurr = Calendar.getInstance();
						long	currTime	= calCurr.getTimeInMillis();
						long	calTime		= cal.getTimeInMillis(); 
						
						// The already-rated check comes first, so a rated trip shows the completed
						// message whether or not its window has expired.
						if(isNotInStoredList(trip.getRefId()))
						{
							if(calTime >= currTime)
							{
								Bundle	bundle	= new Bundle();
								bundle.putSerializable("TRIP", trip);
								RateTaxiFragment	fragment	= new RateTaxiFragment();
								fragment.setArguments(bundle);
								((ComfortMainActivity)context).replaceContent("History", fragment, true, true);
							}
							else
							{
								new DialogOK(context, "", "Oops, this rating has expired! Thank you").show();
							}
						}
						else
						{
							// Only one completed-rating dialog is shown at a time.
							if(ratingDialog == null || !ratingDialog.isShowing())
							{
								ratingDialog	= new DialogOK(context, "", "Driver rating for this booking is completed. Thank you for your feedback.");
								ratingDialog.show();
							}
						}
					}
				});
	
				holder.vehicleText.setText(trip.getVehicleNumber());
				holder.statusText.setText(trip.getStatus());				
				holder.pickupText.setText(trip.getPickupAddress());
				holder.dropoffText.setText(trip.getDropoffAddress());
				// Shows formatDateUpper's result, which is blank when the date cannot be parsed.
				holder.dateText.setText(formatDateUpper(trip.getBookingDate()));

				holder.rebookText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both addresses are rebuilt as BUS_STOP type. Dropoff coordinates equal
						// to "0.0" are blanked before the current tab is reset and the booking
						// screen opens with FROM_SCREEN set to History.
						AddressLocation	pickup	= new AddressLocation("", "", trip.getPickupAddress(), trip.getPickupLatitude(), trip.getPickupLongitude(), "", trip.getPickupId(), "", true, trip.getPickupReference());
						pickup.setAddressType(AddressTypeEnum.BUS_STOP);
						AddressLocation	dropoff	= new AddressLocation("", "", trip.getDropoffAddress(), trip.getDropoffLatitude().equals("0.0") ? "" : trip.getDropoffLatitude(), trip.getDropoffLongitude().equals("0.0") ? "" : trip.getDropoffLongitude(), "", trip.getDropoffId(), "", true, "");
						dropoff.setAddressType(AddressTypeEnum.BUS_STOP);
						Bundle	bundle	= new Bundle();
						bundle.putString("FROM_SCREEN", "History");
						bundle.putSerializable("PICKUP_ADD", pickup);
						bundle.putSerializable("DROPOFF_ADD", dropoff);
						bundle.putString("TEXT_TYPE_CAR", "TAXI");
						Log.e("444444", pickup.getStreetName()+" , "+dropoff.getStreetName());
						CreateNewBookingFragment	cf	= new	CreateNewBookingFragment();
						cf.setArguments(bundle);
						((ComfortMainActivity)context).resetCurrentTab();
						((ComfortMainActivity)context).replaceContent("Booking", cf, false, true);					
					}
				});
			}
		}
			// Returns the row built by this call when the trip list is non-empty.
			return rowView;
	}
}
