/*
 * Works in two stages, switched by whether mobile is known. In stage one, the account field is
 * filled from the arguments or the stored login model, and the button looks the account up by
 * mobile if the input is all digits, otherwise by name. The lookup reply supplies the bound mobile
 * and country code, locks the account field and shows the code input and the "get code" link. In
 * stage two, the link runs the slide check and sends a code, and the button verifies it with an
 * empty ticket. The check's token then opens the new-password page. isFirstLogin only changes the
 * title.
 */
package ctrip.android.ctblogin.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.helper.MaskHelper;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forgot password and first-login password: finds the account, verifies it with a code sent to its
 * bound phone, then opens the new-password page.
 */
public class CtripBLoginGetPasswordFragment extends CtripBLoginBaseFragment {
    /**
     * Sent with the code check; its value is not interpreted here.
     */
    private static final String MESSAGE_CODE = "S200093";
    private boolean isFirstLogin;
    private String accountName;
    /**
     * Stays null until a lookup reply with a bound phone arrives. onClickLogin uses it to tell
     * which stage the page is in.
     */
    private String mobile;
    /**
     * Defaults to 86 and is replaced by the country code in the lookup reply when that reply has
     * one.
     */
    private String countryCode = "86";

    public static CtripBLoginGetPasswordFragment getNewInstance(Bundle bundle) {
        CtripBLoginGetPasswordFragment fragment = new CtripBLoginGetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, isFirstLogin stays false and the account name comes from the stored
        // model.
        if (getArguments() != null) {
            isFirstLogin = getArguments().getBoolean("isFirstLogin");
            accountName = getArguments().getString("accountName");
        }
        // An empty or missing name in the arguments falls back to the name kept in the login
        // model.
        if (StringUtil.emptyOrNull(accountName)) {
            accountName = CtripBLoginManager.getInstance().getCtripBLoginModel().getAccountName();
        }
    }

    @Override
    protected void initPage() {
        PageCode = "best_login_get_password";
    }

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleView() {
        tvBLoginTitle.setText(isFirstLogin ? "首次登录请设置密码" : "忘记密码");
        tvBLoginSubTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initEditView() {
        ivBLoginAccountBtn.setVisibility(View.GONE);
        etBLoginAccount.setHint("请输入用户名或手机号");
        etBLoginAccount.setText(accountName);
        // Hidden in stage one; onAccountInfoEvent shows it once the code input is needed.
        rlBLoginPassword.setVisibility(View.GONE);
    }

    @Override
    protected void initLoginBtnView() {
        bBLoginBtn.setText("下一步");
    }

    @Override
    protected void initBelowLoginView() {
        tvBLoginLeft.setVisibility(View.GONE);
        tvBLoginMiddle.setVisibility(View.GONE);
        tvBLoginRight.setVisibility(View.GONE);
    }

    @Override
    protected void initFootView() {
        rlBLoginFoot.setVisibility(View.GONE);
    }

    @Override
    protected void onClickLogin() {
        // Stage one: there is no mobile yet, so this click looks up the account instead of
        // checking a code.
        if (mobile == null) {
            String account = etBLoginAccount.getText().toString();
            if (BLoginPageHelper.isEmpty(account, "请输入用户名")) {
                return;
            }
            BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_SMGETACCOUNTINFO);
            // isDigitsOnly picks the lookup. "12345" is sent as a mobile with the current
            // countryCode, and "abc1" is looked up by name. An empty input never gets here because
            // isEmpty returned first.
            if (TextUtils.isDigitsOnly(account)) {
                CtripBLoginHttpManager.getInstance().sendGetAccountInfoByMobile("", countryCode, account);
            } else {
                CtripBLoginHttpManager.getInstance().sendGetAccountInfo("", 1, account);
            }
            return;
        }
        String code = etBLoginPassword.getText().toString();
        if (BLoginPageHelper.isEmpty(code, "请输入验证码")) {
            return;
        }
        BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_CHECKPHONECODE);
        // Unlike the bind pages, the code check sends an empty ticket, since there is no stored
        // bticket in this flow.
        CtripBLoginHttpManager.getInstance().checkPhoneCode("", countryCode, mobile, code, MESSAGE_CODE);
    }

    @Override
    protected void onClickLoginLeft() {
        // The left link stays hidden by initBelowLoginView until onAccountInfoEvent sets mobile
        // and shows it.
        BLoginPageHelper.slideCheck(this, ((CtripBLoginActivity) getActivity()).getISlideCheckByResetPWD(),
                TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE,
                new BLoginPageHelper.TicketCallback() {
                    @Override
                    public void onTicket(String ticket) {
                        CtripBLoginHttpManager.getInstance().sendDynLoginPhoneCode(ticket, countryCode, mobile);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoEvent(BLoginEvents.GetAccountInfoEvent event) {
        if (!BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_SMGETACCOUNTINFO, event)) {
            return;
        }
        // An account with no bound phone cannot get a code, so the page stays in stage one.
        if (StringUtil.emptyOrNull(event.result.bindMobilePhone)) {
            CommonUtil.showToast("该账号未绑定手机，无法找回密码");
            return;
        }
        mobile = event.result.bindMobilePhone;
        // An empty country code in the reply keeps the current value, which is 86 unless an
        // earlier reply changed it.
        if (!StringUtil.emptyOrNull(event.result.countryCode)) {
            countryCode = event.result.countryCode;
        }
        // Locking the field keeps the account fixed while its code is requested and checked.
        etBLoginAccount.setEnabled(false);
        tvBLoginSubTitle.setVisibility(View.VISIBLE);
        // Only the masked form of the number is shown; the full number stays in mobile for the
        // requests.
        tvBLoginSubTitle.setText("验证码将发送至 +" + countryCode + " " + MaskHelper.maskMobile(mobile));
        rlBLoginPassword.setVisibility(View.VISIBLE);
        ivBLoginCipherBtn.setVisibility(View.GONE);
        etBLoginPassword.setHint("请输入验证码");
        etBLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvBLoginLeft.setVisibility(View.VISIBLE);
        tvBLoginLeft.setText("获取验证码");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(BLoginEvents.SendDynLoginPhoneCodeEvent event) {
        BLoginPageHelper.onCodeSent(this, TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckCodeEvent(BLoginEvents.CheckPhoneCodeEvent event) {
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_CHECKPHONECODE, event)) {
            // The verified token is passed in the arguments to the new-password page.
            Bundle bundle = new Bundle();
            bundle.putString("token", event.result.token);
            CtripFragmentExchangeController.addFragment(getFragmentManager(),
                    CtripBLoginNewPasswordFragment.getNewInstance(bundle), null);
        }
    }
}
