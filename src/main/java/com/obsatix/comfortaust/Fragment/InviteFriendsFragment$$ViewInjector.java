/*
 * Binds the three views of the invite screen's layout to fields on InviteFriendsFragment with
 * Butter Knife, and clears them in reset.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.obsatix.comfortaust.R;

public class InviteFriendsFragment$$ViewInjector<T extends InviteFriendsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is required and cast to the field's type. A missing id or wrong type raises an error
   * that names the quoted field.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvPersonalReferralCode, "field 'tvPersonalReferralCode'");
    target.tvPersonalReferralCode = finder.castView(view, R.id.tvPersonalReferralCode, "field 'tvPersonalReferralCode'");
    view = finder.findRequiredView(source, R.id.tvShare, "field 'tvShare'");
    target.tvShare = finder.castView(view, R.id.tvShare, "field 'tvShare'");
    view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
  }

  /**
   * Drops the three view references set by inject.
   */
  @Override public void reset(T target) {
    target.tvPersonalReferralCode = null;
    target.tvShare = null;
    target.menuLayout = null;
  }
}
