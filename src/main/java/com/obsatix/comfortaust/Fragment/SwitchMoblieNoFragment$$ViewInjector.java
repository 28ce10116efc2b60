/*
 * Binds the view fields of SwitchMoblieNoFragment by id when the fragment's view is injected, and
 * clears them again in reset. inject asks the ButterKnife finder for a required view under each id
 * and casts it to the field's declared type. It passes a description so that a missing or mistyped
 * view can be reported by field name. reset nulls the same eleven fields.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SwitchMoblieNoFragment$$ViewInjector<T extends SwitchMoblieNoFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T t, Object obj) {
        // Each binding uses findRequiredView, so a layout lacking any of these ids fails here
        // rather than leaving a null field. Some description strings (lblSelectAsDefault,
        // bgblurLayout, deleteLlayout) differ from the field they fill.
        t.leftArrow = (ImageView) finder.castView((View) finder.findRequiredView(obj, 2131624742, "field 'leftArrow'"), 2131624742, "field 'leftArrow'");
        t.rightArrow = (ImageView) finder.castView((View) finder.findRequiredView(obj, 2131624743, "field 'rightArrow'"), 2131624743, "field 'rightArrow'");
        t.selectAsDefaultLabel = (TextView) finder.castView((View) finder.findRequiredView(obj, 2131624747, "field 'lblSelectAsDefault'"), 2131624747, "field 'lblSelectAsDefault'");
        t.menuLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624021, "field 'menuLayout'"), 2131624021, "field 'menuLayout'");
        t.plusLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624090, "field 'plusLayout'"), 2131624090, "field 'plusLayout'");
        t.bgBlurLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624192, "field 'bgblurLayout'"), 2131624192, "field 'bgblurLayout'");
        t.bgLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624024, "field 'bgLayout'"), 2131624024, "field 'bgLayout'");
        t.deleteLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624745, "field 'deleteLlayout'"), 2131624745, "field 'deleteLlayout'");
        t.wholeLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624739, "field 'wholeLayout'"), 2131624739, "field 'wholeLayout'");
        t.backLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624025, "field 'backLayout'"), 2131624025, "field 'backLayout'");
        t.phonePagerLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, 2131624740, "field 'phonePagerLayout'"), 2131624740, "field 'phonePagerLayout'");
    }

    /**
     * Undoes inject field for field. Afterwards every field that inject set is null, so the
     * fragment must not touch these views until they are injected again.
     */
    public void reset(T t) {
        t.leftArrow = null;
        t.rightArrow = null;
        t.selectAsDefaultLabel = null;
        t.menuLayout = null;
        t.plusLayout = null;
        t.bgBlurLayout = null;
        t.bgLayout = null;
        t.deleteLayout = null;
        t.wholeLayout = null;
        t.backLayout = null;
        t.phonePagerLayout = null;
    }
}
