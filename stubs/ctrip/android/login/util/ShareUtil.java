// Stand-in for the member sign-in module's official-account sync: there is no such account here, so it only logs.
package ctrip.android.login.util;

import android.content.Context;
import android.util.Log;

import ctrip.android.login.provider.User;

public class ShareUtil {
    private static ShareUtil instance;

    private ShareUtil() {
    }

    public static synchronized ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    public void sendInfo2OfficalAccount() {
        Log.i("ShareUtil", "sendInfo2OfficalAccount user=" + User.getUserID());
    }
}
