/*
 * Bodies for sending a dynamic login code to a mobile phone and for checking a phone code, with
 * their replies. Both requests fill the header with platform, slider version and token, but not
 * Extension. Each keeps country code and number in separate fields and appends clientID and
 * Platform "M" as key/value items. The send request's messageCode is fixed, while the check
 * request's comes from its caller.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;

public class SMDynLogin {

    // 动态码发送
    @ProguardKeep
    public static class SMSendDynLoginPhoneCodeRequest {
        public AccountHeadModel AccountHead;
        public String countryCode;
        public String mobilePhone;
        /**
         * Fixed code for this send. It differs from the value in
         * SMDoBind.SMSendBindPhoneCodeRequest, and a check of this code needs it passed back as
         * messageCode.
         */
        public String messageCode = "S200093";
        public ArrayList<KeyValueItem> extension = new ArrayList<>();

        /**
         * account is stored as mobilePhone, and the header Extension stays null. The client id is
         * read once, at construction.
         */
        public SMSendDynLoginPhoneCodeRequest(String token, String countryCode, String account) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;

            this.countryCode = countryCode;
            this.mobilePhone = account;

            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            item1.value = ClientID.getClientID();

            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";

            extension.add(item1);
            extension.add(item2);
        }

        /**
         * FAT and UAT get their own hosts, and any other environment type gets the default host.
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/11448/SMSendDynLoginPhoneCode";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/11448/SMSendDynLoginPhoneCode";
                default:
                    return "https://passport.example/gateway/api/soa2/11448/SMSendDynLoginPhoneCode";

            }
        }

    }

    @ProguardKeep
    public static class SMSendDynLoginPhoneCodeResponse {
        /**
         * Same four-field reply shape as the SMDoBind responses.
         */
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    @ProguardKeep
    public static class CheckPhoneCodeRequest {
        public AccountHeadModel AccountHead;
        public String countryCode;
        public String mobilePhone;
        public String messageCode;
        public String code;
        public ArrayList<KeyValueItem> extension = new ArrayList<>();

        /**
         * dynCode is stored as code, and account as mobilePhone. The arguments run token,
         * countryCode, account, dynCode, messageCode, so swapping the last two strings still
         * compiles but puts each in the other's field.
         */
        public CheckPhoneCodeRequest(String token, String countryCode, String account, String dynCode, String
                messageCode) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;

            this.messageCode = messageCode;
            this.code = dynCode;
            this.countryCode = countryCode;
            this.mobilePhone = account;

            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            item1.value = ClientID.getClientID();

            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";

            extension.add(item1);
            extension.add(item2);

        }

        /**
         * Same environment switch as the send request, with checkPhoneCode at the end of the path.
         */
        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/11448/checkPhoneCode";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/11448/checkPhoneCode";
                default:
                    return "https://passport.example/gateway/api/soa2/11448/checkPhoneCode";
            }
        }
    }

    @ProguardKeep
    public static class CheckPhoneCodeResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    /**
     * Separate type from SMDoBind.KeyValueItem, with the same two string fields.
     */
    public static class KeyValueItem {
        public String key;
        public String value;
    }
}
