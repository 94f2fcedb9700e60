package com.BeldeRa.PhotoBlend.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The blend canvas holding both DrawingPanels. While enabled (both layers selected, so both panels
 * are disabled and pass their touches up) it hands every touch to each panel, so erase and zoom
 * act on both; otherwise the enabled panel takes the touch.
 */
public class CustomLayout extends RelativeLayout {

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
