/*
 * Binds the six view fields of the favourites list fragment to views found by id in its inflated
 * layout, and later clears them. inject asks the ButterKnife finder for each view by id in the
 * source and casts it to the type of its field, using the quoted field text to name the view in
 * failure messages. reset nulls the same six fields, so inject must run after the layout exists
 * and reset once those views are let go.
 */
package com.obsatix.comfortaust.Fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip;

public class FavouriteListFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.FavouriteListFragment>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		// The field tabStrip takes the view with id tabHost, so the field name and the id name
		// differ here.
		target.tabStrip = (PagerSlidingTabStrip) finder.castView(
				(android.view.View) finder.findRequiredView(source,
						com.obsatix.comfortaust.R.id.tabHost, "field 'tabHost'"),
				com.obsatix.comfortaust.R.id.tabHost, "field 'tabHost'");

		target.viewPager = (ViewPager) finder.castView(
				(android.view.View) finder.findRequiredView(source,
						com.obsatix.comfortaust.R.id.viewPager,
						"field 'viewPager'"),
				com.obsatix.comfortaust.R.id.viewPager, "field 'viewPager'");

		target.tabLayout = (LinearLayout) finder.castView((android.view.View) finder
				.findRequiredView(source, com.obsatix.comfortaust.R.id.tabLayout,
						"field 'tabLayout'"),
				com.obsatix.comfortaust.R.id.tabLayout, "field 'tabLayout'");

		target.bannerImage = (ImageView) finder.castView((android.view.View) finder
				.findRequiredView(source, com.obsatix.comfortaust.R.id.imgBanner,
						"field 'imgBanner'"),
				com.obsatix.comfortaust.R.id.imgBanner, "field 'imgBanner'");

		target.menuLayout = (RelativeLayout) finder.castView((android.view.View) finder
				.findRequiredView(source, com.obsatix.comfortaust.R.id.menuLayout,
						"field 'menuLayout'"),
				com.obsatix.comfortaust.R.id.menuLayout, "field 'menuLayout'");

		target.plusLayout = (RelativeLayout) finder.castView((android.view.View) finder
				.findRequiredView(source, com.obsatix.comfortaust.R.id.plusLayout,
						"field 'plusLayout'"),
				com.obsatix.comfortaust.R.id.plusLayout, "field 'plusLayout'");
	}

	@Override
	public void reset(T target) {
		// Clears every field that inject sets; a new bound field needs a line both here and in
		// inject.
		target.tabStrip = null;
		target.viewPager = null;
		target.tabLayout = null;
		target.bannerImage = null;
		target.menuLayout = null;
		target.plusLayout = null;
	}
}
