/*
 * Binds the two required layout views, back_layout and base_screen, into the fragment's backLayout
 * and mainLayout fields when injected, and nulls both on reset.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

public class BusDropoffMapFragment$$ViewInjector<T extends BusDropoffMapFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails the injection if the id is missing from source, so both fields are set
   * once this returns.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.base_screen, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.base_screen, "field 'mainLayout'");
  }

  @Override public void reset(T target) {
    target.backLayout = null;
    target.mainLayout = null;
  }
}
