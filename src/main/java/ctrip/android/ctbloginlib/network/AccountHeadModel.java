/*
 * Shared request header: platform, slider version, token, and an extension that holds rmsToken.
 */
package ctrip.android.ctbloginlib.network;

public class AccountHeadModel {
    public static class Extension {
        public String rmsToken;
    }

    public String Platform;
    public String SliderVersion;
    public AccountHeadModel.Extension Extension;
    public String Token;

}
