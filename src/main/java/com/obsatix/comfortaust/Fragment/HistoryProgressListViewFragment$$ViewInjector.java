/*
 * Binds seven views from the history screen's layout to fields on HistoryProgressListViewFragment
 * through Butter Knife, and clears them again. ButterKnife.inject calls inject with the inflated
 * root view as the source, and reset undoes it.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.obsatix.comfortaust.R;

public class HistoryProgressListViewFragment$$ViewInjector<T extends HistoryProgressListViewFragment> implements ButterKnife.Injector<T> {
  /**
   * Each id is first looked up as a required view, so a layout missing it makes Butter Knife
   * throw. The view is then cast to the field's declared type. The quoted text names the field in
   * the error message.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_history, "field 'listHistory'");
    target.listHistory = finder.castView(view, R.id.list_history, "field 'listHistory'");
    view = finder.findRequiredView(source, R.id.lblNoRecord, "field 'lblNoRecord'");
    target.lblNoRecord = finder.castView(view, R.id.lblNoRecord, "field 'lblNoRecord'");
    view = finder.findRequiredView(source, R.id.first_survey_layout, "field 'firstSurveyLayout'");
    target.firstSurveyLayout = finder.castView(view, R.id.first_survey_layout, "field 'firstSurveyLayout'");
    view = finder.findRequiredView(source, R.id.bgLayout, "field 'bgLayout'");
    target.bgLayout = finder.castView(view, R.id.bgLayout, "field 'bgLayout'");
    view = finder.findRequiredView(source, R.id.bgblurLayout, "field 'bgblurLayout'");
    target.bgblurLayout = finder.castView(view, R.id.bgblurLayout, "field 'bgblurLayout'");
    view = finder.findRequiredView(source, R.id.imgBanner, "field 'imgBanner'");
    target.imgBanner = finder.castView(view, R.id.imgBanner, "field 'imgBanner'");
    view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
  }

  /**
   * Nulls the same seven fields that inject set, so the fragment stops holding references to views
   * after a reset.
   */
  @Override public void reset(T target) {
    target.listHistory = null;
    target.lblNoRecord = null;
    target.firstSurveyLayout = null;
    target.bgLayout = null;
    target.bgblurLayout = null;
    target.imgBanner = null;
    target.menuLayout = null;
  }
}
