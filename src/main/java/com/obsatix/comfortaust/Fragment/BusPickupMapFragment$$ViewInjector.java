/*
 * Binds the fragment's backLayout and mainLayout fields to the layoutCover and mainLayout views in
 * source, failing with the quoted field description if either is missing or has the wrong type;
 * reset nulls both fields.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

public class BusPickupMapFragment$$ViewInjector<T extends BusPickupMapFragment> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		target.backLayout=((RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.layoutCover,"field 'backLayout'"),R.id.layoutCover,"field 'backLayout'"));
		target.mainLayout=((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.mainLayout,"field 'mainLayout'"),R.id.mainLayout,"field 'mainLayout'"));
	}

	@Override
	public void reset(T target) {
		target.backLayout=null;
		target.mainLayout=null;
	}
}
