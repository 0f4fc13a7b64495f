package ctrip.android.ctblogin.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.countrycode.CTCountryCodesSelActivity;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;

/**
 * Steps the B-login pages share: loading overlay, slide check, reply check and the country-code
 * picker.
 */
class BLoginPageHelper {

    interface TicketCallback {
        void onTicket(String ticket);
    }

    static void showLoading(Fragment page, String tag) {
        if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
            LoadingProgressDialogFragment.showLoading(page.getFragmentManager(), tag, "");
        }
    }

    static void slideCheck(ISlideCheckAPI slideCheckAPI, final TicketCallback callback) {
        CtripBLoginManager.getInstance().setDeviceInfoConfig(slideCheckAPI);
        if (slideCheckAPI.isSetDeviceConfig()) {
            slideCheckAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess(String ticket, String randStr) {
                    callback.onTicket(ticket);
                }

                @Override
                public void onFail(String errorMsg) {
                    CommonUtil.showToast(errorMsg);
                }
            }, null, Env.isTestEnv());
        }
    }

    /**
     * True for a reply with return code 0; otherwise shows the failure and gives false.
     */
    static boolean isOk(BLoginEvents.BLoginBaseEvent event) {
        if (!event.success) {
            CommonUtil.showToast("请求异常");
            return false;
        }
        if (event.result.returnCode != 0) {
            CommonUtil.showToast(event.result.message);
            return false;
        }
        return true;
    }

    static void pickCountryCode(Fragment page, CountryCodeSelCallBack callBack) {
        CTCountryCodesSelActivity.setCountryCodeCallBack(callBack);
        page.startActivity(new Intent(page.getActivity(), CTCountryCodesSelActivity.class));
    }
}
