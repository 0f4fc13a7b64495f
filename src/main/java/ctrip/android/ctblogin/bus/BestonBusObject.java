/*
 * Answers bus calls for the "beston" host. The data job returns the MainActivity class for key
 * "beston/getMainActivity", matched in any letter case, and null for every other key. The URL and
 * async jobs return null or do nothing.
 */
package ctrip.android.ctblogin.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.base.MainActivity;

/**
 * Host "beston": tells the login pages which activity is the app's main screen.
 */
public class BestonBusObject extends BusObject {

    public BestonBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String key, Object... params) {
        if ("beston/getMainActivity".equalsIgnoreCase(key)) {
            return MainActivity.class;
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String key, AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public Object doURLJob(Context context, String key) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String key, AsyncCallResultListener listener) {
    }
}
