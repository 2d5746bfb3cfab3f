/*
 * Hands out one shared MyEventBusIndex, created lazily through a holder class that the JVM
 * initializes on the first getInstance call.
 */
package com.rallevel.byd.adbtool.util2;

import android.annotation.SuppressLint;

public class EventBusIndexProvider {

    private static class EventBusIndexHolder {
        @SuppressLint("StaticFieldLeak")
        private static final MyEventBusIndex INSTANCE = new MyEventBusIndex();
    }

    public static MyEventBusIndex getInstance() {
        return EventBusIndexProvider.EventBusIndexHolder.INSTANCE;
    }
}
