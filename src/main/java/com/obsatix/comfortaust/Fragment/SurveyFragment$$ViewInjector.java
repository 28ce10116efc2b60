/*
 * Binds five SurveyFragment fields to views by layout id. inject looks up each required view in
 * the source and casts it to the field's type, and reset sets the same fields back to null. The
 * quoted field names appear in the errors ButterKnife raises when a view is missing or has the
 * wrong type.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.CustomView.CustomEditText;
import com.obsatix.comfortaust.R;

public class SurveyFragment$$ViewInjector<T extends SurveyFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.commentInput = (CustomEditText) finder.castView((View) finder.findRequiredView(source, R.id.txtComment, "field 'txtComment'"), R.id.txtComment, "field 'txtComment'");
        target.surveyList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listSurvey, "field 'listSurvey'"), R.id.listSurvey, "field 'listSurvey'");
        target.submitLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblSubmit, "field 'lblSubmit'"), R.id.lblSubmit, "field 'lblSubmit'");
        target.backLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'"), R.id.backLayout, "field 'backLayout'");
        target.bgLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.bgLayout, "field 'bgLayout'"), R.id.bgLayout, "field 'bgLayout'");
    }

    @Override
    public void reset(T target) {
        // Clears each bound reference so the fragment no longer holds the views.
        target.commentInput = null;
        target.surveyList = null;
        target.submitLabel = null;
        target.backLayout = null;
        target.bgLayout = null;
    }
}
