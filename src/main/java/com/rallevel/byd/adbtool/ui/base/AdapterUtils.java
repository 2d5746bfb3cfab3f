/*
 * Gives list adapters a static hook that runs once for each newly inflated item view.
 */
package com.rallevel.byd.adbtool.ui.base;

import android.view.View;

public final class AdapterUtils {
    public static void attachItemView(ItemCallback callback, View itemView) {
    }
}
