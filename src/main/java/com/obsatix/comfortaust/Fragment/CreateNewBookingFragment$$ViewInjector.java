package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

/**
 * Binds booking-screen views into non-private fields of the target by ID. The field name in each
 * string appears in castView's wrong-type message.
 */
public class CreateNewBookingFragment$$ViewInjector<T extends CreateNewBookingFragment> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		// Several field names differ from their view IDs, such as pickupLabel to lblPickupAddress.
		// Renaming either side means changing both the ID and the string.
		target.lblPickupAddress= ((TextView)finder.castView((View)finder.a(source,R.id.pickupLabel,"field 'lblPickupAddress'"),R.id.pickupLabel,"field 'lblPickupAddress'"));
		target.lblDropOffAddress= ((TextView)finder.castView((View)finder.a(source,R.id.dropoffLabel,"field 'lblDropOffAddress'"),R.id.dropoffLabel,"field 'lblDropOffAddress'"));
		target.fillPromoCodeLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.fillPromoCodeLayout,"field 'fillPromoCodeLayout'"),R.id.fillPromoCodeLayout,"field 'fillPromoCodeLayout'"));
		target.promoCodeLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.promotionCodeLayout,"field 'promoCodeLayout'"),R.id.promotionCodeLayout,"field 'promoCodeLayout'"));
		target.txtPickupPoint= ((EditText)finder.castView((View)finder.a(source,R.id.pickuppointTxt,"field 'txtPickupPoint'"),R.id.pickuppointTxt,"field 'txtPickupPoint'"));
		target.txtPromoCode= ((EditText)finder.castView((View)finder.a(source,R.id.promotionCodeText,"field 'txtPromoCode'"),R.id.promotionCodeText,"field 'txtPromoCode'"));
		target.lblPromoValue= ((TextView)finder.castView((View)finder.a(source,R.id.lblPromoValue,"field 'lblPromoValue'"),R.id.lblPromoValue,"field 'lblPromoValue'"));
		target.advanceBookingLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.advanceBookingLayout,"field 'advanceBookingLayout'"),R.id.advanceBookingLayout,"field 'advanceBookingLayout'"));
		// The ID spelled addvanceJobLayout is bound to advanceBookingValueLayout.
		target.advanceBookingValueLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.addvanceJobLayout,"field 'advanceBookingValueLayout'"),R.id.addvanceJobLayout,"field 'advanceBookingValueLayout'"));
		target.txtNote= ((EditText)finder.castView((View)finder.a(source,R.id.noteEdt,"field 'txtNote'"),R.id.noteEdt,"field 'txtNote'"));
		target.lblAJTime= ((TextView)finder.castView((View)finder.a(source,R.id.advanceBookingText,"field 'lblAJTime'"),R.id.advanceBookingText,"field 'lblAJTime'"));
		target.cancelAJLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.addvanceCancelLayout,"field 'cancelAJLayout'"),R.id.addvanceCancelLayout,"field 'cancelAJLayout'"));
		target.cancelPromoLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.promotionCodeCancelLayout,"field 'cancelPromoLayout'"),R.id.promotionCodeCancelLayout,"field 'cancelPromoLayout'"));
		target.lblNext= ((TextView)finder.castView((View)finder.a(source,R.id.nextBtn,"field 'lblNext'"),R.id.nextBtn,"field 'lblNext'"));
		target.wpLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.waitPointLayout,"field 'wpLayout'"),R.id.waitPointLayout,"field 'wpLayout'"));
		target.gpsLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.gpsLayout,"field 'gpsLayout'"),R.id.gpsLayout,"field 'gpsLayout'"));
		target.loadingGPS= ((ImageView)finder.castView((View)finder.a(source,R.id.loadingGPS,"field 'loadingGPS'"),R.id.loadingGPS,"field 'loadingGPS'"));
		target.mainBookingLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.mainBookingLayout,"field 'mainBookingLayout'"),R.id.mainBookingLayout,"field 'mainBookingLayout'"));
		target.cashLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.cashbtnLayout,"field 'cashLayout'"),R.id.cashbtnLayout,"field 'cashLayout'"));
		target.tepLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.tepbtnLayout,"field 'tepLayout'"),R.id.tepbtnLayout,"field 'tepLayout'"));
		target.bgblurLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.bgblurLayout,"field 'bgblurLayout'"),R.id.bgblurLayout,"field 'bgblurLayout'"));
		target.imgAFav= ((ImageView)finder.castView((View)finder.a(source,R.id.aIcon,"field 'imgAFav'"),R.id.aIcon,"field 'imgAFav'"));
		target.imgBFav= ((ImageView)finder.castView((View)finder.a(source,R.id.bIcon,"field 'imgBFav'"),R.id.bIcon,"field 'imgBFav'"));
		// The costLayout ID must be a ScrollView in the layout, since it is cast to one.
		target.scrollview= ((ScrollView)finder.castView((View)finder.a(source,R.id.costLayout,"field 'scrollview'"),R.id.costLayout,"field 'scrollview'"));
		target.fareRateLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.fareRateLayout,"field 'fareRateLayout'"),R.id.fareRateLayout,"field 'fareRateLayout'"));
		// The fare views are bound crosswise by name: lblTypeCar to lblFareType and lblFareRate to
		// lblFarePrice.
		target.lblFareType= ((TextView)finder.castView((View)finder.a(source,R.id.lblTypeCar,"field 'lblFareType'"),R.id.lblTypeCar,"field 'lblFareType'"));
		target.lblFarePrice= ((TextView)finder.castView((View)finder.a(source,R.id.lblFareRate,"field 'lblFarePrice'"),R.id.lblFareRate,"field 'lblFarePrice'"));
		target.minusPax= ((TextView)finder.castView((View)finder.a(source,R.id.minusPax,"field 'minusPax'"),R.id.minusPax,"field 'minusPax'"));
		target.numberOfPax= ((TextView)finder.castView((View)finder.a(source,R.id.numberOfPax,"field 'numberOfPax'"),R.id.numberOfPax,"field 'numberOfPax'"));
		target.plusPax= ((TextView)finder.castView((View)finder.a(source,R.id.plusPax,"field 'plusPax'"),R.id.plusPax,"field 'plusPax'"));
		target.lblTitleAdvanceBooking = ((TextView)finder.castView((View)finder.a(source,R.id.advanceBookingLabel,"field 'lblTitleAdvanceBooking'"),R.id.advanceBookingLabel,"field 'lblTitleAdvanceBooking'"));
		target.menuLayout= ((RelativeLayout)finder.castView((View)finder.a(source,R.id.layoutMenu,"field 'menuLayout'"),R.id.layoutMenu,"field 'menuLayout'"));

		// wheelChair must be a LinearLayout, unlike the RelativeLayout bindings around it.
		target.layoutWheelChair= ((LinearLayout)finder.castView((View)finder.a(source,R.id.wheelChair,"field 'layoutWheelChair'"),R.id.wheelChair,"field 'layoutWheelChair'"));
		target.check1= ((CheckBox)finder.castView((View)finder.a(source,R.id.check1,"field 'check1'"),R.id.check1,"field 'check1'"));
		target.imgWP= ((ImageView)finder.castView((View)finder.a(source,R.id.imgWP,"field 'imgWP'"),R.id.imgWP,"field 'imgWP'"));
		target.lblWP= ((TextView)finder.castView((View)finder.a(source,R.id.lblWP,"field 'lblWP'"),R.id.lblWP,"field 'lblWP'"));
		// The standard and concession fare labels come from IDs with the word order reversed.
		target.lblStandardFare= ((TextView)finder.castView((View)finder.a(source,R.id.lblFareStandard,"field 'lblStandardFare'"),R.id.lblFareStandard,"field 'lblStandardFare'"));
		target.lblConcessionFare= ((TextView)finder.castView((View)finder.a(source,R.id.lblFareConcession,"field 'lblConcessionFare'"),R.id.lblFareConcession,"field 'lblConcessionFare'"));

	}

	@Override
	public void reset(T target) {
		target.lblPickupAddress=null;
		target.lblDropOffAddress=null;
		target.fillPromoCodeLayout=null;
		target.promoCodeLayout=null;
		target.txtPickupPoint=null;
		target.txtPromoCode=null;
		target.lblPromoValue=null;
		target.advanceBookingLayout=null;
		target.advanceBookingValueLayout=null;
		target.txtNote=null;
		target.lblAJTime=null;
		target.cancelAJLayout=null;
		target.cancelPromoLayout=null;
		target.lblNext=null;
		target.wpLayout=null;
		target.gpsLayout=null;
		target.loadingGPS=null;
		target.mainBookingLayout=null;
		target.cashLayout=null;
		target.tepLayout=null;
		target.bgblurLayout=null;
		target.imgAFav=null;
		target.imgBFav=null;
		target.scrollview=null;
		target.fareRateLayout=null;
		target.lblFareType=null;
		target.lblFarePrice=null;
		target.minusPax=null;
		target.numberOfPax=null;
		target.plusPax=null;
		target.lblTitleAdvanceBooking = null;
		target.menuLayout = null;
		target.layoutWheelChair=null;
		target.check1=null;
		target.imgWP=null;
		target.lblWP=null;
		target.lblStandardFare=null;
		target.lblConcessionFare=null;
	}
}
