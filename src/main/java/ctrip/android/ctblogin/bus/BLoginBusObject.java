/*
 * Bus endpoint for the login module: a data request whose key equals "blogin/getLoginActivity",
 * compared ignoring case, returns the login activity's class, letting callers obtain it through
 * the bus. Any other data key returns null, the URL job returns null, and both async jobs do
 * nothing.
 */
package ctrip.android.ctblogin.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.ctblogin.CtripBLoginActivity;

/**
 * 登录业务
 *
 */

public class BLoginBusObject extends BusObject {

    public BLoginBusObject(String targetID) {
        super(targetID);

    }

    @Override
    public Object doDataJob(Context context, String key, Object... params) {

        Object obj = null;
        if (params != null && params.length > 0) {
            obj = params[0];
        }
        if ("blogin/getLoginActivity".equalsIgnoreCase(key)) {
            return CtripBLoginActivity.class;
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(final Context context, String key, final AsyncCallResultListener succImpl, final Object... params) {
    }


    @Override
    public void doAsyncURLJob(final Context context, String key, final AsyncCallResultListener succImpl) {
    }


    @Override
    public Object doURLJob(Context context, String key) {
        return null;
    }
}
