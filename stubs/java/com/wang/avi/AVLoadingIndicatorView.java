/*
 * Stand-in for the AVLoadingIndicatorView library's view, which no registry here serves: written
 * from its callers (the listitem layout and SongListAdapter), with only what they use.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the Indicator whose class its layout names in indicatorName, and runs it while shown.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator indicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only indicatorName is read, and it must be a full class name; with none the view draws
        // nothing, unlike the library, which also takes bare names from its indicators package and
        // falls back to a ball-pulse indicator.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("indicatorName".equals(attrs.getAttributeName(i))) {
                setIndicator(attrs.getAttributeValue(i));
            }
        }
    }

    private void setIndicator(String className) {
        try {
            indicator = (Indicator) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No indicator " + className, e);
        }
        indicator.setCallback(this);
        updateAnimation();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicator != null) {
            indicator.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (indicator == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }
}
