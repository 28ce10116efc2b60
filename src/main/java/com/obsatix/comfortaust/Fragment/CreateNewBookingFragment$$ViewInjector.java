/*
 * Binds 38 view fields of CreateNewBookingFragment to views in the inflated layout, and reset sets
 * the same 38 fields back to null. Each binding finds its view by ID through the finder, which
 * fails with the quoted field description if the view is missing. The view is then cast to the
 * field's type, and that step reports the same description if the type does not match. Adding a
 * view field means adding a line to both inject and reset, with the ID and the quoted name kept in
 * step.
 */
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

public class CreateNewBookingFragment$$ViewInjector<T extends CreateNewBookingFragment> implements ButterKnife.Injector<T> {
	/**
	 * Every binding here is required, so the layout must contain all 38 IDs, and a layout without
	 * one of them fails at inject time.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		// Several field names differ from their view IDs, such as pickupLabel to pickupText.
		// Renaming either side means changing both the ID and the string.
		target.pickupText= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.pickupLabel,"field 'pickupText'"),R.id.pickupLabel,"field 'pickupText'"));
		target.dropoffText= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.dropoffLabel,"field 'dropoffText'"),R.id.dropoffLabel,"field 'dropoffText'"));
		// The promo code has two separate views: fillPromoCodeLayout goes to promoInputLayout and
		// promotionCodeLayout goes to promoAppliedLayout.
		target.promoInputLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.fillPromoCodeLayout,"field 'promoInputLayout'"),R.id.fillPromoCodeLayout,"field 'promoInputLayout'"));
		target.promoAppliedLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.promotionCodeLayout,"field 'promoAppliedLayout'"),R.id.promotionCodeLayout,"field 'promoAppliedLayout'"));
		target.pickupEdit= ((EditText)finder.castView((View)finder.findRequiredView(source,R.id.pickuppointTxt,"field 'pickupEdit'"),R.id.pickuppointTxt,"field 'pickupEdit'"));
		target.promoEdit= ((EditText)finder.castView((View)finder.findRequiredView(source,R.id.promotionCodeText,"field 'promoEdit'"),R.id.promotionCodeText,"field 'promoEdit'"));
		target.promoMessage= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.lblPromoValue,"field 'promoMessage'"),R.id.lblPromoValue,"field 'promoMessage'"));
		// asapLayout is bound to advanceBookingLayout, and asapButton below is bound to
		// addvanceCancelLayout, so both asap fields point at advance-booking views.
		target.asapLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.advanceBookingLayout,"field 'asapLayout'"),R.id.advanceBookingLayout,"field 'asapLayout'"));
		// The ID spelled addvanceJobLayout is bound to advanceLayout.
		target.advanceLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.addvanceJobLayout,"field 'advanceLayout'"),R.id.addvanceJobLayout,"field 'advanceLayout'"));
		target.noteEdit= ((EditText)finder.castView((View)finder.findRequiredView(source,R.id.noteEdt,"field 'noteEdit'"),R.id.noteEdt,"field 'noteEdit'"));
		target.advanceTimeText= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.advanceBookingText,"field 'advanceTimeText'"),R.id.advanceBookingText,"field 'advanceTimeText'"));
		target.asapButton= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.addvanceCancelLayout,"field 'asapButton'"),R.id.addvanceCancelLayout,"field 'asapButton'"));
		// clearButton is bound to the promo code cancel layout, and etaButton to nextBtn.
		target.clearButton= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.promotionCodeCancelLayout,"field 'clearButton'"),R.id.promotionCodeCancelLayout,"field 'clearButton'"));
		target.etaButton= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.nextBtn,"field 'etaButton'"),R.id.nextBtn,"field 'etaButton'"));
		// cardLayout is bound to waitPointLayout; cardIcon and cardNumberText further down take
		// imgWP and lblWP from the same view group.
		target.cardLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.waitPointLayout,"field 'cardLayout'"),R.id.waitPointLayout,"field 'cardLayout'"));
		// loadingLayout and loadingIcon are bound to gpsLayout and loadingGPS.
		target.loadingLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.gpsLayout,"field 'loadingLayout'"),R.id.gpsLayout,"field 'loadingLayout'"));
		target.loadingIcon= ((ImageView)finder.castView((View)finder.findRequiredView(source,R.id.loadingGPS,"field 'loadingIcon'"),R.id.loadingGPS,"field 'loadingIcon'"));
		// mapContainer is bound to mainBookingLayout.
		target.mapContainer= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.mainBookingLayout,"field 'mapContainer'"),R.id.mainBookingLayout,"field 'mapContainer'"));
		target.cashLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.cashbtnLayout,"field 'cashLayout'"),R.id.cashbtnLayout,"field 'cashLayout'"));
		target.tepLayout= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.tepbtnLayout,"field 'tepLayout'"),R.id.tepbtnLayout,"field 'tepLayout'"));
		target.blurOverlay= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.bgblurLayout,"field 'blurOverlay'"),R.id.bgblurLayout,"field 'blurOverlay'"));
		// pickupPickerIcon and busStopIcon are bound to aIcon and bIcon.
		target.pickupPickerIcon= ((ImageView)finder.castView((View)finder.findRequiredView(source,R.id.aIcon,"field 'pickupPickerIcon'"),R.id.aIcon,"field 'pickupPickerIcon'"));
		target.busStopIcon= ((ImageView)finder.castView((View)finder.findRequiredView(source,R.id.bIcon,"field 'busStopIcon'"),R.id.bIcon,"field 'busStopIcon'"));
		// The ScrollView is found under costLayout, and pickupLatLngOnly under fareRateLayout.
		target.scrollView= ((ScrollView)finder.castView((View)finder.findRequiredView(source,R.id.costLayout,"field 'scrollView'"),R.id.costLayout,"field 'scrollView'"));
		target.pickupLatLngOnly= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.fareRateLayout,"field 'pickupLatLngOnly'"),R.id.fareRateLayout,"field 'pickupLatLngOnly'"));
		// The fare views are bound crosswise by name: lblTypeCar to fareTypeLabel and lblFareRate to
		// fareAmount.
		target.fareTypeLabel= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.lblTypeCar,"field 'fareTypeLabel'"),R.id.lblTypeCar,"field 'fareTypeLabel'"));
		target.fareAmount= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.lblFareRate,"field 'fareAmount'"),R.id.lblFareRate,"field 'fareAmount'"));
		// The passenger minus, count and plus views are all cast to TextView, so the layout must
		// declare them as TextViews or subclasses.
		target.paxDecrease= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.minusPax,"field 'paxDecrease'"),R.id.minusPax,"field 'paxDecrease'"));
		target.paxCount= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.paxCount,"field 'paxCount'"),R.id.paxCount,"field 'paxCount'"));
		target.paxIncrease= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.plusPax,"field 'paxIncrease'"),R.id.plusPax,"field 'paxIncrease'"));
		target.timeLabel = ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.advanceBookingLabel,"field 'timeLabel'"),R.id.advanceBookingLabel,"field 'timeLabel'"));
		// nowButton is bound to layoutMenu, which must be a RelativeLayout.
		target.nowButton= ((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.layoutMenu,"field 'nowButton'"),R.id.layoutMenu,"field 'nowButton'"));

		target.wheelchairRow= ((LinearLayout)finder.castView((View)finder.findRequiredView(source,R.id.wheelChair,"field 'wheelchairRow'"),R.id.wheelChair,"field 'wheelchairRow'"));
		// wheelchairCheck is the CheckBox with ID check1, bound separately from the wheelChair row
		// above it.
		target.wheelchairCheck= ((CheckBox)finder.castView((View)finder.findRequiredView(source,R.id.check1,"field 'wheelchairCheck'"),R.id.check1,"field 'wheelchairCheck'"));
		target.cardIcon= ((ImageView)finder.castView((View)finder.findRequiredView(source,R.id.imgWP,"field 'cardIcon'"),R.id.imgWP,"field 'cardIcon'"));
		target.cardNumberText= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.lblWP,"field 'cardNumberText'"),R.id.lblWP,"field 'cardNumberText'"));
		// The standard and concession fare labels are bound to cashOption and concessionOption.
		target.cashOption= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.lblFareStandard,"field 'cashOption'"),R.id.lblFareStandard,"field 'cashOption'"));
		target.concessionOption= ((TextView)finder.castView((View)finder.findRequiredView(source,R.id.lblFareConcession,"field 'concessionOption'"),R.id.lblFareConcession,"field 'concessionOption'"));

	}

	/**
	 * Clears every field that inject sets, in the same order, so the fragment keeps no views after
	 * reset; a field left out here would keep holding its old view.
	 */
	@Override
	public void reset(T target) {
		target.pickupText=null;
		target.dropoffText=null;
		target.promoInputLayout=null;
		target.promoAppliedLayout=null;
		target.pickupEdit=null;
		target.promoEdit=null;
		target.promoMessage=null;
		target.asapLayout=null;
		target.advanceLayout=null;
		target.noteEdit=null;
		target.advanceTimeText=null;
		target.asapButton=null;
		target.clearButton=null;
		target.etaButton=null;
		target.cardLayout=null;
		target.loadingLayout=null;
		target.loadingIcon=null;
		target.mapContainer=null;
		target.cashLayout=null;
		target.tepLayout=null;
		target.blurOverlay=null;
		target.pickupPickerIcon=null;
		target.busStopIcon=null;
		target.scrollView=null;
		target.pickupLatLngOnly=null;
		target.fareTypeLabel=null;
		target.fareAmount=null;
		target.paxDecrease=null;
		target.paxCount=null;
		target.paxIncrease=null;
		target.timeLabel = null;
		target.nowButton = null;
		target.wheelchairRow=null;
		target.wheelchairCheck=null;
		target.cardIcon=null;
		target.cardNumberText=null;
		target.cashOption=null;
		target.concessionOption=null;
	}
}
