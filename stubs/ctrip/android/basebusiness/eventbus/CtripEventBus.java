// Stand-in for the base-business library's event bus, over EventBus' default bus.
package ctrip.android.basebusiness.eventbus;

import org.greenrobot.eventbus.EventBus;

public class CtripEventBus {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
