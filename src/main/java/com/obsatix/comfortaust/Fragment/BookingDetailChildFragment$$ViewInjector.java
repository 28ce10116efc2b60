/*
 * Binds the views of the booking detail layout to the matching fields of
 * BookingDetailChildFragment, and clears those fields again. inject runs when the fragment's
 * onCreateView calls ButterKnife.inject with the freshly inflated root view. For each field, it
 * looks up a view by resource id through the Finder and casts it to the field's declared type.
 * reset is the mirror step and nulls every field that inject assigned. Both methods write the
 * fields directly, so the fields must stay visible from this package. A field added to the
 * fragment needs a line in each method here.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

// Generated code from Butter Knife. Do not modify!
public class BookingDetailChildFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.BookingDetailChildFragment> implements ButterKnife.Injector<T> {
  /**
   * Looks up each view in source, which is the root view handed to ButterKnife.inject, and stores
   * it on target. findRequiredView fails with an exception when the layout lacks the id, so
   * removing a view from the layout breaks injection for the whole screen rather than leaving one
   * field null. castView converts the view to the field's declared type, so changing a field's
   * type without changing the layout element fails here. The quoted description string appears
   * only in those failure messages.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each result is stored in a field before the next
    // lookup overwrites it.
    View view;
    // Header labels for car type, booking status, booking time and the pickup time range;
    // bindBookingData fills them on every re-render.
    view = finder.findRequiredView(source, R.id.lblCarType, "field 'lblCarType'");
    target.lblCarType = finder.castView(view, R.id.lblCarType, "field 'lblCarType'");
    view = finder.findRequiredView(source, R.id.lblStatus, "field 'lblStatus'");
    target.lblStatus = finder.castView(view, R.id.lblStatus, "field 'lblStatus'");
    view = finder.findRequiredView(source, R.id.lblCurrentTime, "field 'lblCurrentTime'");
    target.lblCurrentTime = finder.castView(view, R.id.lblCurrentTime, "field 'lblCurrentTime'");
    view = finder.findRequiredView(source, R.id.lblPickUpTime, "field 'lblPickUpTime'");
    target.lblPickUpTime = finder.castView(view, R.id.lblPickUpTime, "field 'lblPickUpTime'");
    // Driver and taxi detail labels, followed by lblShareTrip, which the fragment registers as the
    // click target for sharing the trip by SMS.
    view = finder.findRequiredView(source, R.id.lblDriverName, "field 'lblDriverName'");
    target.lblDriverName = finder.castView(view, R.id.lblDriverName, "field 'lblDriverName'");
    view = finder.findRequiredView(source, R.id.lblTaxiNo, "field 'lblTaxiNo'");
    target.lblTaxiNo = finder.castView(view, R.id.lblTaxiNo, "field 'lblTaxiNo'");
    view = finder.findRequiredView(source, R.id.lblTaxiType, "field 'lblTaxiType'");
    target.lblTaxiType = finder.castView(view, R.id.lblTaxiType, "field 'lblTaxiType'");
    view = finder.findRequiredView(source, R.id.lblShareTrip, "field 'lblShareTrip'");
    target.lblShareTrip = finder.castView(view, R.id.lblShareTrip, "field 'lblShareTrip'");
    view = finder.findRequiredView(source, R.id.lblDropOffAddress, "field 'lblDropOffAddress'");
    target.lblDropOffAddress = finder.castView(view, R.id.lblDropOffAddress, "field 'lblDropOffAddress'");
    view = finder.findRequiredView(source, R.id.lblPickupAddress, "field 'lblPickupAddress'");
    target.lblPickupAddress = finder.castView(view, R.id.lblPickupAddress, "field 'lblPickupAddress'");
    view = finder.findRequiredView(source, R.id.lblNote, "field 'lblNote'");
    target.lblNote = finder.castView(view, R.id.lblNote, "field 'lblNote'");
    // imgBanner is the advert slot that showNextAdvert rotates; imgAFav and imgBFav toggle the
    // favourite state of the pickup and destination locations.
    view = finder.findRequiredView(source, R.id.imgBanner, "field 'imgBanner'");
    target.imgBanner = finder.castView(view, R.id.imgBanner, "field 'imgBanner'");
    view = finder.findRequiredView(source, R.id.imgAFav, "field 'imgAFav'");
    target.imgAFav = finder.castView(view, R.id.imgAFav, "field 'imgAFav'");
    view = finder.findRequiredView(source, R.id.imgBFav, "field 'imgBFav'");
    target.imgBFav = finder.castView(view, R.id.imgBFav, "field 'imgBFav'");
    // lblPayWith gets a coloured "Pay with " prefix span, and imgMasterCard switches between a
    // card icon and a cash icon.
    view = finder.findRequiredView(source, R.id.lblPayWith, "field 'lblPayWith'");
    target.lblPayWith = finder.castView(view, R.id.lblPayWith, "field 'lblPayWith'");
    view = finder.findRequiredView(source, R.id.imgMasterCard, "field 'imgMasterCard'");
    target.imgMasterCard = finder.castView(view, R.id.imgMasterCard, "field 'imgMasterCard'");
    // fareDetailLayout is the collapsible fare breakdown; scrollView is scrolled to its bottom
    // when that breakdown expands.
    view = finder.findRequiredView(source, R.id.fareDetailLayout, "field 'fareDetailLayout'");
    target.fareDetailLayout = finder.castView(view, R.id.fareDetailLayout, "field 'fareDetailLayout'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.lblPickupPoint, "field 'lblPickupPoint'");
    target.lblPickupPoint = finder.castView(view, R.id.lblPickupPoint, "field 'lblPickupPoint'");
    view = finder.findRequiredView(source, R.id.rewardPointLayout, "field 'rewardPointLayout'");
    target.rewardPointLayout = finder.castView(view, R.id.rewardPointLayout, "field 'rewardPointLayout'");
    view = finder.findRequiredView(source, R.id.showFareDetailLayout, "field 'showFareDetailLayout'");
    target.showFareDetailLayout = finder.castView(view, R.id.showFareDetailLayout, "field 'showFareDetailLayout'");
    // The layout id is lblbookingFee with a lowercase b, while the field is lblBookingFee. The id
    // must match the layout and the field name must match the fragment, so renaming either side
    // means editing this line as well.
    view = finder.findRequiredView(source, R.id.lblbookingFee, "field 'lblbookingFee'");
    target.lblBookingFee = finder.castView(view, R.id.lblbookingFee, "field 'lblbookingFee'");
    // Same split here: the id bookingfeeLayout binds to the field bookingFeeLayout.
    view = finder.findRequiredView(source, R.id.bookingfeeLayout, "field 'bookingfeeLayout'");
    target.bookingFeeLayout = finder.castView(view, R.id.bookingfeeLayout, "field 'bookingfeeLayout'");
    // Each fare component comes as a row layout plus an amount label. The fragment hides the row
    // when isNonZeroAmount rejects the amount and writes the label otherwise.
    view = finder.findRequiredView(source, R.id.flagDownLayout, "field 'flagDownLayout'");
    target.flagDownLayout = finder.castView(view, R.id.flagDownLayout, "field 'flagDownLayout'");
    view = finder.findRequiredView(source, R.id.lblFlagDownRate, "field 'lblFlagDownRate'");
    target.lblFlagDownRate = finder.castView(view, R.id.lblFlagDownRate, "field 'lblFlagDownRate'");
    view = finder.findRequiredView(source, R.id.distanceFareLayout, "field 'distanceFareLayout'");
    target.distanceFareLayout = finder.castView(view, R.id.distanceFareLayout, "field 'distanceFareLayout'");
    view = finder.findRequiredView(source, R.id.lblDistanceFare, "field 'lblDistanceFare'");
    target.lblDistanceFare = finder.castView(view, R.id.lblDistanceFare, "field 'lblDistanceFare'");
    view = finder.findRequiredView(source, R.id.peakHrChargeLayout, "field 'peakHrChargeLayout'");
    target.peakHrChargeLayout = finder.castView(view, R.id.peakHrChargeLayout, "field 'peakHrChargeLayout'");
    view = finder.findRequiredView(source, R.id.lblPeakHrCharge, "field 'lblPeakHrCharge'");
    target.lblPeakHrCharge = finder.castView(view, R.id.lblPeakHrCharge, "field 'lblPeakHrCharge'");
    // Besides its amount, the promo row has its own caption label, which gets the promo name
    // appended when the booking has one.
    view = finder.findRequiredView(source, R.id.promoFareLayout, "field 'promoFareLayout'");
    target.promoFareLayout = finder.castView(view, R.id.promoFareLayout, "field 'promoFareLayout'");
    view = finder.findRequiredView(source, R.id.lblTextPromoFare, "field 'lblTextPromoFare'");
    target.lblTextPromoFare = finder.castView(view, R.id.lblTextPromoFare, "field 'lblTextPromoFare'");
    view = finder.findRequiredView(source, R.id.lblPromoFare, "field 'lblPromoFare'");
    target.lblPromoFare = finder.castView(view, R.id.lblPromoFare, "field 'lblPromoFare'");
    // The fragment forces etaLayout, bookingInformationLayout and detailInfoLayout to VISIBLE
    // during setup and binding.
    view = finder.findRequiredView(source, R.id.etaLayout, "field 'etaLayout'");
    target.etaLayout = finder.castView(view, R.id.etaLayout, "field 'etaLayout'");
    view = finder.findRequiredView(source, R.id.bookingInformationLayout, "field 'bookingInformationLayout'");
    target.bookingInformationLayout = finder.castView(view, R.id.bookingInformationLayout, "field 'bookingInformationLayout'");
    view = finder.findRequiredView(source, R.id.detailInfoLayout, "field 'detailInfoLayout'");
    target.detailInfoLayout = finder.castView(view, R.id.detailInfoLayout, "field 'detailInfoLayout'");
    // Action buttons: call, SMS, suggested route and track taxi. Their visibility depends on
    // settings flags and booking values checked in bindBookingData.
    view = finder.findRequiredView(source, R.id.imgCallDriver, "field 'imgCallDriver'");
    target.imgCallDriver = finder.castView(view, R.id.imgCallDriver, "field 'imgCallDriver'");
    // The id imgSMSDriver, in capitals, binds to the field imgSmsDriver.
    view = finder.findRequiredView(source, R.id.imgSMSDriver, "field 'imgSMSDriver'");
    target.imgSmsDriver = finder.castView(view, R.id.imgSMSDriver, "field 'imgSMSDriver'");
    view = finder.findRequiredView(source, R.id.imgSuggestedRoute, "field 'imgSuggestedRoute'");
    target.imgSuggestedRoute = finder.castView(view, R.id.imgSuggestedRoute, "field 'imgSuggestedRoute'");
    view = finder.findRequiredView(source, R.id.imgTrackTaxi, "field 'imgTrackTaxi'");
    target.imgTrackTaxi = finder.castView(view, R.id.imgTrackTaxi, "field 'imgTrackTaxi'");
    view = finder.findRequiredView(source, R.id.lblEstFare, "field 'lblEstFare'");
    target.lblEstFare = finder.castView(view, R.id.lblEstFare, "field 'lblEstFare'");
    view = finder.findRequiredView(source, R.id.noteLayout, "field 'noteLayout'");
    target.noteLayout = finder.castView(view, R.id.noteLayout, "field 'noteLayout'");
    // The id bgblurLayout binds to the field bgBlurLayout, the overlay that the fragment hides
    // once a favourite result comes back.
    view = finder.findRequiredView(source, R.id.bgblurLayout, "field 'bgblurLayout'");
    target.bgBlurLayout = finder.castView(view, R.id.bgblurLayout, "field 'bgblurLayout'");
    view = finder.findRequiredView(source, R.id.bgLayout, "field 'bgLayout'");
    target.bgLayout = finder.castView(view, R.id.bgLayout, "field 'bgLayout'");
    // cancelLayout opens the cancel confirmation, and totalFareLayout holds the estimated total
    // row.
    view = finder.findRequiredView(source, R.id.cancelLayout, "field 'cancelLayout'");
    target.cancelLayout = finder.castView(view, R.id.cancelLayout, "field 'cancelLayout'");
    view = finder.findRequiredView(source, R.id.totalFareLayout, "field 'totalFareLayout'");
    target.totalFareLayout = finder.castView(view, R.id.totalFareLayout, "field 'totalFareLayout'");
    // The id is simply view, and separatorView is declared as a plain View. No cast is needed, so
    // the found view is assigned directly.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.separatorView = view;
    // backLayout removes the fragment through the child fragment manager; the flat fare row
    // follows the same hide-on-zero pattern as the other fare rows.
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.backLayout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.flatFareLayout, "field 'flatFareLayout'");
    target.flatFareLayout = finder.castView(view, R.id.flatFareLayout, "field 'flatFareLayout'");
    view = finder.findRequiredView(source, R.id.lblFlatFare, "field 'lblFlatFare'");
    target.lblFlatFare = finder.castView(view, R.id.lblFlatFare, "field 'lblFlatFare'");
    view = finder.findRequiredView(source, R.id.lblTextTotalFare, "field 'lblTextTotalFare'");
    target.lblTextTotalFare = finder.castView(view, R.id.lblTextTotalFare, "field 'lblTextTotalFare'");
    // The id keeps the spelling lblTextSummery, while the field is lblTextSummary.
    view = finder.findRequiredView(source, R.id.lblTextSummery, "field 'lblTextSummery'");
    target.lblTextSummary = finder.castView(view, R.id.lblTextSummery, "field 'lblTextSummery'");
    // imgFareDetail is declared at the very end of the fragment but is bound here like the rest;
    // its drawable flips between two arrows as the breakdown toggles.
    view = finder.findRequiredView(source, R.id.imgFareDetail, "field 'imgFareDetail'");
    target.imgFareDetail = finder.castView(view, R.id.imgFareDetail, "field 'imgFareDetail'");
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the fragment keeps no references
   * to views of a discarded layout. After this call, any method called on these fields throws
   * NullPointerException until inject runs again. Each line is independent, so the order carries
   * no meaning.
   */
  @Override public void reset(T target) {
    target.lblCarType = null;
    target.lblStatus = null;
    target.lblCurrentTime = null;
    target.lblPickUpTime = null;
    target.lblDriverName = null;
    target.lblTaxiNo = null;
    target.lblTaxiType = null;
    target.lblShareTrip = null;
    target.lblDropOffAddress = null;
    target.lblPickupAddress = null;
    target.lblNote = null;
    target.imgBanner = null;
    target.imgAFav = null;
    target.imgBFav = null;
    target.lblPayWith = null;
    target.imgMasterCard = null;
    target.fareDetailLayout = null;
    target.scrollView = null;
    target.lblPickupPoint = null;
    target.rewardPointLayout = null;
    target.showFareDetailLayout = null;
    target.lblBookingFee = null;
    target.bookingFeeLayout = null;
    target.flagDownLayout = null;
    target.lblFlagDownRate = null;
    target.distanceFareLayout = null;
    target.lblDistanceFare = null;
    target.peakHrChargeLayout = null;
    target.lblPeakHrCharge = null;
    target.promoFareLayout = null;
    target.lblTextPromoFare = null;
    target.lblPromoFare = null;
    target.etaLayout = null;
    target.bookingInformationLayout = null;
    target.detailInfoLayout = null;
    target.imgCallDriver = null;
    target.imgSmsDriver = null;
    target.imgSuggestedRoute = null;
    target.imgTrackTaxi = null;
    target.lblEstFare = null;
    target.noteLayout = null;
    target.bgBlurLayout = null;
    target.bgLayout = null;
    target.cancelLayout = null;
    target.totalFareLayout = null;
    target.separatorView = null;
    target.backLayout = null;
    target.flatFareLayout = null;
    target.lblFlatFare = null;
    target.lblTextTotalFare = null;
    target.lblTextSummary = null;
    target.imgFareDetail = null;
  }
}
