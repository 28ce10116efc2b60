/*
 * Binds the views of the booking screen's layout to the matching fields of a BookingFragment, and
 * later clears them. inject finds each view by its resource ID in source through the ButterKnife
 * Finder, casts it to the field's declared type and stores it on the target. reset sets the same
 * fields back to null. BookingFragment.onCreateView calls ButterKnife.inject right after inflating
 * its layout, so these fields are filled before initViews uses them.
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
 * The type is generic over subclasses of BookingFragment, so one injector fills the fields for any
 * subclass. It has to sit in the same package because the fields it writes have default access.
 */
public class BookingFragment$$ViewInjector<T extends BookingFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the view or activity to search, and the finder decides how to look inside it. Every
   * lookup is required, so if the layout lacks any of these IDs, findRequiredView throws at that
   * point. The fields after the missing one are then never assigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each view is only held long enough to be cast and
    // stored.
    View view;
    // Each description string names the layout ID rather than the Java field, so an error points
    // at the XML ID. Here lblName fills nameLabel.
    view = finder.findRequiredView(source, R.id.lblName, "field 'lblName'");
    // castView casts to the type the field is assigned to. A view of another class, such as an
    // ImageView where a TextView field is declared, fails here with the same description.
    target.nameLabel = finder.castView(view, R.id.lblName, "field 'lblName'");
    view = finder.findRequiredView(source, R.id.lblGreeting, "field 'lblGreeting'");
    target.greetingLabel = finder.castView(view, R.id.lblGreeting, "field 'lblGreeting'");
    view = finder.findRequiredView(source, R.id.lblBookingAddress, "field 'lblBookingAddress'");
    target.bookingAddressLabel = finder.castView(view, R.id.lblBookingAddress, "field 'lblBookingAddress'");
    view = finder.findRequiredView(source, R.id.bookNowLayout, "field 'bookNowLayout'");
    target.bookNowLayout = finder.castView(view, R.id.bookNowLayout, "field 'bookNowLayout'");
    view = finder.findRequiredView(source, R.id.bookCarLayout, "field 'bookCarLayout'");
    target.bookCarLayout = finder.castView(view, R.id.bookCarLayout, "field 'bookCarLayout'");
    view = finder.findRequiredView(source, R.id.advanceBookingLayout, "field 'advanceBookingLayout'");
    target.advanceBookingLayout = finder.castView(view, R.id.advanceBookingLayout, "field 'advanceBookingLayout'");
    view = finder.findRequiredView(source, R.id.bookingStatusLayout, "field 'bookingStatusLayout'");
    target.bookingStatusLayout = finder.castView(view, R.id.bookingStatusLayout, "field 'bookingStatusLayout'");
    view = finder.findRequiredView(source, R.id.dropoffAddressLayout, "field 'dropoffAddressLayout'");
    target.dropoffAddressLayout = finder.castView(view, R.id.dropoffAddressLayout, "field 'dropoffAddressLayout'");
    view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
    view = finder.findRequiredView(source, R.id.favListLayout, "field 'favListLayout'");
    target.favListLayout = finder.castView(view, R.id.favListLayout, "field 'favListLayout'");
    view = finder.findRequiredView(source, R.id.favouriteLayout, "field 'favouriteLayout'");
    target.favouriteLayout = finder.castView(view, R.id.favouriteLayout, "field 'favouriteLayout'");
    view = finder.findRequiredView(source, R.id.bgHomeLayout, "field 'bgHomeLayout'");
    target.bgHomeLayout = finder.castView(view, R.id.bgHomeLayout, "field 'bgHomeLayout'");
    view = finder.findRequiredView(source, R.id.lblTitleBookingStatus, "field 'lblTitleBookingStatus'");
    target.bookingStatusTitleLabel = finder.castView(view, R.id.lblTitleBookingStatus, "field 'lblTitleBookingStatus'");
    // The clock icon in the status tile. BookingFragment.updateBookingStatus shows it only when no
    // instant booking is active.
    view = finder.findRequiredView(source, R.id.imgAjClock, "field 'imgAjClock'");
    target.clockImage = finder.castView(view, R.id.imgAjClock, "field 'imgAjClock'");
    view = finder.findRequiredView(source, R.id.notificationLayout, "field 'notificationLayout'");
    target.notificationLayout = finder.castView(view, R.id.notificationLayout, "field 'notificationLayout'");
    view = finder.findRequiredView(source, R.id.lblPushNo, "field 'lblPushNo'");
    target.pushNumberLabel = finder.castView(view, R.id.lblPushNo, "field 'lblPushNo'");
    view = finder.findRequiredView(source, R.id.lblLastDropOff, "field 'lblLastDropOff'");
    target.lastDropOffLabel = finder.castView(view, R.id.lblLastDropOff, "field 'lblLastDropOff'");
    view = finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.mainLayout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.imgLastDropOffArrow, "field 'imgLastDropOffArrow'");
    target.lastDropOffArrow = finder.castView(view, R.id.imgLastDropOffArrow, "field 'imgLastDropOffArrow'");
    view = finder.findRequiredView(source, R.id.rewardLayout, "field 'rewardLayout'");
    target.rewardLayout = finder.castView(view, R.id.rewardLayout, "field 'rewardLayout'");
    view = finder.findRequiredView(source, R.id.signupRewardLayout, "field 'signupRewardLayout'");
    target.signupRewardLayout = finder.castView(view, R.id.signupRewardLayout, "field 'signupRewardLayout'");
    view = finder.findRequiredView(source, R.id.pointRewardLayout, "field 'pointRewardLayout'");
    target.pointRewardLayout = finder.castView(view, R.id.pointRewardLayout, "field 'pointRewardLayout'");
    view = finder.findRequiredView(source, R.id.lblCabPoint, "field 'lblCabPoint'");
    target.cabPointLabel = finder.castView(view, R.id.lblCabPoint, "field 'lblCabPoint'");
    // The spinner bound here is started by BookingFragment.showLoading and hidden again by
    // updateBookingStatus once a status result arrives.
    view = finder.findRequiredView(source, R.id.loadingforBookingStatus, "field 'loadingforBookingStatus'");
    target.loadingImage = finder.castView(view, R.id.loadingforBookingStatus, "field 'loadingforBookingStatus'");
  }
  /**
   * Nulls every field that inject filled, so the fragment no longer holds references to these
   * views. The views themselves are left untouched. Any field added to inject needs a matching
   * line here.
   */
  @Override public void reset(T target) {
    target.nameLabel = null;
    target.greetingLabel = null;
    target.bookingAddressLabel = null;
    target.bookNowLayout = null;
    target.bookCarLayout = null;
    target.advanceBookingLayout = null;
    target.bookingStatusLayout = null;
    target.dropoffAddressLayout = null;
    target.menuLayout = null;
    target.favListLayout = null;
    target.favouriteLayout = null;
    target.bgHomeLayout = null;
    target.bookingStatusTitleLabel = null;
    target.clockImage = null;
    target.notificationLayout = null;
    target.pushNumberLabel = null;
    target.lastDropOffLabel = null;
    target.mainLayout = null;
    target.lastDropOffArrow = null;
    target.rewardLayout = null;
    target.signupRewardLayout = null;
    target.pointRewardLayout = null;
    target.cabPointLabel = null;
    target.loadingImage = null;
  }
}
