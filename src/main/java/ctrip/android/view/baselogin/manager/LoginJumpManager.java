/*
 * Builds the address of a registration page and opens it through the H5 container manager, with
 * one route for a hybrid module page and one for a CRN module, and adds the phone number only when
 * it is non-empty.
 */
package ctrip.android.view.baselogin.manager;

import android.content.Context;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.StringUtil;

public class LoginJumpManager {

    private static LoginJumpManager instance = null;

    /**
     * Created on first call; later calls return that same instance.
     */
    public static LoginJumpManager getInstance() {
        if (instance == null) {
            instance = new LoginJumpManager();
        }
        return instance;
    }

    /**
     * 跳转H5注册界面
     */
    public void goToH5Register(Context context, String phone) {

        String H5_URL = H5URL.getHybridModuleURL("register");
        H5_URL += "index.html#register";
        if (!StringUtil.emptyOrNull(phone)) {
            // The parameter follows the fragment, so "index.html#register?phone=123" keeps the
            // phone inside the hash part.
            H5_URL += "?phone=" + phone;
        }
        CtripH5Manager.goToH5Container(context, H5_URL, null);
    }


    /**
     * 跳转RN注册界面
     */
    public void goToRNRegister(Context context, String phone) {
        String RN_URL = "/rn_register/_crn_config?CRNModuleName=RegisterRN&CRNType=1";
        if (!StringUtil.emptyOrNull(phone)) {
            // Joined with "&" because the base route already carries a query string.
            RN_URL += "&phone=" + phone;
        }
        CtripH5Manager.openUrl(context, RN_URL, null);
    }

}
