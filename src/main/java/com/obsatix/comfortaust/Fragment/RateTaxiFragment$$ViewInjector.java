/*
 * Binds the seven views of RateTaxiFragment by resource id: the car number and type labels, the
 * star row, the comment field, the submit label, the back layout and the background layout. inject
 * finds each required view in the source and casts it into the field of the same name, where an
 * absent id makes the lookup fail. reset sets all seven fields back to null.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.CustomView.CustomEditText;

public class RateTaxiFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.RateTaxiFragment> implements ButterKnife.Injector<T> {
  /**
   * The lookups run in a fixed order, and each one fills its target field right after the view is
   * found. The fragment can use these fields only after this method returns.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblCarNo, "field 'lblCarNo'");
    target.lblCarNo = finder.castView(view, R.id.lblCarNo, "field 'lblCarNo'");
    view = finder.findRequiredView(source, R.id.lblCarType, "field 'lblCarType'");
    target.lblCarType = finder.castView(view, R.id.lblCarType, "field 'lblCarType'");
    view = finder.findRequiredView(source, R.id.starLayout, "field 'starLayout'");
    target.starLayout = finder.castView(view, R.id.starLayout, "field 'starLayout'");
    view = finder.findRequiredView(source, R.id.txtComment, "field 'txtComment'");
    target.txtComment = finder.castView(view, R.id.txtComment, "field 'txtComment'");
    view = finder.findRequiredView(source, R.id.lblSubmit, "field 'lblSubmit'");
    target.lblSubmit = finder.castView(view, R.id.lblSubmit, "field 'lblSubmit'");
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.backLayout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.bgLayout, "field 'bgLayout'");
    target.bgLayout = finder.castView(view, R.id.bgLayout, "field 'bgLayout'");
  }

  /**
   * Clears every field that inject sets, including txtComment, which the fragment also reads in
   * onDestroy.
   */
  @Override public void reset(T target) {
    target.lblCarNo = null;
    target.lblCarType = null;
    target.starLayout = null;
    target.txtComment = null;
    target.lblSubmit = null;
    target.backLayout = null;
    target.bgLayout = null;
  }
}
