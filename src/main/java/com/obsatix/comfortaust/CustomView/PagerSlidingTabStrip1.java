package com.obsatix.comfortaust.CustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reward screens' tab strip: the same strip, reporting page selections as Constants.TOGGLE_TAB
 * (the value of Constants.PAGE_CHANGED).
 */
public class PagerSlidingTabStrip1 extends PagerSlidingTabStrip {

    public PagerSlidingTabStrip1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
