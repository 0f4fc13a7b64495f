package ctrip.android.ctblogin.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.countrycode.CTCountryCodesSelActivity;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Steps the B-login pages share: input check, loading overlay, slide check, reply check and the
 * country-code picker.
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

    /**
     * Runs the slide check; with its ticket shows the loading overlay tagged loadingTag and hands the
     * ticket on.
     */
    static void slideCheck(final Fragment page, ISlideCheckAPI slideCheckAPI, final String loadingTag,
                           final TicketCallback callback) {
        CtripBLoginManager.getInstance().setDeviceInfoConfig(slideCheckAPI);
        if (slideCheckAPI.isSetDeviceConfig()) {
            slideCheckAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess(String ticket, String randStr) {
                    showLoading(page, loadingTag);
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
     * False for a reply reaching a hidden page. Otherwise closes the overlay tagged loadingTag and
     * gives true for a reply with return code 0, or shows the failure and gives false.
     */
    static boolean isOk(Fragment page, String loadingTag, BLoginEvents.BLoginBaseEvent event) {
        if (page.isHidden()) {
            return false;
        }
        CtripFragmentExchangeController.removeFragment(page.getFragmentManager(), loadingTag);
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

    static void onCodeSent(Fragment page, String loadingTag, BLoginEvents.BLoginBaseEvent event) {
        if (isOk(page, loadingTag, event)) {
            CommonUtil.showToast("验证码已发送");
        }
    }

    /**
     * True for an empty input, after showing the hint.
     */
    static boolean isEmpty(String input, String hint) {
        if (StringUtil.emptyOrNull(input)) {
            CommonUtil.showToast(hint);
            return true;
        }
        return false;
    }

    static void pickCountryCode(Fragment page, CountryCodeSelCallBack callBack) {
        CTCountryCodesSelActivity.setCountryCodeCallBack(callBack);
        page.startActivity(new Intent(page.getActivity(), CTCountryCodesSelActivity.class));
    }
}
