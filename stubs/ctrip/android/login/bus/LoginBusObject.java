// Stand-in for the member sign-in module's bus host "login": login/logOut signs the member out.
package ctrip.android.login.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.login.CtripLoginManager;

public class LoginBusObject extends BusObject {

    public LoginBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String key, Object... params) {
        if ("login/logOut".equalsIgnoreCase(key)) {
            CtripLoginManager.logOut();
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
