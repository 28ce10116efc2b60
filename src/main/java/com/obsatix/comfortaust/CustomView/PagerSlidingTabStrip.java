package com.obsatix.comfortaust.CustomView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;

import java.lang.reflect.Field;

/**
 * Tab strip whose titles are given with setTabs (the library reads them from the adapter's
 * getPageTitle, which the app's adapters do not have). Each page selection is reported to the
 * PopupCallback as Constants.PAGE_CHANGED (Constants.TOGGLE_TAB) with the page index.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    private String[] tabs = new String[0];
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before setViewPager. Pages beyond the titles get an empty tab.
     */
    public void setTabs(String[] tabs) {
        this.tabs = tabs;
    }

    /**
     * The callback gets onPopupResult(null, Constants.PAGE_CHANGED, page index, null) on each page
     * selection; a later call replaces the earlier callback.
     */
    public void setPopupPageChangeListener(final PopupCallback callback) {
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                callback.onPopupResult(null, Constants.PAGE_CHANGED, position, null);
            }
        });
    }

    /**
     * Selects the page (and so the tab) at position; only after setViewPager.
     */
    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    /**
     * Builds one tab per page from the titles, as the library would from page titles, then lets
     * the library style them (setTextColor re-applies its tab styles).
     */
    @Override
    public void notifyDataSetChanged() {
        LinearLayout tabsContainer = (LinearLayout) getChildAt(0);
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(i < tabs.length ? tabs[i] : "");
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tab.setPadding(getTabPaddingLeftRight(), 0, getTabPaddingLeftRight(), 0);
            tabsContainer.addView(tab, getShouldExpand()
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The library draws the indicator and styles the tabs only up to its private tab count.
        try {
            Field tabCount = com.astuetz.PagerSlidingTabStrip.class.getDeclaredField("tabCount");
            tabCount.setAccessible(true);
            tabCount.setInt(this, count);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        setTextColor(getTextColor());
    }
}
