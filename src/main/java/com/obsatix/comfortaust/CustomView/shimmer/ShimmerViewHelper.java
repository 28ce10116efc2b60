/*
 * Paints a moving highlight across a view by giving the view's Paint a horizontal linear gradient
 * (base color, shimmer color, base color) and sliding it sideways with a translation matrix driven
 * by offset. The shimmer color comes from XML attributes or a setter, and the base color from its
 * setter. prepare builds the gradient, marks the helper initialized and notifies the setup
 * callback the first time. updateShader then either attaches and shifts the gradient or removes it
 * from the paint, depending on the animated flag, while setOffset requests a redraw.
 */
package com.obsatix.comfortaust.CustomView.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obsatix.comfortaust.R;

public class ShimmerViewHelper {
    private Paint paint;
    private View view;
    private float offset;
    private int baseColor;
    private int shimmerColor;
    private LinearGradient gradient;
    private Matrix matrix;
    private boolean initialized;
    private boolean animated;
    private AnimationSetupCallback setupCallback;

    public interface AnimationSetupCallback {
        void onSetup(View view);
    }

    public ShimmerViewHelper(View view, Paint mainPaint, AttributeSet attributeSet) {
        this.view = view;
        paint = mainPaint;
        readAttributes(attributeSet);
    }

    private void readAttributes(AttributeSet attributeSet) {

        TypedArray arr = null;

        // Init default values
        shimmerColor = Color.WHITE;

        // Parsing attributes
        if (attributeSet != null) {
            // Only index 0 of the ShimmerView styleable is read, as the shimmer color; white
            // remains when the attribute is absent or reading it throws.
            arr = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.ShimmerView, 0, 0);

            if (arr != null) {
                try {

                    shimmerColor = arr.getColor(0, shimmerColor);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // Recycling in finally returns the TypedArray even when getColor throws.
                    arr.recycle();
                }
            }
        }

        // The matrix is created whether or not attributes were given, so updateShader can always
        // reuse it.
        matrix = new Matrix();
    }

    private void updateGradient() {
        // The gradient spans x from minus the view width to 0, so untranslated its middle stop,
        // the highlight, sits left of the view; CLAMP paints the base color everywhere outside
        // that span.
        gradient = new LinearGradient(
                -view.getWidth(),
                0,
                0,
                0,
                new int[]{baseColor, shimmerColor, baseColor},
                new float[]{0, .5f, 1},
                Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float o) {
        offset = o;
        // Requests a redraw so the new offset takes effect on the next draw.
        view.invalidate();
    }

    /**
     * Set base color.
     *
     * @param color base color
     */
    public void setBaseColor(int color) {
        baseColor = color;
        // Before the first prepare only the value is stored; prepare builds the gradient from it
        // later.
        if (initialized) {
            updateGradient();
        }
    }

    /**
     * Sets a callback that is notified once, when the gradient is first prepared.
     *
     * @param cb callback to notify
     */
    public void setSetupCallback(AnimationSetupCallback cb) {
        setupCallback = cb;
    }

    public void setAnimated(boolean flag) {
        animated = flag;
    }

    /**
     * Get base color.
     *
     * @return base color
     */
    public int getBaseColor() {
        return baseColor;
    }

    /**
     * Set shimmer color.
     *
     * @param color shimmer color
     */
    public void setShimmerColor(int color) {
        shimmerColor = color;
        if (initialized) {
            updateGradient();
        }
    }

    /**
     * Get shimmer color.
     *
     * @return shimmer color
     */
    public int getShimmerColor() {
        return shimmerColor;
    }

    /**
     * Must run before updateShader is called with animated true, because gradient is first created
     * here; each call rebuilds it from the current width, but the callback fires only on the first
     * call.
     */
    protected void prepare() {
        updateGradient();
        if (!initialized) {
            initialized = true;
            if (setupCallback != null) {
                setupCallback.onSetup(view);
            }
        }
    }

    public void updateShader() {
        if (animated) {
            // Reattaches the gradient if an earlier non-animated call cleared the shader.
            if (paint.getShader() == null) {
                paint.setShader(gradient);
            }
            // The shift is twice the offset: with width 200 and offset 100 the span moves from
            // [-200, 0] to [0, 200], putting the highlight at x = 100.
            matrix.setTranslate(2 * offset, 0);
            gradient.setLocalMatrix(matrix);
        } else {
            paint.setShader(null);
        }
    }
}
