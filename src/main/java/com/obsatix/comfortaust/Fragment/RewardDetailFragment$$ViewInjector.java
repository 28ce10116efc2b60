/*
 * Connects a RewardDetailFragment's tabHost, viewPager, tabLayout and menuLayout fields to views
 * found by id under a source, and later clears them. inject looks up each id with the finder's
 * findRequiredView, then casts the view to the field's type through castView, passing a field
 * label for error messages; reset nulls the same four fields.
 */
package com.obsatix.comfortaust.Fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip1;

public class RewardDetailFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.RewardDetailFragment> implements ButterKnife.Injector<T> {

	/**
	 * Each id must resolve under source to a view of the field's type, for example pstsIndicator
	 * to a PagerSlidingTabStrip1.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.pstsIndicator, "field 'tabHost'");
		target.tabHost = (PagerSlidingTabStrip1)finder.castView(view, R.id.pstsIndicator, "field 'tabHost'");
		view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
		target.viewPager = (ViewPager)finder.castView(view, R.id.viewPager, "field 'viewPager'");
		view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
		target.tabLayout = (LinearLayout)finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
		view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
		target.menuLayout = (RelativeLayout)finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
	}

	/**
	 * After this the fragment must not touch the four fields until inject runs again.
	 */
	@Override public void reset(T target) {
		target.tabHost = null;
		target.viewPager = null;
		target.tabLayout = null;
		target.menuLayout = null;
	}
}
