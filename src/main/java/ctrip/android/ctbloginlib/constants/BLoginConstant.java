/*
 * Shared string keys for the login flow: Intent bundle extras, in-memory session cache entries and
 * SharedPreferences entries. CtripBLoginManager writes the same strings as literals, so editing a
 * value here does not move the keys it uses.
 */
package ctrip.android.ctbloginlib.constants;

public class BLoginConstant {
    public static final String KEY_ACCOUNT_NAME = "accountName";
    public static final String KEY_IS_FIRST_LOGIN = "isFirstLogin";
    public static final String KEY_LOGIN_RESULT = "loginResult";
    public static final String KEY_SECURITYPHONE_LIST = "securityPhoneList";
    public static final String LOGIN_AUTH_BTICKET = "loginAuthBTicket";
    public static final String LOGIN_AUTH_CTICKET = "loginAuthCTicket";
    public static final String LOGIN_BUID = "loginBUID";
    public static final String LOGIN_BUILDER = "LoginModelBuilder";
    public static final String LOGIN_CUID = "loginCUID";
    public static final String LOGIN_REQUEST_CODE = "loginRequestCode";
    /**
     * This value is the stored preference key for the persisted login status, so changing it loses
     * any status already saved on the device.
     */
    public static final String LOGIN_STATUS_FLAG = "loginStatusFrag";
    public static final String SP_COUNTRY_CODE_KEY = "country_code";
    public static final String TAG_BEST_LOGIN = "bestLogin";
    public static final String defaultCountryCodeF = "country_phone_code.data";
}
