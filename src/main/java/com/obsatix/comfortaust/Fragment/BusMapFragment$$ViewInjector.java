/*
 * Binds the two required RelativeLayouts of a BusMapFragment from its inflated view. inject looks
 * up each id, fails with the field name in the message if the view is missing, and assigns it to
 * the target. reset sets both fields back to null.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

public class BusMapFragment$$ViewInjector<T extends BusMapFragment> implements ButterKnife.Injector<T> {
   @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.backlayout, "field 'backLayout'"), R.id.backlayout, "field 'backLayout'");
    target.backLayout = (RelativeLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'"), R.id.mainLayout, "field 'mainLayout'");
    target.mainLayout = (RelativeLayout) view;
  }

  @Override public void reset(T target) {
    target.backLayout = null;
    target.mainLayout = null;
  }
}
