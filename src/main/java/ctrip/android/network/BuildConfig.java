package ctrip.android.network;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final boolean closeBuglyReport = Boolean.parseBoolean("false");
    public static final boolean closeMCDCrashReport = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "ctrip.android.network";
    public static final String BUILD_TYPE = "release";
    public static final String CTRIP_INNER_VERSION = "848.004";
    public static final int CTRIP_GRAY_RELEASE_NUM = Integer.parseInt("1293");
}
