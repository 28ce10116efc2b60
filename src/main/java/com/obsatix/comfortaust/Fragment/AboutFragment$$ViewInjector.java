/*
 * Binds two views from the inflated layout to an AboutFragment's titleLabel and menuLayout fields
 * by id, and sets them back to null in reset. findRequiredView fails when an id is absent, so both
 * views must exist in the layout.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;

import com.obsatix.comfortaust.R;

import butterknife.ButterKnife;

public class AboutFragment$$ViewInjector<T extends AboutFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblTitleText, "field 'lblTitleText'");
    target.titleLabel = finder.castView(view, R.id.lblTitleText, "field 'lblTitleText'");
    view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
  }

  @Override public void reset(T target) {
    target.titleLabel = null;
    target.menuLayout = null;
  }
}
