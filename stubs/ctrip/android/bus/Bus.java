// Stand-in for the module bus: "host/action" goes to the BusObject registered for host; unknown hosts give null.
package ctrip.android.bus;

import android.content.Context;
import android.util.Log;

public class Bus {
    private static BusObject find(String key) {
        if (key == null) {
            return null;
        }
        int slash = key.indexOf('/');
        BusObject object = BusManager.findBusObject(slash < 0 ? key : key.substring(0, slash));
        if (object == null) {
            Log.w("Bus", "no bus object for " + key);
        }
        return object;
    }

    public static Object callData(Context context, String key, Object... params) {
        BusObject object = find(key);
        return object == null ? null : object.doDataJob(context, key, params);
    }

    /**
     * With no host for the key the listener hears nothing.
     */
    public static void asyncCallData(Context context, String key, BusObject.AsyncCallResultListener listener, Object... params) {
        BusObject object = find(key);
        if (object != null) {
            object.doAsyncDataJob(context, key, listener, params);
        }
    }
}
