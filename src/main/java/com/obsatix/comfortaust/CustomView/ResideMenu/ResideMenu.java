package com.obsatix.comfortaust.CustomView.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu behind the activity's content. attachToActivity moves the window's content into this
 * layout, above a menu layer holding one vertical list of items per side (direction 0 left, 1
 * right). openMenu shows that side's list on the background and shrinks the content by the scale
 * value towards the other side; closeMenu restores it. While open, a touch on the content closes
 * the menu. While closed, a horizontal swipe opens the menu on the side it comes from, unless
 * that direction is disabled, the side has no items, or the swipe starts on an ignored view.
 */
public class ResideMenu extends FrameLayout {

    /**
     * Told after the menu has been shown or hidden.
     */
    public interface OnMenuListener {
        void onMenuClosed();

        void onMenuOpened();
    }

    private final FrameLayout menuLayer;
    private final LinearLayout[] menus = new LinearLayout[2];
    private final boolean[] swipeDisabled = new boolean[2];
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private View content;
    private OnMenuListener menuListener;
    private float scaleValue = 1f;
    private int openDirection = -1;
    private float downX;
    private float downY;
    private boolean swipeBlocked;
    private boolean gestureConsumed;

    public ResideMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuLayer = new FrameLayout(context);
        menuLayer.setVisibility(GONE);
        for (int direction = 0; direction < 2; direction++) {
            menus[direction] = new LinearLayout(context);
            menus[direction].setOrientation(LinearLayout.VERTICAL);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(menus[direction]);
            menuLayer.addView(scrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    (direction == 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
        }
        addView(menuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts this layout between the window and the activity's content.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * The content's scale while the menu is open, e.g. 0.5f for half size.
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    /**
     * The drawable shown behind the menu lists while the menu is open.
     */
    public void setBackground(int resId) {
        menuLayer.setBackgroundResource(resId);
    }

    public void openMenu(int direction) {
        openDirection = direction;
        for (int side = 0; side < 2; side++) {
            ((View) menus[side].getParent()).setVisibility(side == direction ? VISIBLE : GONE);
        }
        menuLayer.setVisibility(VISIBLE);
        content.setPivotX(direction == 0 ? content.getWidth() : 0);
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        if (menuListener != null) {
            menuListener.onMenuOpened();
        }
    }

    /**
     * Does nothing when the menu is already closed.
     */
    public void closeMenu() {
        if (openDirection < 0) {
            return;
        }
        openDirection = -1;
        menuLayer.setVisibility(GONE);
        content.setScaleX(1f);
        content.setScaleY(1f);
        if (menuListener != null) {
            menuListener.onMenuClosed();
        }
    }

    /**
     * A swipe that starts on this view does not open the menu, so the view keeps its own swipes.
     */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swipeBlocked = isInIgnoredView(ev);
            gestureConsumed = false;
            if (openDirection >= 0 && isOnContent(ev.getX())) {
                closeMenu();
                gestureConsumed = true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && openDirection < 0 && !swipeBlocked && !gestureConsumed) {
            float dx = ev.getX() - downX;
            // A swipe to the right opens the left menu, one to the left the right menu.
            int direction = dx > 0 ? 0 : 1;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                    && !swipeDisabled[direction] && menus[direction].getChildCount() > 0) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                openMenu(direction);
                gestureConsumed = true;
            }
        }
        // The rest of a gesture that opened or closed the menu goes nowhere.
        if (gestureConsumed) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        float visibleWidth = getWidth() * scaleValue;
        return openDirection == 0 ? x >= getWidth() - visibleWidth : x <= visibleWidth;
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        int[] location = new int[2];
        for (View view : ignoredViews) {
            view.getLocationOnScreen(location);
            if (view.isShown() && ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                    && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
