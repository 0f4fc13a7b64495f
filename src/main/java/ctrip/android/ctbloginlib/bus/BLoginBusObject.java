/*
 * Bus handler created under a given name; its data and URL jobs all return null, and its async
 * jobs never call their listener. doDataJob reads the first parameter only after checking that one
 * exists.
 */
package ctrip.android.ctbloginlib.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;

public class BLoginBusObject extends BusObject {

    public BLoginBusObject(String name) {
        super(name);
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        if (params == null || params.length <= 0) {
            return null;
        }
        Object param = params[0];
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public Object doURLJob(Context context, String action) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String action, AsyncCallResultListener listener) {

    }
}
