// Stand-in for the Baidu location SDK's client: records the privacy consent flag.
package com.baidu.location;

public class LocationClient {
    private static volatile boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }
}
