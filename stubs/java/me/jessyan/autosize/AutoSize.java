/*
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan:autosize is not served by the registries here):
 * remembers the application whose screen the density is computed from.
 */
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        AutoSizeConfig.getInstance().init(context);
    }
}
