/*
 * Binds the seventeen view fields of BookingDetail1Fragment to views under a source view, and
 * clears them again. inject looks up each view by its resource id as a required view and casts it
 * to the field's declared type. reset sets the same fields back to null so the fragment stops
 * holding the inflated views. ButterKnife.inject, called from the fragment's onCreateView, is what
 * reaches inject.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

/**
 * The type bound lets inject and reset write the fragment's package-private fields directly, which
 * is why this class sits in the fragment's own package.
 */
public class BookingDetail1Fragment$$ViewInjector<T extends BookingDetail1Fragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with a message naming the field when
   * the id is absent, then through castView, which fails with the same description when the view
   * has another type. A failure partway leaves the earlier fields already assigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.lblPickUpTime = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.lblPickUpTime, "field 'lblPickUpTime'"),
        R.id.lblPickUpTime, "field 'lblPickUpTime'");
    target.lblPickUpDate = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.lblPickUpDate, "field 'lblPickUpDate'"),
        R.id.lblPickUpDate, "field 'lblPickUpDate'");
    target.lblDriverName = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.lblDriverName, "field 'lblDriverName'"),
        R.id.lblDriverName, "field 'lblDriverName'");
    target.lblTaxiNo = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.lblTaxiNo, "field 'lblTaxiNo'"),
        R.id.lblTaxiNo, "field 'lblTaxiNo'");
    target.lblTaxiType = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.lblTaxiType, "field 'lblTaxiType'"),
        R.id.lblTaxiType, "field 'lblTaxiType'");
    target.tvPayWith = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.tvPayWith, "field 'tvPayWith'"),
        R.id.tvPayWith, "field 'tvPayWith'");
    // The declared types differ by field: RelativeLayout for these containers and LinearLayout for
    // promoCodeLayout. A layout change to any of these ids must keep the declared view type, or
    // castView fails when the fragment is created.
    target.etaLayout = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.etaLayout, "field 'etaLayout'"),
        R.id.etaLayout, "field 'etaLayout'");
    target.detailInfoLayout = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.detailInfoLayout, "field 'detailInfoLayout'"),
        R.id.detailInfoLayout, "field 'detailInfoLayout'");
    target.imgCallDriver = (ImageView) finder.castView(
        (View) finder.findRequiredView(source, R.id.imgCallDriver, "field 'imgCallDriver'"),
        R.id.imgCallDriver, "field 'imgCallDriver'");
    target.imgSMSDriver = (ImageView) finder.castView(
        (View) finder.findRequiredView(source, R.id.imgSMSDriver, "field 'imgSMSDriver'"),
        R.id.imgSMSDriver, "field 'imgSMSDriver'");
    target.imgETicket = (ImageView) finder.castView(
        (View) finder.findRequiredView(source, R.id.imgETicket, "field 'imgETicket'"),
        R.id.imgETicket, "field 'imgETicket'");
    target.bgblurLayout = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.bgblurLayout, "field 'bgblurLayout'"),
        R.id.bgblurLayout, "field 'bgblurLayout'");
    target.bgLayout = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.bgLayout, "field 'bgLayout'"),
        R.id.bgLayout, "field 'bgLayout'");
    target.cancelLayout = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.cancelLayout, "field 'cancelLayout'"),
        R.id.cancelLayout, "field 'cancelLayout'");
    target.backLayout = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'"),
        R.id.backLayout, "field 'backLayout'");
    target.tvPromoCode = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.tvPromoCode, "field 'tvPromoCode'"),
        R.id.tvPromoCode, "field 'tvPromoCode'");
    target.promoCodeLayout = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.promoCodeLayout, "field 'promoCodeLayout'"),
        R.id.promoCodeLayout, "field 'promoCodeLayout'");
  }

  /**
   * Nulls each field that inject set, in the same order.
   */
  @Override public void reset(T target) {
    target.lblPickUpTime = null;
    target.lblPickUpDate = null;
    target.lblDriverName = null;
    target.lblTaxiNo = null;
    target.lblTaxiType = null;
    target.tvPayWith = null;
    target.etaLayout = null;
    target.detailInfoLayout = null;
    target.imgCallDriver = null;
    target.imgSMSDriver = null;
    target.imgETicket = null;
    target.bgblurLayout = null;
    target.bgLayout = null;
    target.cancelLayout = null;
    target.backLayout = null;
    target.tvPromoCode = null;
    target.promoCodeLayout = null;
  }
}
