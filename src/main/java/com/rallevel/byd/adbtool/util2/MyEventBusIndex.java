/*
 * Supplies EventBus with precomputed subscriber data, so it can find subscriber methods without
 * scanning classes. The static block fills a map keyed by subscriber class, and getSubscriberInfo
 * looks a class up there, returning null for any class that was not registered.
 */
package com.rallevel.byd.adbtool.util2;

import com.rallevel.byd.adbtool.adb.ConnectEndEvent;
import com.rallevel.byd.adbtool.adb.ConnectStartEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {

        // Registers MainActivity's two onEvent handlers, one per connection event type, both
        // delivered on the main thread; the true flag tells EventBus to also check superclasses.
        register(new SimpleSubscriberInfo(com.rallevel.byd.adbtool.MainActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ConnectEndEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ConnectStartEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void register(SubscriberInfo info) {
        // A second registration for the same class replaces the first.
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return subscriberInfos.get(subscriberClass);
    }
}
