package com.obsatix.comfortaust.CustomView.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the ResideMenu: the title and, after it, a round badge with the count set by
 * setCount (hidden while the count is 0 or less). The row is clickable through its own click
 * listener.
 */
public class ResideMenuItem extends LinearLayout {

    private final TextView countView;

    public ResideMenuItem(Context context, String title) {
        this(context, title, false);
    }

    /**
     * startsGroup leaves extra space above the row, setting it apart from the rows before it.
     */
    public ResideMenuItem(Context context, String title, boolean startsGroup) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(dp(24), startsGroup ? padding * 3 : padding, dp(24), padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView);

        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countView.setTypeface(Typeface.DEFAULT_BOLD);
        countView.setGravity(Gravity.CENTER);
        countView.setMinWidth(dp(22));
        countView.setPadding(dp(6), dp(2), dp(6), dp(2));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(dp(11));
        countView.setBackground(badge);
        countView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(8);
        addView(countView, params);
    }

    public void setCount(int count) {
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
