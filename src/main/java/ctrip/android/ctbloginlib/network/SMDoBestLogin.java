/*
 * Builds the body of a login call that sends an account and a verify code, and picks its address
 * from the network environment. The constructor fills the header and the Data block in one pass.
 * It also reads the login manager's current model to choose the system id and the ticket flag. The
 * reply carries a return code, message, unparsed result string and request id.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.ProguardKeep;

public class SMDoBestLogin {

    @ProguardKeep
    public static class SMLoginRequest {
        /**
         * The header gets the caller's token and an empty rmsToken, and loginType is always 1 for
         * this request.
         */
        public SMLoginRequest(String token, String account, String verifyCode) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;
            AccountHeadModel.Extension extension = new AccountHeadModel.Extension();
            extension.rmsToken = "";
            AccountHead.Extension = extension;

            Data = new DataModel();
            Data.loginType = 1;
            Data.loginAccount = account;
            Data.verifyCode = verifyCode;
            // With no model set, sysID stays null and the ticket flag stays false. When the model
            // asks for a source account, its source id is sent and the ticket flag is forced to
            // false. Otherwise its SYSID is sent and the ticket flag is copied from the model.
            if (CtripBLoginManager.getInstance().getCtripBLoginModel() != null) {
                if (CtripBLoginManager.getInstance().getCtripBLoginModel().isNeedSourceAccount()) {
                    Data.sysID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSourceSisId();
                    Data.needCtripTicket = false;
                } else {
                    Data.sysID = CtripBLoginManager.getInstance().getCtripBLoginModel().getSYSID();
                    Data.needCtripTicket = CtripBLoginManager.getInstance().getCtripBLoginModel().isNeedCtripTicket();
                }
            }
        }

        public String getUrl() {
            // FAT and UAT each map to their own host, and every other environment type falls to
            // the default host.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/16505/SMLogin";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/16505/SMLogin";
                default:
                    return "https://passport.example/gateway/api/soa2/16505/SMLogin";
            }
        }

        public AccountHeadModel AccountHead;
        public DataModel Data;
    }

    /**
     * Login payload. It is filled only by the SMLoginRequest constructor, so the fields keep their
     * Java defaults until then.
     */
    public static class DataModel {
        public int loginType;
        public String loginAccount;
        public String verifyCode;
        public String sysID;
        public boolean needCtripTicket;
    }

    @ProguardKeep
    public static class SMLoginResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }
}
