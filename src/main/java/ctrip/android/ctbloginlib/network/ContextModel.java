package ctrip.android.ctbloginlib.network;

/**
 * Context sent with SMGetAccountInfoByMobileRequest.
 */
public class ContextModel {
    public String SYS_ID;
}
