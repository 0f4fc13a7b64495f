/*
 * Request and response bodies for changing or verifying a bound email or mobile phone, and for
 * sending the codes those steps use. Each request puts platform "app" and slider version "2.2"
 * into an AccountHeadModel. It adds the client id and platform "M" either as a context map or as a
 * list of KeyValueItem entries, and chooses its address from the network environment. Every
 * response type has the same four fields.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SMDoBind {

    // 更换邮箱
    @ProguardKeep
    public static class SMChangeEmailRequest {
        public AccountHeadModel AccountHead;
        public String token;
        public String operateType;
        /**
         * Raw, untyped map. The constructor adds clientID and Platform "M", so a new instance
         * always holds those two keys.
         */
        public Map context = new HashMap();

        /**
         * Only Platform and SliderVersion are set on the header, so its Token and Extension stay
         * null. The session token and operateType go in top-level fields instead. The client id is
         * read once here and kept as a string.
         */
        public SMChangeEmailRequest(String token, String operateType) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            this.token = token;
            this.operateType = operateType;
            context.put("clientID", ClientID.getClientID());
            context.put("Platform", "M");
        }

        public String getUrl() {
            // FAT and UAT have their own hosts, and any other environment type gets the default
            // one. The same three-way switch is repeated in each request below, with only the
            // operation name in the path changing.
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/16328/SMChangeEmail";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/16328/SMChangeEmail";
                default:
                    return "https://passport.example/gateway/api/soa2/16328/SMChangeEmail";
            }
        }
    }

    @ProguardKeep
    public static class SMChangeEmailResponse {
        /**
         * Shared reply shape for every call in this file: returnCode, message, a result string not
         * parsed in this class, and requestId.
         */
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    // 验证邮箱
    @ProguardKeep
    public static class CheckEmailCodeRequest {
        public AccountHeadModel AccountHead;
        public String email;
        public String code;
        /**
         * Fixed value, the same string that SMSendBindEmailRequest uses as messageCode.
         */
        public String sceneCode = "E40010008";
        /**
         * Each new instance starts with an empty list, and its constructor appends exactly two
         * items.
         */
        public ArrayList<KeyValueItem> extension = new ArrayList<>();

        /**
         * Unlike the change requests, the token goes into the header Token, and the header
         * Extension stays null. account is stored as email, and code is stored as given. The
         * extension list is filled in order: clientID first, then Platform "M".
         */
        public CheckEmailCodeRequest(String token, String account, String code) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;

            this.code = code;
            this.email = account;

            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            item1.value = ClientID.getClientID();

            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";

            extension.add(item1);
            extension.add(item2);
        }

        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/11448/checkEmailCode";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/11448/checkEmailCode";
                default:
                    return "https://passport.example/gateway/api/soa2/11448/checkEmailCode";
            }
        }
    }

    @ProguardKeep
    public static class CheckEmailCodeResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    // 更换手机号
    @ProguardKeep
    public static class SMChangeMobileRequest {

        /**
         * Mirrors SMChangeEmailRequest: same header fields, same two context keys and a top-level
         * token. Only the address differs.
         */
        public SMChangeMobileRequest(String token, String operateType) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            this.token = token;
            this.operateType = operateType;
            context.put("clientID", ClientID.getClientID());
            context.put("Platform", "M");
        }

        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/16328/SMChangeMobilePhone";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/16328/SMChangeMobilePhone";
                default:
                    return "https://passport.example/gateway/api/soa2/16328/SMChangeMobilePhone";
            }
        }

        public AccountHeadModel AccountHead;
        public String token;
        public String operateType;
        /**
         * Field initialisers run before the constructor body even though they are declared after
         * it, so context already exists when the constructor puts into it.
         */
        public Map context = new HashMap();
    }

    @ProguardKeep
    public static class SMChangeMobileResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    // 邮箱验证码发送
    @ProguardKeep
    public static class SMSendBindEmailRequest {
        public AccountHeadModel AccountHead;
        public String email;
        /**
         * Same fixed string as CheckEmailCodeRequest.sceneCode.
         */
        public String messageCode = "E40010008";
        public ArrayList<KeyValueItem> extension = new ArrayList<>();

        /**
         * The header Token carries the token, and account is stored as email. The two extension
         * items match those of CheckEmailCodeRequest, in the same order.
         */
        public SMSendBindEmailRequest(String token, String account) {
            AccountHead = new AccountHeadModel();
            AccountHead.Platform = "app";
            AccountHead.SliderVersion = "2.2";
            AccountHead.Token = token;

            this.email = account;

            KeyValueItem item1 = new KeyValueItem();
            item1.key = "clientID";
            item1.value = ClientID.getClientID();

            KeyValueItem item2 = new KeyValueItem();
            item2.key = "Platform";
            item2.value = "M";

            extension.add(item1);
            extension.add(item2);

        }

        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/11448/SMSendEmailCode";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/11448/SMSendEmailCode";
                default:
                    return "https://passport.example/gateway/api/soa2/11448/SMSendEmailCode";
            }
        }
    }

    @ProguardKeep
    public static class SMSendBindEmailResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    // 手机验证码发送
    @ProguardKeep
    public static class SMSendBindPhoneCodeRequest {

        public AccountHeadModel AccountHead;
        public String countryCode;
        public String mobilePhone;
        /**
         * Fixed code for this send. SMDynLogin's send request hard-codes a different value, and
         * its checkPhoneCode request takes the code from its caller.
         */
        public String messageCode = "S200091";
        public ArrayList<KeyValueItem> extension = new ArrayList<>();

        /**
         * countryCode and the number are kept as separate strings. Nothing here checks or joins
         * them, so empty or null values are stored as given.
         */
        public SMSendBindPhoneCodeRequest(String token, String countryCode, String account) {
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

        public String getUrl() {
            switch (Env.getNetworkEnvType()) {
                case FAT:
                    return "https://passport.fat.example/gateway/api/soa2/11448/SMSendPhoneCode";
                case UAT:
                    return "https://passport.uat.example/gateway/api/soa2/11448/SMSendPhoneCode";
                default:
                    return "https://passport.example/gateway/api/soa2/11448/SMSendPhoneCode";
            }
        }
    }

    @ProguardKeep
    public static class SMSendBindPhoneCodeResponse {
        public int returnCode;
        public String message;
        public String result;
        public String requestId;
    }

    /**
     * Key/value pair for the extension lists. It is a separate type from SMDynLogin.KeyValueItem,
     * so a list typed for one cannot hold the other.
     */
    public static class KeyValueItem {
        public String key;
        public String value;
    }
}
