/*
 * Reuses the base login layout as a phone-binding form, with the country code shown in the
 * subtitle. The code defaults to 86 and changes through the country picker. The left link runs the
 * slide check and sends a bind code to the phone. The bind button verifies the code with the
 * stored bticket and MESSAGE_CODE. A successful check's token goes to sendChangeMobile with
 * "bind", and a successful change completes the login. The middle link opens the email-binding
 * page with this page's arguments.
 */
package ctrip.android.ctblogin.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.GetCountryCode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds a phone to the account that logged in with return code 501 (its bticket is stored), then
 * completes the login. The middle link switches to binding an email.
 */
public class CtripBLoginBindMobileFragment extends CtripBLoginBaseFragment {
    /**
     * Sent with every code check from this page; its value is not interpreted here.
     */
    private static final String MESSAGE_CODE = "S200091";
    /**
     * Holds only the digits; the "+" is added where it is shown.
     */
    protected String countryCode = "86";

    public static CtripBLoginBindMobileFragment getNewInstance(Bundle bundle) {
        CtripBLoginBindMobileFragment fragment = new CtripBLoginBindMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPage() {
        PageCode = "best_login_bind_mobile";
    }

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleView() {
        tvBLoginTitle.setText("绑定手机");
        tvBLoginSubTitle.setVisibility(View.VISIBLE);
        tvBLoginSubTitle.setText("+" + countryCode);
        // Registers the subtitle so taps on it reach onClick below, which opens the picker.
        setOnClickListener(tvBLoginSubTitle);
    }

    @Override
    protected void initEditView() {
        ivBLoginAccountBtn.setVisibility(View.GONE);
        ivBLoginCipherBtn.setVisibility(View.GONE);
        etBLoginAccount.setHint("请输入手机号");
        etBLoginAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        etBLoginPassword.setHint("请输入验证码");
        etBLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void initLoginBtnView() {
        bBLoginBtn.setText("绑定");
    }

    @Override
    protected void initBelowLoginView() {
        tvBLoginLeft.setText("获取验证码");
        tvBLoginMiddle.setVisibility(View.VISIBLE);
        tvBLoginMiddle.setText("绑定邮箱");
        setOnClickListener(tvBLoginMiddle);
        tvBLoginRight.setVisibility(View.GONE);
    }

    @Override
    protected void initFootView() {
        rlBLoginFoot.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The subtitle opens the picker, the middle link switches to
        // email, and every other view goes to the base class.
        if (v.getId() == R.id.tvBLoginSubTitle) {
            BLoginPageHelper.pickCountryCode(this, new CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel infoModel) {
                    // Updates the field and the subtitle together. For example, picking a model
                    // with code 852 shows "+852", and later requests send "852".
                    countryCode = String.valueOf(infoModel.code);
                    tvBLoginSubTitle.setText("+" + countryCode);
                }
            });
        } else if (v.getId() == R.id.tvBLoginMiddle) {
            onClickLoginMiddle();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onClickLoginMiddle() {
        // Passes on the same arguments so the email page starts with the same input this page got.
        CtripFragmentExchangeController.addFragment(getFragmentManager(),
                CtripBLoginBindEmailFragment.getNewInstance(getArguments()), null);
    }

    @Override
    protected void onClickLoginLeft() {
        // Final so the ticket callback can read it after the slide check ends.
        final String mobile = etBLoginAccount.getText().toString();
        if (BLoginPageHelper.isEmpty(mobile, "请输入手机号")) {
            return;
        }
        BLoginPageHelper.slideCheck(this, ((CtripBLoginActivity) getActivity()).getISlideCheckBySMS(),
                TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE,
                new BLoginPageHelper.TicketCallback() {
                    @Override
                    public void onTicket(String ticket) {
                        // countryCode is read when the ticket arrives, so a code picked between
                        // the tap and the ticket is the one sent.
                        CtripBLoginHttpManager.getInstance().sendBindPhoneCode(ticket, countryCode, mobile);
                    }
                });
    }

    @Override
    protected void onClickLogin() {
        String mobile = etBLoginAccount.getText().toString();
        String code = etBLoginPassword.getText().toString();
        if (BLoginPageHelper.isEmpty(mobile, "请输入手机号") || BLoginPageHelper.isEmpty(code, "请输入验证码")) {
            return;
        }
        BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_CHECKPHONECODE);
        // Like the email page, this verifies against the stored bticket, but it also sends
        // MESSAGE_CODE and the chosen country code.
        CtripBLoginHttpManager.getInstance().checkPhoneCode(CtripBLoginManager.getInstance().getBLoginTicket(),
                countryCode, mobile, code, MESSAGE_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(BLoginEvents.SendBindPhoneCodeEvent event) {
        BLoginPageHelper.onCodeSent(this, TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckCodeEvent(BLoginEvents.CheckPhoneCodeEvent event) {
        // Second step: the verified code's token authorises the bind request, which has its own
        // loading tag.
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_CHECKPHONECODE, event)) {
            BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_SMCHANGEMOBILE);
            CtripBLoginHttpManager.getInstance().sendChangeMobile(event.result.token, "bind");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMobileEvent(BLoginEvents.ChangeMobileEvent event) {
        // Binding done; the change result goes to completeLogin.
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_SMCHANGEMOBILE, event)) {
            completeLogin(event.result);
        }
    }
}
