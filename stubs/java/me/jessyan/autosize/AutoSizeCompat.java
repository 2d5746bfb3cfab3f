/*
 * Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan:autosize is not served by the registries
 * here): sets the density so that the design size in dp fills the screen along the design side.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getApplication() == null) {
            return;
        }
        float density = config.getScreenSize() * 1.0f / config.getDesignSizeInDp();
        apply(resources.getDisplayMetrics(), density);
        apply(config.getApplication().getResources().getDisplayMetrics(), density);
    }

    private static void apply(DisplayMetrics metrics, float density) {
        // the user's font scale is kept
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
