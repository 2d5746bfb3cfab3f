/*
 * Clips its children to a rounded rectangle the size of the view, with a 12dp radius.
 */
package com.rallevel.byd.adbtool.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.rallevel.byd.adbtool.util.DensityUtils;

/**
 * Frame whose content is clipped to a rectangle with 12dp round corners.
 */
public class CircleFrameLayout extends FrameLayout {

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is worked out once here from the density at construction.
        int radius = DensityUtils.dpToPx(context, 12.0f);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would shape only the shadow and the children would draw past
        // the corners.
        setClipToOutline(true);
    }
}
