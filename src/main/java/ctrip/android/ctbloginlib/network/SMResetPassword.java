/*
 * Body for setting a new password with a token, and its reply. The constructor fills a complete
 * header with empty token fields and puts the token and new password in the Data block.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.ProguardKeep;

public class SMResetPassword {

    @ProguardKeep
    public static class SMResetPasswordRequest {

        /**
         * The token goes into Data.token, not the header, whose Token is the empty string.
         * oldPassword and buid are never set here, so they stay null.
         */
        public SMResetPasswordRequest(String token, String pwd) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = "";
            AccountHeadModel.Extension extension = new AccountHeadModel.Extension();
            extension.rmsToken = "";
            AccountHead.Extension = extension;

            Data = new DataModel();
            Data.token = token;
            Data.newPassword = pwd;
        }

        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    // Split literals join to the same path as the default branch, with .json at
                    // the end.
                    return "https://passport.fat.example/gateway/api/soa2/163281/SMResetPassword" +
                            ".json";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/163281/SMResetPassword" +
                            ".json";
                default:
                    return "https://passport.example/gateway/api/soa2/163281/SMResetPassword.json";
            }
        }

        public AccountHeadModel AccountHead;
        public DataModel Data;
    }

    @ProguardKeep
    public static class SMResetPasswordResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    /**
     * Password payload. Only token and newPassword are filled by the request constructor.
     */
    public static class DataModel {
        public String token;
        public String newPassword;
        public String oldPassword;
        public String buid;
    }

}
