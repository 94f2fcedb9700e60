package com.BeldeRa.PhotoBlend.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The blend canvas holding both DrawingPanels. While enabled (both layers selected) it takes every
 * touch and hands it to each panel, so erase and zoom act on both; otherwise touches reach the
 * enabled panel.
 */
public class CustomLayout extends RelativeLayout {

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DrawingPanel) {
                ((DrawingPanel) getChildAt(i)).handleTouch(event);
            }
        }
        return true;
    }
}
