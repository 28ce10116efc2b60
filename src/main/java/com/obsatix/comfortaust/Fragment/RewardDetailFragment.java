/*
 * Shows reward details as a two-tab pager, Transactions and Promotions, backed by a
 * RewardPointAdapter, and reacts to popup results. onCreateView inflates and binds the layout
 * once, then setListeners wires the tab strip and the menu button and calls setupTabs.
 * onPopupResult routes result types to an error message, a new CabReward booking screen or tab
 * reloads. It also remembers a selected RelativeLayout, which is added to or removed from the
 * ignored views as tabs change and on destroy.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Adapter.RewardPointAdapter;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip1;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RewardDetailFragment extends BaseFragment {

	PagerSlidingTabStrip1 tabHost;
	ViewPager viewPager;
	LinearLayout tabLayout;
	View rootView;
	RelativeLayout menuLayout;

	Context context;
	private String[] tabTitles = { "Transactions", "Promotions" };
	private RewardPointAdapter rewardPointAdapter;
	private ImageLoader imageLoader;
	private JsonCallback callback;
	private RelativeLayout selectedLayout;

	/**
	 * Needs context and imageLoader already set; onCreateView assigns imageLoader before
	 * setListeners reaches here. The adapter and the strip get the same tabTitles array, so pages
	 * and tab labels line up.
	 */
	public void setupTabs() {
		rewardPointAdapter = new RewardPointAdapter(context, tabTitles, this, imageLoader);
		viewPager.setAdapter(rewardPointAdapter);
		tabHost.setTabs(tabTitles);
		tabHost.setViewPager(viewPager);
	}

	@Override
	public void onPopupResult(Object result, int resultType, int resultCode, View selectedLayout) {
		if (Constants.SHOW_MESSAGE == resultType) {
			showError("", result.toString());
		} else if (Constants.SELECTED_VIEW == resultType) {
			this.selectedLayout = (RelativeLayout) selectedLayout;
		} else if (Constants.OPEN_CAB_REWARD == resultType) {
			Bundle bundle = new Bundle();
			bundle.putString("LAYER_ID", "CabReward");
			CreateNewBookingFragment fragment = new CreateNewBookingFragment();
			fragment.setArguments(bundle);
			openFragment("CabReward", fragment, false, true);
		} else if (Constants.TOGGLE_TAB == resultType) {
			// Code 0 reloads rewards and status and removes the remembered layout from the ignored
			// views; any other code loads promotions and adds it back.
			if (resultCode == 0) {
				rewardPointAdapter.reloadRewards();
				rewardPointAdapter.reloadStatus();
				if (this.selectedLayout != null)
					removeIgnoredView2(this.selectedLayout);

			} else {
				rewardPointAdapter.loadPromotions();
				if (this.selectedLayout != null)
					addIgnoredView(this.selectedLayout);

			}
		} else {
			// Result types not matched above go to BaseFragment.
			super.onPopupResult(result, resultType, resultCode, selectedLayout);
		}
	}

	public void setListeners() {
		tabHost.setPopupPageChangeListener(this);
		menuLayout.setOnClickListener(this);
		setupTabs();

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Only the menu button is handled here; all other clicks go to BaseFragment.
		if (v.getId() == menuLayout.getId()) {
			openMenu();
			return;
		}
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setActivity((FragmentActivity) context);
		imageLoader = ImageLoader.getInstance();
		callback = this;
		// rootView is kept across view recreations, so inflation, binding and listener setup run
		// only the first time; later calls detach it from its old parent first, because Android
		// rejects adding a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_reward_detail_fragment, null);
			ButterKnife.inject(this, rootView);
			onHeaderSet("Favourites");
			setListeners();
		} else {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the layout last reported through SELECTED_VIEW, if any.
		if (selectedLayout != null) {
			removeIgnoredView2(selectedLayout);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
