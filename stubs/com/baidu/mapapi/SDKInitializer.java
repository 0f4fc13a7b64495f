// Stand-in for the Baidu map SDK's initializer: records the privacy consent flag.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static volatile boolean agreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }
}
