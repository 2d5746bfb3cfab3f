/*
 * Frame layout that reapplies AndroidAutoSize's global density conversion to this view's resources
 * each time it builds layout params from XML attributes, which happens as children are inflated
 * into it. As a result, child dimensions are read against the adapted density; the constructors
 * only pass through to FrameLayout.
 */
package com.rallevel.byd.adbtool.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.jessyan.autosize.AutoSizeCompat;

public class ActivityBaseFrameLayout extends FrameLayout {

    public ActivityBaseFrameLayout(Context context) {
        super(context);
    }

    public ActivityBaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActivityBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only the AttributeSet overload is overridden, so layout params created in code are not
     * converted.
     */
    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        return super.generateLayoutParams(attrs); // 在 super 生成 LayoutParams 之前先转换像素密度
    }
}
