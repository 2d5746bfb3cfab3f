package com.rallevel.byd.adbtool.util;

import android.content.Context;

public class DensityUtils {
    /**
     * Converts dp to whole pixels with the current display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
