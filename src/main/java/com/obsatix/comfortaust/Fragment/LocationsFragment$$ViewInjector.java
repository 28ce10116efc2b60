/*
 * Binds the two RelativeLayout fields of LocationsFragment from its view tree by id, and clears
 * them again. inject runs when ButterKnife.inject is called on the fragment, and reset undoes it.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.obsatix.comfortaust.R;

import butterknife.ButterKnife;

/**
 * Finds views for {@link com.obsatix.comfortaust.Fragment.LocationsFragment}.
 */
public class LocationsFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.LocationsFragment> implements ButterKnife.Injector<T> {
    /**
     * Each view is looked up by id in source with findRequiredView, which fails with the quoted
     * field name in its message when the id is missing; castView then converts it to the field's
     * RelativeLayout type.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
        target.backLayout = (RelativeLayout) finder.castView(view, R.id.backLayout, "field 'backLayout'");
        view = (View) finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
        target.mainLayout = (RelativeLayout) finder.castView(view, R.id.mainLayout, "field 'mainLayout'");
    }

    /**
     * Nulls both fields so the fragment no longer references the views once they are released.
     */
    @Override public void reset(T target) {
        target.backLayout = null;
        target.mainLayout = null;
    }
}
