/*
 * A FrameLayout with the two constructors used from code and from XML inflation, plus setters for
 * a file-select listener and an icon-load listener; those setters keep no reference to the
 * listener passed in.
 */
package com.rallevel.byd.adbtool.common.filepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LFilePickerView extends FrameLayout {

    public LFilePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LFilePickerView(Context context) {
        super(context);
    }

    public void setOnFileSelectListener(FileSelectListener listener) {
    }

    public void setOnIconLoadListener(IconLoadListener iconLoadListener) {
    }

}
