/*
 * Connects the eReceipt fragment's six annotated fields to views inside an inflated layout. inject
 * looks up each view by resource id in the given source, casts it to the field's widget type and
 * stores it in the target. reset sets the same six fields back to null. inject has to run on a
 * view tree before the fragment touches these fields, and after reset they stay null until inject
 * runs again.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class eReceiptFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.eReceiptFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required: a missing id makes the finder fail, with the quoted text naming the
   * field in the message, and a view of another class fails at the cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, 2131624640, "field 'meterFareLayout'"), 2131624640, "field 'meterFareLayout'");
    target.meterFareLayout = (RelativeLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, 2131624666, "field 'checkonWebsiteLayout'"), 2131624666, "field 'checkonWebsiteLayout'");
    target.checkonWebsiteLayout = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, 2131624667, "field 'lblWebsite'"), 2131624667, "field 'lblWebsite'");
    target.lblWebsite = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, 2131624629, "field 'ereceiptLayout1'"), 2131624629, "field 'ereceiptLayout1'");
    target.ereceiptLayout1 = (RelativeLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, 2131624644, "field 'cabRewardLayout'"), 2131624644, "field 'cabRewardLayout'");
    target.cabRewardLayout = (RelativeLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, 2131624645, "field 'lblCabReward'"), 2131624645, "field 'lblCabReward'");
    target.lblCabReward = (TextView) view;
  }

  /**
   * Only the references are cleared; the views stay in their layout.
   */
  @Override public void reset(T target) {
    target.meterFareLayout = null;
    target.checkonWebsiteLayout = null;
    target.lblWebsite = null;
    target.ereceiptLayout1 = null;
    target.cabRewardLayout = null;
    target.lblCabReward = null;
  }
}
