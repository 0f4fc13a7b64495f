/*
 * Holds the signed-in identity (the B and C user IDs and tickets) and the login status, each
 * mirrored in the in-memory BLoginSessionCache and in SharedPreferences. The update methods write
 * both stores. The getters read the cache first, fall back to the stored value and copy it back
 * into the cache, so the values survive a process restart. bLoginOut blanks all four values and
 * marks the user logged out, goBLogin opens the login screen found through a Bus call, and an
 * optional CTBLoginProvider hears when logout or restore finishes.
 */
package ctrip.android.ctbloginlib.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.cache.BLoginSessionCache;
import ctrip.android.view.slideviewlib.CheckLoginConfig;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

public class CtripBLoginManager {
    private static CtripBLoginManager instance;
    private CTBLoginProvider bLoginProvider;
    private CtripBLoginRequsetModel ctripBLoginModel;
    public final int LoginForBaseTag = 0;
    public final int LoginForGetPasswordTag = 1;
    public final int LoginForNewPasswordTag = 2;
    /**
     * The two-argument goBLogin uses this request code, and the login result returns to the
     * caller's onActivityResult under it.
     */
    public final int BEST_LOGIN_DEFAULT_REQUEST_CODE = 16385;

    public static CtripBLoginManager getInstance() {
        // The instance is created under the class lock, so concurrent first calls share one
        // object.
        synchronized (CtripBLoginManager.class) {
            if (instance == null) {
                instance = new CtripBLoginManager();
            }
        }
        return instance;
    }

    public static boolean isHasCtripUid() {
        // Reads only the session cache, not preferences, so after a restart this returns false
        // until a getter or restoreLoginStatus reloads the ticket.
        return !TextUtils.isEmpty((String) BLoginSessionCache.getInstance().get("loginAuthBTicket"));
    }

    public void bLoginOut() {
        // Writes empty strings to both stores rather than removing the keys, and notifies the
        // provider only after everything is cleared, so the provider sees logged-out values.
        updateLoginBUID("");
        updateLoginBTicket("");
        updateLoginCUID("");
        updateLoginCTicket("");
        updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT);
        if (this.bLoginProvider != null) {
            this.bLoginProvider.onLoginOutComplete();
        }
    }

    public void checkSession() {
        // Goes through getBLoginTicket, so a ticket held only in preferences is still sent.
        CtripBLoginHttpManager.getInstance().checkSession(getInstance().getBLoginTicket());
    }

    public CTBLoginProvider getBLoginProvader() {
        return this.bLoginProvider;
    }

    public String getBLoginTicket() {
        String bTicket = (String) BLoginSessionCache.getInstance().get("loginAuthBTicket");
        if (StringUtil.emptyOrNull(bTicket)) {
            // An empty cache value counts as missing. The stored value is copied back even when it
            // is empty, which rewrites preferences with the same string.
            bTicket = SharedPreferenceUtil.getString("loginAuthBTicket", "");
            updateLoginBTicket(bTicket);
        }
        return bTicket;
    }

    public String getBLoginUserID() {
        String buid = (String) BLoginSessionCache.getInstance().get("loginBUID");
        if (StringUtil.emptyOrNull(buid)) {
            buid = SharedPreferenceUtil.getString("loginBUID", "");
            updateLoginBUID(buid);
        }
        return buid;
    }

    public String getCLoginTicket() {
        String cticket = (String) BLoginSessionCache.getInstance().get("loginAuthCTicket");
        if (StringUtil.emptyOrNull(cticket)) {
            cticket = SharedPreferenceUtil.getString("loginAuthCTicket", "");
            updateLoginCTicket(cticket);
        }
        return cticket;
    }

    public String getCLoginUserID() {
        String cuid = (String) BLoginSessionCache.getInstance().get("loginCUID");
        if (StringUtil.emptyOrNull(cuid)) {
            cuid = SharedPreferenceUtil.getString("loginCUID", "");
            updateLoginCUID(cuid);
        }
        return cuid;
    }

    public String getCookieDomain() {
        if (Env.isProductEnv()) {
            // Every non-production environment uses the FAT_DOMAIN cookie domain.
            return ".prod-site.example";
        }
        return ".corp-fat.example";
    }

    public CtripBLoginRequsetModel getCtripBLoginModel() {
        return this.ctripBLoginModel;
    }

    public BLoginSessionCache.LoginStatusEnum getLoginStatus() {
        BLoginSessionCache.LoginStatusEnum status = BLoginSessionCache.getInstance().getLoginStatus();
        if (status == BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT) {
            // Preferences are consulted only when the cache says logged out, so a saved status is
            // adopted on the first call after a restart. The stored flag must be a constant name
            // written by updateLoginStatus; any other text makes valueOf throw
            // IllegalArgumentException.
            String flag = SharedPreferenceUtil.getString("loginStatusFrag", "");
            if (!StringUtil.emptyOrNull(flag)) {
                status = BLoginSessionCache.LoginStatusEnum.valueOf(flag);
                if (status != null) {
                    updateLoginStatus(status);
                }
            }
        }
        if (status == null) {
            return BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT;
        }
        return status;
    }

    public void goBLogin(CtripBLoginRequsetModel requsetModel, Activity activity) {
        goBLogin(requsetModel, activity, BEST_LOGIN_DEFAULT_REQUEST_CODE);
    }

    public boolean isUserLogin() {
        return getInstance().getLoginStatus() == BLoginSessionCache.LoginStatusEnum.STATUS_LOGIN;
    }

    public void restoreLoginStatus() {
        // Loads the B user ID, the B ticket and the status from preferences into the cache; the C
        // values load only when their getters run.
        getBLoginUserID();
        getBLoginTicket();
        getLoginStatus();
        // The provider receives onLoginComplete(true) whatever status was restored.
        if (this.bLoginProvider != null) {
            this.bLoginProvider.onLoginComplete(true);
        }
    }

    public void setBLoginProvider(CTBLoginProvider bLoginProvider) {
        this.bLoginProvider = bLoginProvider;
    }

    public void setCtripBLoginModel(CtripBLoginRequsetModel ctripBLoginModel) {
        this.ctripBLoginModel = ctripBLoginModel;
    }

    public void setDeviceInfoConfig(ISlideCheckAPI iSlideCheckAPI) {
        // Each getter runs when the slide-check library queries it, so device values are read at
        // that moment, not at registration. The getters that return empty strings report nothing
        // for those fields.
        iSlideCheckAPI.setDeviceInfo(new CheckLoginConfig.IDeviceInfoConfigSource() {
            public String getAppVer() {
                return "";
            }

            public String getCarrier() {
                return NetworkStateUtil.getCarrierName();
            }

            public String getClient() {
                return "";
            }

            public String getDeviceName() {
                return DeviceUtil.getDeviceBrand();
            }

            public String getEnvAndroidID() {
                return DeviceUtil.getAndroidID();
            }

            public String getEnvDeviceName() {
                return DeviceUtil.getDeviceModel();
            }

            public String getEnvSerialNum() {
                return Build.SERIAL;
            }

            public String getGpsLatitude() {
                return "";
            }

            public String getGpsLongitude() {
                return "";
            }

            public String getIdfa() {
                return DeviceUtil.getTelePhoneIMEI();
            }

            public String getMac() {
                return DeviceUtil.getMac();
            }

            public String getOsName() {
                return "android";
            }

            public String getOsVer() {
                return DeviceUtil.getRomVersion();
            }

            public String getUid() {
                return "";
            }
        });
    }

    public void updateLoginBTicket(String bticket) {
        // Writes the cache and then preferences. Both must stay equal, because the getters prefer
        // any non-empty cache value over the stored one.
        BLoginSessionCache.getInstance().put("loginAuthBTicket", bticket);
        SharedPreferenceUtil.putString("loginAuthBTicket", bticket);
    }

    public void updateLoginBUID(String buid) {
        BLoginSessionCache.getInstance().put("loginBUID", buid);
        SharedPreferenceUtil.putString("loginBUID", buid);
    }

    public void updateLoginCTicket(String cticket) {
        BLoginSessionCache.getInstance().put("loginAuthCTicket", cticket);
        SharedPreferenceUtil.putString("loginAuthCTicket", cticket);
    }

    public void updateLoginCUID(String cuid) {
        BLoginSessionCache.getInstance().put("loginCUID", cuid);
        SharedPreferenceUtil.putString("loginCUID", cuid);
    }

    public void updateLoginStatus(BLoginSessionCache.LoginStatusEnum status) {
        BLoginSessionCache.getInstance().setLoginStatus(status);
        // status must not be null, because name() would then throw after the cache has already
        // taken the null.
        SharedPreferenceUtil.putString("loginStatusFrag", status.name());
    }

    public void goBLogin(CtripBLoginRequsetModel ctripModel, Activity activity, int requestCode) {
        // Does nothing, and raises no error, when the model or activity is null or when the Bus
        // lookup returns no activity class.
        if (ctripModel != null && activity != null) {
            Class<?> loginActivityClass = (Class) Bus.callData(activity, "blogin/getLoginActivity");
            if (loginActivityClass != null) {
                Intent intent = new Intent(FoundationContextHolder.getContext(), loginActivityClass);
                Bundle bundle = new Bundle();
                bundle.putSerializable("LoginModelBuilder", ctripModel.builder);
                bundle.putInt("loginRequestCode", requestCode);
                // The calling activity's class name travels under ClassName, together with the
                // model's builder and the request code.
                bundle.putString("ClassName", activity.getComponentName().getClassName());
                intent.putExtras(bundle);
                // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and closes
                // the activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The Intent is built with the application context but started from the calling
                // activity, so the result returns to that activity with requestCode.
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
