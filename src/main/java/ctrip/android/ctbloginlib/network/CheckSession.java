/*
 * Builds the body of a session check that carries one token, and declares its reply of a result
 * code and message. Unlike the getUrl requests in this package, it exposes only a relative service
 * path.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.foundation.ProguardKeep;

public class CheckSession {

    @ProguardKeep
    public static class CheckSessionRequest {

        public AccountHeadModel AccountHead;
        public String token;

        /**
         * Fills a complete header whose Token and rmsToken are both empty, so the token being
         * checked travels only in the top-level token field.
         */
        public CheckSessionRequest(String token) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = "";
            AccountHeadModel.Extension extension = new AccountHeadModel.Extension();
            extension.rmsToken = "";
            AccountHead.Extension = extension;
            this.token = token;
        }

        public String getPath() {
            return "16397/json/checkSession";
        }
    }

    @ProguardKeep
    public static class CheckSessionResponse {
        public int resultCode;
        public String resultMsg;
    }

}
