// Stand-in for the base-business library's package flavour facts: this app is none of the special packages.
package ctrip.android.basebusiness.env;

public class Package {
    public static boolean isAutomationPackage() {
        return false;
    }

    public static boolean isMCDPackage() {
        return false;
    }

    public static boolean isMCDReleasePackage() {
        return false;
    }
}
