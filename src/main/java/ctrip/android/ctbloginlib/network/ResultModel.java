/*
 * Plain holder of account result values: return code and message, token, tickets, ids, account
 * name, bound phone and email, a list of system ids, and a list of security phones.
 */
package ctrip.android.ctbloginlib.network;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultModel {

    public int returnCode;
    public String message;
    public String token;
    public String bticket;
    public String cticket;
    public String orgid;
    public String buid;
    public String cuid;
    public String bexpirationTime;
    public String accountName;
    public String countryCode;
    public String bindMobilePhone;
    public String bindEmail;
    public ArrayList<String> sysid;
    public ArrayList<SecurityPhoneModel> securityPhones;

    /**
     * Serializable country code and number pair, one for each entry of securityPhones.
     */
    public static class SecurityPhoneModel implements Serializable {
        public String countryCode;
        public String phoneNumber;
    }

}
