/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan:autosize is not served by the registries
 * here): holds the design size settings and the screen size that the density is computed from.
 */
package me.jessyan.autosize;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private Context application;
    private boolean baseOnWidth = true;
    private boolean useDeviceSize = false;
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        application = context.getApplicationContext();
    }

    Context getApplication() {
        return application;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        this.designHeightInDp = designHeightInDp;
        return this;
    }

    int getDesignSizeInDp() {
        return baseOnWidth ? designWidthInDp : designHeightInDp;
    }

    /** Screen size in px along the design side: the whole display, or only the app's window area. */
    int getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (useDeviceSize) {
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(application.getResources().getDisplayMetrics());
        }
        return baseOnWidth ? metrics.widthPixels : metrics.heightPixels;
    }
}
