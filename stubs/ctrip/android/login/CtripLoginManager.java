// Stand-in for the member sign-in module: a plain sign-in screen checked by the stand-in server, user kept in memory.
package ctrip.android.login;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.StringUtil;

public class CtripLoginManager {

    public static LoginUserInfoViewModel getUserModel() {
        return User.getUserModel();
    }

    public static boolean isMemberLogin() {
        return User.getUserModel() != null;
    }

    public static void goLogin(CtripLoginModel model, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CtripLoginActivity.class);
        if (model != null && model.builder.uri != null) {
            intent.setData(model.builder.uri);
        }
        activity.startActivity(intent);
    }

    /** Puts the member ticket into the WebView cookies of the server the app talks to. */
    public static void checkToSetCookie() {
        LoginUserInfoViewModel user = User.getUserModel();
        String base = SharedPreferenceUtil.getString("test_soa_base_url", "");
        if (user != null && !StringUtil.emptyOrNull(base)) {
            CookieManager.getInstance().setCookie(base, "cticket=" + user.ticket);
        }
    }

    public static void logOut() {
        User.setUserModel(null);
    }
}
