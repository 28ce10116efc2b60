package com.obsatix.comfortaust.CustomView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside a map info window (see MapWrapperLayout). A press swaps in
 * the pressed background and a release inside the button, 150 ms later so the pressed look is
 * seen, swaps the normal one back and calls onClick with the marker. Each swap re-shows the info
 * window, because the map draws it as a picture. A disabled button is dimmed and ignores touches.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    private final View view;
    private final Drawable normalBackground;
    private final Drawable pressedBackground;
    private final Handler handler;
    private Marker marker;
    private boolean pressed;
    private boolean disabled;

    public OnInfoWindowElemTouchListener(Context context, View view, Drawable normalBackground, Drawable pressedBackground) {
        this.view = view;
        this.normalBackground = normalBackground;
        this.pressedBackground = pressedBackground;
        this.handler = new Handler(context.getMainLooper());
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Back to the normal, enabled look.
     */
    public void resetStyle() {
        disabled = false;
        pressed = false;
        handler.removeCallbacks(confirmClick);
        view.setBackground(normalBackground);
        view.setAlpha(1f);
    }

    public void setDisabledStyle() {
        disabled = true;
        view.setAlpha(0.5f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (disabled) {
            return false;
        }
        if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    handler.postDelayed(confirmClick, 150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            // Moving off the button releases it without a click.
            endPress();
        }
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            handler.removeCallbacks(confirmClick);
            view.setBackground(pressedBackground);
            if (marker != null) {
                marker.showInfoWindow();
            }
        }
    }

    private boolean endPress() {
        if (!pressed) {
            return false;
        }
        pressed = false;
        handler.removeCallbacks(confirmClick);
        view.setBackground(normalBackground);
        if (marker != null) {
            marker.showInfoWindow();
        }
        return true;
    }

    private final Runnable confirmClick = new Runnable() {
        @Override
        public void run() {
            if (endPress()) {
                onClick(view, marker);
            }
        }
    };

    protected abstract void onClick(View view, Marker marker);
}
