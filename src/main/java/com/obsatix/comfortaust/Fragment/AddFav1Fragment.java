/*
 * Lets the user create or edit a favourite made of a name, one of ten icons, a pickup place and an
 * optional drop-off, and stores it as JSON through DatabaseFavHandler. Arguments read on the first
 * onCreateView prefill the form. Address choices come back through onPopupResult from
 * DialogSelectAddress, the bus map fragments and LocationsFragment, each of which is handed this
 * fragment as the callback. When the pickup is a bus stop, tapping the drop-off row posts
 * requestRunnable, whose bus-route reply arrives in onSuccess. Saving is validated in onClick and
 * written in saveFavourite, and the success dialog's ID_FAV_SAVED result clears the form and goes
 * back.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Dialog.DialogSelectAddress;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.AddressTypeEnum;
import com.obsatix.comfortaust.Parser.BusService;
import com.obsatix.comfortaust.Parser.BusStop;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddFav1Fragment extends BaseFragment
{
   EditText txtNameFav;
   ImageView favImg1;
   ImageView favImg2;
   ImageView favImg3;
   ImageView favImg4;
   ImageView favImg5;
   ImageView favImg6;
   ImageView favImg7;
   ImageView favImg8;
   ImageView favImg9;
   ImageView favImg10;
   ImageView iconPickup;
   RelativeLayout rightButtonLayout;
   TextView lblDropOff;
   TextView lblPickup;
   EditText txtPickupPoint;
   RelativeLayout dropoffLayout;
   ImageView iconWhat;
   ImageView iconDeleteDropOff;
   ImageView iconDropOff;
   RelativeLayout backLayout;
   TextView lblSaveFavourite;
   RelativeLayout bgLayout;
 
   /**
    * Holds the address picker currently in use. onClick and onSuccess replace it, and
    * onPopupResult dismisses it once a choice arrives.
    */
   DialogSelectAddress addressDialog;
   /**
    * Both addresses reuse AddressLocation slots. For a bus stop, onPopupResult puts the latitude
    * text in streetNumber, the longitude text in streetName and the stop name in both unitNumber
    * and city. requestRunnable, onSuccess and saveFavourite read the values back in that layout.
    */
   private AddressLocation pickupAddress, dropOffAddress;
   private String favTitle;
   /**
    * -1 marks a new favourite, so saveFavourite inserts. Any other value, taken from FAV_ID, makes
    * saveFavourite update that record instead.
    */
   private int favId = -1;
   /**
    * 0 means no icon is chosen, and the save check refuses it. The values 1 to 10 pick favImg1 to
    * favImg10 in resetIcons, highlightIcon and onClick.
    */
   public int favImageId;
   public ImageView selectedIcon;
   /**
    * When true, a drop-off is required to save, the route dots turn green and yellow, and an empty
    * drop-off row shows a green prompt. The clear button sets it to false.
    */
   public boolean isFromJourney;

   /**
    * Holds the routes from the latest bus-route reply. A reply with an empty table leaves the
    * value from an earlier reply in place.
    */
   private List<BusService> busServices;
   View rootView;
   private PopupCallback popupCallback;
   Context context;
   Handler handler;
   /**
    * Builds the bus-route request from the stored mobile number and, when set, the pickup
    * coordinates. restartRequest posts it on handler after cancelling any earlier task.
    */
   Runnable requestRunnable = new Runnable() {
      @Override
      public void run() {
         ArrayList list = new ArrayList<>();
         // The stored number must split on single spaces into exactly three parts, for example "a
         // b c". Only the middle part is sent as the mobile number, and the country code comes
         // from ComfortMainActivity instead. Any other count, such as a number with one space
         // giving two parts, closes the progress dialog and shows the no-number dialog.
         String[] nos = SharePreferenceData.getMobileNo02(context).split(" ");
         if (nos.length == 3) {
            list.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
            list.add(new BasicNameValuePair("mobile", nos[1]));
            if (pickupAddress != null) {
               // Latitude and longitude are read from streetNumber and streetName. onClick only
               // restarts this request for a bus-stop pickup, whose coordinates onPopupResult
               // stored in these two slots.
               list.add(new BasicNameValuePair("lat", pickupAddress.getStreetNumber()));
               list.add(new BasicNameValuePair("lng", pickupAddress.getStreetName()));
            }
            list.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
            // The task is kept in downloadTask so that restartRequest can cancel it. Its reply
            // reaches onSuccess under ID_BUS_ROUTE because jsonCallback is this fragment.
            downloadTask = new DownloadPostAsyncTask(context, list, APIConstants.URL_BUS_ROUTE, jsonCallback, APIConstants.ID_BUS_ROUTE, false);
         } else {
            hideProgress();
            new DialogOK(context, "", "No Phone Number is added").show();
         }
      }
   };
   DownloadPostAsyncTask downloadTask;
   JsonCallback jsonCallback;

   /**
    * Runs only on the first onCreateView. Bundle.getInt returns 0 for a missing key. A caller that
    * passes arguments for a new favourite must therefore send FAV_ID as -1 to get an insert rather
    * than an update, and a missing FAV_IMAGE_ID leaves no icon chosen.
    */
   private void readArguments() {
      if (getArguments() != null) {
         isFromJourney = ((Boolean) getArguments().get("IS_FROM_JOURNEY"));
         pickupAddress = ((AddressLocation) getArguments().get("PICKUP_ADD"));
         dropOffAddress = ((AddressLocation) getArguments().get("DROPOFF_ADD"));
         favId = getArguments().getInt("FAV_ID");
         favImageId = getArguments().getInt("FAV_IMAGE_ID");
         favTitle = getArguments().getString("FAV_TITLE");
      }
   }

   public void initViews () {
      // The favourite name is forced to upper case and cut at 20 characters, and the pickup-point
      // note at 30.
      InputFilter[] allCaps = new InputFilter[2];
      allCaps[0] = new InputFilter.AllCaps();
      allCaps[1] = new InputFilter.LengthFilter(20);
      txtNameFav.setFilters(allCaps);
      InputFilter[] allCapsPickup = new InputFilter[2];
      allCapsPickup[0] = new InputFilter.AllCaps();
      allCapsPickup[1] = new InputFilter.LengthFilter(30);
      txtPickupPoint.setFilters(allCapsPickup);

      backLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            goBack();
         }
      });
      // The fragment itself handles the icon, pickup, save, drop-off and clear-button taps in
      // onClick. Only the back row has its own listener.
      favImg1.setOnClickListener(this);
      favImg2.setOnClickListener(this);
      favImg3.setOnClickListener(this);
      favImg4.setOnClickListener(this);
      favImg5.setOnClickListener(this);
      favImg6.setOnClickListener(this);
      favImg7.setOnClickListener(this);
      favImg8.setOnClickListener(this);
      favImg9.setOnClickListener(this);
      favImg10.setOnClickListener(this);

      lblPickup.setOnClickListener(this);
      lblSaveFavourite.setOnClickListener(this);
      dropoffLayout.setOnClickListener(this);
      rightButtonLayout.setOnClickListener(this);
      if (favImageId != 0) {
         resetIcons();
         highlightIcon();
      }
      if (favTitle != null) {
         txtNameFav.setText(favTitle);
      }

      // Both view updates end in updateRouteIcons, so the dots match the addresses read from the
      // arguments. resetIcons followed by highlightIcon marks the icon named by favImageId, and
      // neither does anything when it is 0.
      updatePickupView();
      updateDropOffView();
      resetIcons();
      highlightIcon();
   }

   /**
    * Handles only the bus-route reply, closing the progress dialog first. A StatusInfo reply is
    * otherwise ignored. A table reply is read under "busRoute". Exactly one route opens the
    * drop-off map for its stops. Any other count, zero included, opens the address dialog so the
    * user can pick a route.
    */
   @Override
   public void onSuccess(Object object, int id, int from) {
      super.onSuccess(object, id, from);
      if (id == APIConstants.ID_BUS_ROUTE) {
         hideProgress();
         if (object != null) {
            if (object instanceof StatusInfo) {
               StatusInfo status = (StatusInfo) object;
               if (status != null && status.getStatusMessage() != null && !status.getStatusMessage().equals("")) {
                  // the status message is not shown
               }
            } else {
               // If the table is empty, busServices keeps any list from an earlier reply, so the
               // null check below only ends the method when no reply has ever carried routes.
               Hashtable<String, Object> hashtable = ((Hashtable<String, Object>) object);
               if (hashtable != null && hashtable.size() > 0) {
                  busServices = (List<BusService>) hashtable.get("busRoute");
               }
               if (busServices == null) {
                  return;
               }
               // A single route skips the route picker and goes straight to its stops. Nothing
               // opens on this path if no pickup is set.
               if (busServices.size() == 1) {
                  BusService bs = busServices.get(0);
                  List<BusStop> busStopList = new LinkedList<>();
                  busStopList = bs.getBusStops();
                  List<BusStop> mappedBusStopList = new LinkedList<BusStop>();
                  if (pickupAddress != null) {
                     for (BusStop busStop : busStopList) {
                        // Parsing back with Double.parseDouble works because bus-stop coordinates
                        // were stored with String.valueOf(double). Only the stop at the pickup's
                        // own position is dropped.
                        if (busStop.getLatitude() != Double.parseDouble(pickupAddress.getStreetNumber()) || busStop.getLongitude() != Double.parseDouble(pickupAddress.getStreetName())) {

                           mappedBusStopList.add(busStop);
                        }
                     }
                     Bundle args = new Bundle();
                     args.putInt("ID", Constants.ID_DROPOFF);
                     final BusDropoffMapFragment fragment = new BusDropoffMapFragment(popupCallback, mappedBusStopList);
                     fragment.setArguments(args);
                     openFragment("Favourites", fragment, false, true);
                  }
               } else {
                  // A picker that is already showing is left alone, so repeated replies do not
                  // stack dialogs. A new picker gets only the BUS_SERVICE option, the current
                  // pickup and these routes.
                  if (addressDialog == null || !addressDialog.isShowing()) {
                     String[] array = {"BUS_SERVICE"};
                     addressDialog = new DialogSelectAddress(context, this, Constants.ID_DROPOFF, false, true, false, false, true, true, pickupAddress, array, false);
                     addressDialog.setBusServices(busServices);
                     addressDialog.show();
                  }
               }

            }
         }
      }
   }

   /**
    * Routes each picker result by type. ID_PICKUP and ID_DROPOFF set an address or open a further
    * picker. ID_FAV_SAVED from the success dialog clears the form and goes back. ID_GO_BACK only
    * goes back. Any other type goes to the base class.
    */
   @Override
   public void onPopupResult(Object data, int type, int from, View view) {
      if (type == Constants.ID_PICKUP) {
         if (data != null) {
            if (data instanceof AddressLocation) {
               pickupAddress = (AddressLocation) data;
               lblPickup.setText(pickupAddress.getUnitNumber());
            } else if (data instanceof BusStop) {
               // A bus stop becomes an AddressLocation. Its name fills unitNumber and city, and
               // its coordinates are stored as String.valueOf text, for example latitude 1.3
               // becomes "1.3" in streetNumber.
               BusStop busStop = (BusStop) data;
               pickupAddress = new AddressLocation();
               pickupAddress.setUnitNumber(busStop.getStopName());
               pickupAddress.setStreetNumber(String.valueOf(busStop.getLatitude()));
               pickupAddress.setStreetName(String.valueOf(busStop.getLongitude()));
               pickupAddress.setSequence(busStop.getSequence());

               pickupAddress.setAddressType(AddressTypeEnum.BUS_STOP);
               pickupAddress.setCity(busStop.getStopName());
               lblPickup.setText(pickupAddress.getUnitNumber());
            } else if (data instanceof BusService) {
               // Choosing a route does not set the pickup yet. It opens the pickup map with all of
               // the route's stops and passes this fragment as the callback.
               BusService busService = (BusService) data;
               List<BusStop> busStopList = new LinkedList<>();
               busStopList = busService.getBusStops();
               Bundle args = new Bundle();
               args.putInt("ID", Constants.ID_PICKUP);
               final BusPickupMapFragment fragment = new BusPickupMapFragment(popupCallback, busStopList, true);
               fragment.setArguments(args);
               openFragment("Favourites", fragment, false, true);
            } else if (data instanceof String && data.toString().equals("map")) {
               // The "map" choice opens the free location screen under the "Booking" tag rather
               // than "Favourites".
               Bundle args = new Bundle();
               args.putInt("ID", Constants.ID_PICKUP);
               final LocationsFragment fragment = new LocationsFragment(popupCallback);
               fragment.setArguments(args);
               openFragment("Booking", fragment, false, true);
            }
         }
         // The picker is dismissed whatever the data was, including null.
         addressDialog.dismiss();
      } else if (type == Constants.ID_FAV_SAVED) {
         clearForm();
         goBack();
      } else if (type == Constants.ID_GO_BACK) {
         goBack();
      } else if (type == Constants.ID_DROPOFF) {
         if (data != null) {
            if (data instanceof AddressLocation) {
               dropOffAddress = ((AddressLocation) data);
               updateDropOffView();
            } else if (data instanceof BusStop) {
               BusStop busStop = (BusStop) data;
               dropOffAddress = new AddressLocation();
               dropOffAddress.setUnitNumber(busStop.getStopName());
               dropOffAddress.setStreetNumber(String.valueOf(busStop.getLatitude()));
               dropOffAddress.setStreetName(String.valueOf(busStop.getLongitude()));
               dropOffAddress.setSequence(busStop.getSequence());

               dropOffAddress.setAddressType(AddressTypeEnum.BUS_STOP);
               dropOffAddress.setCity(busStop.getStopName());
               updateDropOffView();
            } else if (data instanceof BusService) {

               // Unlike the single-route path in onSuccess, every stop of the chosen route is
               // passed on, the pickup's own stop included.
               BusService busService = (BusService) data;
               List<BusStop> busStopList = new LinkedList<>();
               busStopList = busService.getBusStops();
               List<BusStop> mappedBusStopList = busStopList;

               Bundle args = new Bundle();
               args.putInt("ID", Constants.ID_DROPOFF);
               final BusDropoffMapFragment fragment = new BusDropoffMapFragment(popupCallback, mappedBusStopList);
               fragment.setArguments(args);
               openFragment("Favourites", fragment, false, true);
            } else if (data instanceof String && data.toString().equals("map")) {
               Bundle args = new Bundle();
               args.putInt("ID", Constants.ID_DROPOFF);
               final LocationsFragment fragment = new LocationsFragment(popupCallback);
               fragment.setArguments(args);
               openFragment("Booking", fragment, false, true);

            }

         }
         // The picker is dismissed only if one was ever created.
         if (addressDialog != null) {
            addressDialog.dismiss();
         }


      } else {
         super.onPopupResult(data, type, from, view);
      }

   }

   /**
    * Restores the unselected picture of the single icon named by favImageId, so it must be called
    * before favImageId changes. For example, with 3 selected, tapping favImg5 first returns
    * favImg3 to ic_new_3 and then sets favImageId to 5. A value outside 1 to 10 changes nothing.
    */
   public void resetIcons() {
      if (favImageId == 1) {
         favImg1.setBackgroundResource(R.drawable.ic_new_1);
      } else if (favImageId == 2) {
         favImg2.setBackgroundResource(R.drawable.ic_new_2);
      } else if (favImageId == 3) {
         favImg3.setBackgroundResource(R.drawable.ic_new_3);
      } else if (favImageId == 4) {
         favImg4.setBackgroundResource(R.drawable.ic_new_4);
      } else if (favImageId == 5) {
         favImg5.setBackgroundResource(R.drawable.ic_new_5);
      } else if (favImageId == 6) {
         favImg6.setBackgroundResource(R.drawable.ic_new_6);
      } else if (favImageId == 7) {
         favImg7.setBackgroundResource(R.drawable.ic_new_7);
      } else if (favImageId == 8) {
         favImg8.setBackgroundResource(R.drawable.ic_new_8);
      } else if (favImageId == 9) {
         favImg9.setBackgroundResource(R.drawable.ic_new_9);
      } else if (favImageId == 10) {
         favImg10.setBackgroundResource(R.drawable.ic_new_10);
      }
   }

   /**
    * Shows the selected picture for the icon named by favImageId. With 0, or any value outside 1
    * to 10, no icon is highlighted.
    */
   public void highlightIcon() {
      if (favImageId == 1) {
         favImg1.setBackgroundResource(R.drawable.ic_new_selected);
      } else if (favImageId == 2) {
         favImg2.setBackgroundResource(R.drawable.ic_fav2_selected);
      } else if (favImageId == 3) {
         favImg3.setBackgroundResource(R.drawable.ic_fav3_selected);
      } else if (favImageId == 4) {
         favImg4.setBackgroundResource(R.drawable.ic_fav4_selected);
      } else if (favImageId == 5) {
         favImg5.setBackgroundResource(R.drawable.ic_fav5_selected);
      } else if (favImageId == 6) {
         favImg6.setBackgroundResource(R.drawable.ic_fav6_selected);
      } else if (favImageId == 7) {
         favImg7.setBackgroundResource(R.drawable.ic_fav7_selected);
      } else if (favImageId == 8) {
         favImg8.setBackgroundResource(R.drawable.ic_fav8_selected);
      } else if (favImageId == 9) {
         favImg9.setBackgroundResource(R.drawable.ic_fav9_selected);
      } else if (favImageId == 10) {
         favImg10.setBackgroundResource(R.drawable.ic_new_selected10);
      }
   }

   /**
    * Empties the addresses, name, pickup note and icon choice, and sets favId back to -1 so that
    * the next save inserts a new record.
    */
   public void clearForm() {
      pickupAddress = null;
      dropOffAddress = null;
      favId = -1;
      favImageId = 0;
      lblPickup.setText("");
      lblDropOff.setText("");
      txtNameFav.setText("");
      txtPickupPoint.setText("");
      resetIcons();
   }

   /**
    * Builds the favourite as JSON and writes it from a Runnable posted through a new Handler. It
    * is reached only after onClick's checks pass. The result dialog carries ID_FAV_SAVED back to
    * onPopupResult.
    */
   public void saveFavourite() {
      Handler handler = new Handler();
      handler.post(new Runnable() {
         @Override
         public void run() {
            JSONObject obj = new JSONObject();
            // isValid becomes true only when a drop-off is set. The success message then speaks of
            // a journey rather than a location.
            boolean isValid = false;
            try {
               obj.put("title", txtNameFav.getText().toString());
               obj.put("imageId", favImageId);
               if (pickupAddress != null) {
                  JSONObject pickUpAddObj = new JSONObject();
                  pickUpAddObj.put("address", pickupAddress.getUnitNumber());
                  pickUpAddObj.put("latitude", pickupAddress.getStreetNumber());
                  pickUpAddObj.put("longitude", pickupAddress.getStreetName());
                  // pickuppoint is the free text from txtPickupPoint. When editing,
                  // updatePickupView fills that field from the address's country value.
                  pickUpAddObj.put("pickuppoint", txtPickupPoint.getText().toString());
                  pickUpAddObj.put("addressID", pickupAddress.getRegion());
                  pickUpAddObj.put("addressRef", pickupAddress.getCity());
                  pickUpAddObj.put("addressType", pickupAddress.getAddressType());
                  obj.put("pickup", pickUpAddObj);
               }
               if (dropOffAddress != null) {
                  isValid = true;
                  JSONObject dropOffAddObj = new JSONObject();
                  dropOffAddObj.put("address", dropOffAddress.getUnitNumber());
                  dropOffAddObj.put("latitude", dropOffAddress.getStreetNumber());
                  dropOffAddObj.put("longitude", dropOffAddress.getStreetName());
                  dropOffAddObj.put("addressID", dropOffAddress.getRegion());
                  dropOffAddObj.put("addressRef", dropOffAddress.getCity());
                  dropOffAddObj.put("addressType", dropOffAddress.getAddressType());

                  obj.put("dropOff", dropOffAddObj);
               }
               // This local shadows the outer Handler's name, so from here on handler means the
               // database helper.
               final DatabaseFavHandler handler = new DatabaseFavHandler(context);

               // The drop-off label is the drop-off's city when streetName holds a real longitude,
               // and its unitNumber otherwise. For example, a stop with longitude 103.8 has
               // streetName "103.8" and is labelled by its city, while "" or "0.0" falls back to
               // unitNumber. With no drop-off the label stays empty.
               String dropOffAdd = "";
               if (dropOffAddress != null && !dropOffAddress.getStreetName().equals("") && !dropOffAddress.getStreetName().equals("0.0")) {
                  dropOffAdd = dropOffAddress.getCity();
               } else if (dropOffAddress != null) {
                  dropOffAdd = dropOffAddress.getUnitNumber();
               }
               boolean cmpled = false;
               if (favId == -1) {
                  // A new favourite is inserted with id 0, and the second value is the current row
                  // count plus one, so 4 stored favourites give 5. An edit updates favId with the
                  // same count-based value. Both paths read pickupAddress.getCity().
                  cmpled = handler.insertFavourite(new FavouriteInfo(0, handler.getCount() + 1, pickupAddress.getCity(), dropOffAdd, isValid, obj.toString()));
               } else {
                  cmpled = handler.updateFavourite(new FavouriteInfo(favId, handler.getCount() + 1, pickupAddress.getCity(), dropOffAdd, isValid, obj.toString()));
               }
               // The message depends on whether this is a new favourite or an edit, and on whether
               // a drop-off is set.
               if (cmpled) {
                  if (favId == -1) {
                     if (dropOffAddress != null) {
                        new DialogOK(context, "", "Successfully added to favourite journey.", Constants.ID_FAV_SAVED, popupCallback).show();
                     } else {
                        new DialogOK(context, "", "Successfully added to favourite location.", Constants.ID_FAV_SAVED, popupCallback).show();
                     }
                  } else {
                     if (dropOffAddress != null) {
                        new DialogOK(context, "", "Successfully edited to favourite journey.", Constants.ID_FAV_SAVED, popupCallback).show();
                     } else {
                        new DialogOK(context, "", "Successfully edited to favourite location.", Constants.ID_FAV_SAVED, popupCallback).show();
                     }
                  }
               } else {
                  showError("", "Error in saving favourite");
               }
            } catch (Exception e) {
               // errors while saving show the same message as a failed write
               showError("", "Error in saving favourite");
            }
         }
      });

   }


   //update dropoff view
   public void updateDropOffView () {
      // With a drop-off, the row shows its name and the clear button, and iconWhat is hidden.
      // Without one, journey mode keeps the top-rounded row with a green prompt, and otherwise the
      // row is single-rounded with the default blue hint.
      if (dropOffAddress != null) {
         lblDropOff.setText(dropOffAddress.getUnitNumber());
         dropoffLayout.setBackgroundResource(R.drawable.bg_top_round_corner);
         iconWhat.setVisibility(View.GONE);
         rightButtonLayout.setVisibility(View.VISIBLE);
      } else {
         lblDropOff.setText("");
         rightButtonLayout.setVisibility(View.GONE);
         if (isFromJourney) {
            dropoffLayout.setBackgroundResource(R.drawable.bg_top_round_corner);
            lblDropOff.setHint("Tap to enter a address");
            lblDropOff.setHintTextColor(context.getResources().getColor(R.color.bookingInfoGreenColor));
            if (isFromJourney && dropOffAddress != null) {
               rightButtonLayout.setVisibility(View.VISIBLE);
            }
         } else {
            dropoffLayout.setBackgroundResource(R.drawable.bg_single_round_corner);
            lblDropOff.setHint(context.getResources().getString(R.string.hint_what));
            lblDropOff.setHintTextColor(context.getResources().getColor(R.color.hintTextBlueColor));
         }
      }
      updateRouteIcons();
   }


   //update pickup view
   public void updatePickupView () {
      // The pickup note is only prefilled when the country value is non-empty, so a blank value
      // never wipes what is typed. With no pickup, the label is cleared.
      if (pickupAddress != null) {
         lblPickup.setText(pickupAddress.getUnitNumber());
         if (pickupAddress.getCountry() != null && !pickupAddress.getCountry().equals("")) {
            txtPickupPoint.setText(pickupAddress.getCountry());
         }
      } else {
         lblPickup.setText("");
      }
      updateRouteIcons();
   }

   /**
    * Colours the two route dots. Both addresses, or journey mode, give a green drop-off and a
    * yellow pickup. Only a drop-off gives blue drop-off and orange pickup. Only a pickup gives
    * orange drop-off and blue pickup. Neither gives two orange dots.
    */
   public void updateRouteIcons () {
      if ((dropOffAddress != null && pickupAddress != null) || isFromJourney) {
         iconDropOff.setBackgroundResource(R.drawable.ic_dot_green);
         iconPickup.setBackgroundResource(R.drawable.ic_dot_yellow);
      } else if (dropOffAddress != null) {
         iconDropOff.setBackgroundResource(R.drawable.ic_dot_blue);
         iconPickup.setBackgroundResource(R.drawable.ic_dot_orange);
      } else if (pickupAddress != null) {
         iconDropOff.setBackgroundResource(R.drawable.ic_dot_orange);
         iconPickup.setBackgroundResource(R.drawable.ic_dot_blue);
      } else {
         iconDropOff.setBackgroundResource(R.drawable.ic_dot_orange);
         iconPickup.setBackgroundResource(R.drawable.ic_dot_orange);
      }
   }

   DialogProgressBar progressDialog;

   public void showProgress () {
      // The dialog is created on first use and reused afterwards. show is skipped while it is
      // already visible, so repeated taps do not stack dialogs.
      if (progressDialog == null) {
         progressDialog = new DialogProgressBar(context, true);
      }
      if (!progressDialog.isShowing()) {
         progressDialog.show();
      }

   }


   public void hideProgress () {
      // Does nothing if the dialog was never created or is already hidden, so onSuccess and
      // requestRunnable can call it in any state.
      if (progressDialog != null && progressDialog.isShowing()) {
         progressDialog.dismiss();
      }
   }

   /*
   * restart web request
   *
   * */
   public void restartRequest () {
      // Cancels any running task and removes pending posts before posting again, so rapid taps
      // leave at most one queued run. handler is created in onCreateView, so this must not run
      // before the view is built.
      if (downloadTask != null) {
         downloadTask.cancel(true);
         downloadTask = null;
      }
      handler.removeCallbacks(requestRunnable);
      handler.post(requestRunnable);
   }

   /**
    * The context saved here serves dialogs, preferences and the database, and onCreateView casts
    * it to FragmentActivity. The fragment therefore has to be attached to a FragmentActivity
    * before its view is built.
    */
   @Override
   public void onAttach(Context activity) {
      super.onAttach(activity);
      this.context = activity;
   }

   /**
    * Dispatches taps by view id. Any id not handled here goes to the base class.
    */
   @Override
   public void onClick(View v) {
      if (lblPickup.getId() == v.getId()) {
         if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
         }
         String[] array = {"BUS_STOP", "FAVOURITE", "BUS_SERVICE"};
         // Each tap opens a fresh picker offering bus stops, saved favourites and bus routes,
         // after closing any open one so that only one exists at a time.
         addressDialog = new DialogSelectAddress(context, this, Constants.ID_PICKUP, false, false, false, true, false, false, null, array, false);
         addressDialog.show();
      } else if (dropoffLayout.getId() == v.getId()) {
         // Tapping the drop-off row does nothing unless the pickup is a bus stop. In that case it
         // fetches bus routes for the pickup's position.
         if (pickupAddress != null) {
            if (pickupAddress.getAddressType() == AddressTypeEnum.BUS_STOP) {
               showProgress();
               restartRequest();
            }
         }
      } else if (rightButtonLayout.getId() == v.getId()) {
         // The clear button removes the drop-off and also leaves journey mode, so a drop-off is no
         // longer required and the row shows the plain hint.
         rightButtonLayout.setVisibility(View.GONE);
         if (isFromJourney) {
            isFromJourney = false;
         }
         if (dropOffAddress != null) {
            dropOffAddress = null;
         }
         updateDropOffView();
      } else if (favImg1.getId() == v.getId()) {
         resetIcons();
         favImageId = 1;
         selectedIcon = favImg1;
         favImg1.setBackgroundResource(R.drawable.ic_new_selected);
      } else if (favImg2.getId() == v.getId()) {
         resetIcons();
         selectedIcon = favImg2;
         favImageId = 2;
         favImg2.setBackgroundResource(R.drawable.ic_fav2_selected);
      } else if (favImg3.getId() == v.getId()) {
         resetIcons();
         selectedIcon = favImg3;
         favImageId = 3;
         favImg3.setBackgroundResource(R.drawable.ic_fav3_selected);
      } else if (favImg4.getId() == v.getId()) {
         resetIcons();
         favImageId = 4;
         selectedIcon = favImg4;
         favImg4.setBackgroundResource(R.drawable.ic_fav4_selected);
      } else if (favImg5.getId() == v.getId()) {
         resetIcons();
         favImageId = 5;
         selectedIcon = favImg5;
         favImg5.setBackgroundResource(R.drawable.ic_fav5_selected);
      } else if (favImg6.getId() == v.getId()) {
         resetIcons();
         favImageId = 6;
         selectedIcon = favImg6;
         favImg6.setBackgroundResource(R.drawable.ic_fav6_selected);
      } else if (favImg7.getId() == v.getId()) {
         resetIcons();
         favImageId = 7;
         selectedIcon = favImg7;
         favImg7.setBackgroundResource(R.drawable.ic_fav7_selected);
      } else if (favImg8.getId() == v.getId()) {
         resetIcons();
         favImageId = 8;
         selectedIcon = favImg8;
         favImg8.setBackgroundResource(R.drawable.ic_fav8_selected);
      } else if (favImg9.getId() == v.getId()) {
         resetIcons();
         favImageId = 9;
         selectedIcon = favImg9;
         favImg9.setBackgroundResource(R.drawable.ic_fav9_selected);
      } else if (favImg10.getId() == v.getId()) {
         resetIcons();
         favImageId = 10;
         selectedIcon = favImg10;
         favImg10.setBackgroundResource(R.drawable.ic_new_selected10);
      } else if (lblSaveFavourite.getId() == v.getId()) {
         // The checks run in order and stop at the first failure: name, icon, pickup label, same
         // city for pickup and drop-off, then a missing drop-off in journey mode.
         if (txtNameFav.getText().toString().trim().equals("")) {
            showError("", "Please name your favourite.");
            txtNameFav.requestFocus();
         } else if (favImageId == 0) {
            showError("", "Please select an icon.");
            favImg1.requestFocus();
         } else if (lblPickup.getText().toString().trim().equals("")) {
            showError("", "Please enter address.");
            lblPickup.requestFocus();
         } else if (dropOffAddress != null && dropOffAddress.getCity() != null && pickupAddress.getCity().equalsIgnoreCase(dropOffAddress.getCity())) {
            // The cities are compared ignoring case. Since onPopupResult copies a bus stop's name
            // into city, two stops both named "X" count as the same place.
            showError("", "Pick up location and destination cannot be the same.");
         } else if (isFromJourney && dropOffAddress == null) {
            showError("", "Please enter address.");
            lblDropOff.requestFocus();
         } else {
            saveFavourite();
         }
      } else {
         super.onClick(v);
      }


   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // A screen view is sent to the analytics tracker on every view creation, including when the
      // cached view is reused.
      UILApplication application = (UILApplication) getActivity().getApplication();
      Tracker tracker = application.getTracker();
      tracker.setScreenName("Add a Favourite");
      tracker.send(new HitBuilders.ScreenViewBuilder().build());
      setActivity(((FragmentActivity) context));
      handler = new Handler();
      // The inflated view is kept when the view is rebuilt, so typed text and choices survive a
      // return to this screen. Injection, argument reading and listener setup happen only the
      // first time.
      if (rootView == null) {
         popupCallback = this;
         jsonCallback = this;
         rootView = inflater.inflate(R.layout.frg_add_fav, null);
         ButterKnife.inject(this, rootView);
         onHeaderSet("Add A Favourite");
         readArguments();
         initViews();
      } else {
         // A reused view may still belong to its old parent, and adding a child that already has a
         // parent throws, so the view is detached first.
         ViewGroup parent = (ViewGroup) rootView.getParent();
         if (parent != null) {
            parent.removeView(rootView);
         }
      }
      return rootView;
   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      // Undoes the registration of bgLayout that onResume makes.
      removeIgnoredView2(bgLayout);
   }


   @Override
   public void onResume() {
      super.onResume();
      // Registers bgLayout with the base class each time the fragment resumes.
      addIgnoredView(bgLayout);
   }
}
