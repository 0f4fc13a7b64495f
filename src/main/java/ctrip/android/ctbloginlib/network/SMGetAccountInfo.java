/*
 * Body for an account-info lookup by account and account type, plus its four-field reply. The
 * constructor always requests full info and fills a complete header, and the network environment
 * chooses the host.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.ProguardKeep;

public class SMGetAccountInfo {

    @ProguardKeep
    public static class SMGetAccountInfoRequest {

        public AccountHeadModel AccountHead;
        public DataModel Data;

        /**
         * accountType is stored as given, with no range check. needFullInfo is always true, and
         * the header gets the token plus an empty rmsToken.
         */
        public SMGetAccountInfoRequest(String token, int accountType, String account) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;
            AccountHeadModel.Extension extension = new AccountHeadModel.Extension();
            extension.rmsToken = "";
            AccountHead.Extension = extension;

            Data = new DataModel();
            Data.account = account;
            Data.accountType = accountType;
            Data.needFullInfo = true;
        }

        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/16505/SMGetAccountInfo.json";
                case UAT:
                    // The two literals join into the same path form as the other branches, ending
                    // in .json.
                    return "https://passport.uat.example/gateway/api/soa2/16505/SMGetAccountInfo" +
                            ".json";
                default:
                    return "https://passport.example/gateway/api/soa2/16505/SMGetAccountInfo.json";

            }
        }

    }

    @ProguardKeep
    public static class SMGetAccountInfoResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    /**
     * Lookup payload, filled only by the request constructor.
     */
    public static class DataModel {
        public String account;
        public int accountType;
        public boolean needFullInfo;
    }
}
