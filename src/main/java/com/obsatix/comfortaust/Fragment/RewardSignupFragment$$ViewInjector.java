/*
 * Connects a RewardSignupFragment's tab strip, pager, tab layout and its reward, menu and skip
 * RelativeLayouts to views found by id under a source, and clears them again. inject finds each id
 * with findRequiredView and casts it with castView to the field's type, with a field label for
 * error messages; reset nulls all six fields.
 */
package com.obsatix.comfortaust.Fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip1;

public class RewardSignupFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.RewardSignupFragment> implements ButterKnife.Injector<T> {

	/**
	 * Every id must resolve under source to a view of the matching type, for example skipLayout to
	 * a RelativeLayout.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.pstsIndicator, "field 'tabHost'");
		target.tabHost = (PagerSlidingTabStrip1)finder.castView(view, R.id.pstsIndicator, "field 'tabHost'");
		view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
		target.viewPager = (ViewPager)finder.castView(view, R.id.viewPager, "field 'viewPager'");
		view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
		target.tabLayout = (LinearLayout)finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
		view = finder.findRequiredView(source, R.id.rewardLayout, "field 'rewardLayout'");
		target.rewardLayout = (RelativeLayout)finder.castView(view, R.id.rewardLayout, "field 'rewardLayout'");
		view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
		target.menuLayout = (RelativeLayout)finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
		view = finder.findRequiredView(source, R.id.skipLayout, "field 'skipLayout'");
		target.skipLayout = (RelativeLayout)finder.castView(view, R.id.skipLayout, "field 'skipLayout'");
	}

	/**
	 * Once reset, the fragment must not use these fields until inject runs again.
	 */
	@Override public void reset(T target) {
		target.tabHost = null;
		target.viewPager = null;
		target.tabLayout = null;
		target.rewardLayout = null;
		target.menuLayout = null;
		target.skipLayout = null;
	}
}
