/*
 * Runs the SMS login page: the user types a phone number, may tap the subtitle to pick a country
 * code, asks for a code and then signs in with it. Asking for a code first passes a slide check,
 * and the ticket it yields goes into the send request. Pressing login checks the code, and a good
 * check chains a token login using the token from that reply; a good token login ends in
 * completeLogin. Each step names a loading-dialog tag, and the handler of its reply passes the
 * same tag to BLoginPageHelper. The countryCode field is read by both the send and the check, so
 * one pick applies to both.
 */
package ctrip.android.ctblogin.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SMS login: phone number with country code, a code sent to it, then a token login.
 */
public class CtripBLoginMobileFragment extends CtripBLoginBaseFragment {
    /**
     * Sent as the messageCode of every code check made from this page.
     */
    private static final String MESSAGE_CODE = "S200093";
    /**
     * Digits only, with no plus sign; the subtitle adds the "+" for display. A pick in the country
     * picker replaces it.
     */
    protected String countryCode = "86";

    /**
     * The bundle may carry "accountName"; initEditView uses it to prefill the phone field.
     */
    public static CtripBLoginMobileFragment getNewInstance(Bundle bundle) {
        CtripBLoginMobileFragment fragment = new CtripBLoginMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPage() {
        PageCode = "best_login_mobile";
    }

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleView() {
        tvBLoginTitle.setText("手机动态密码登录");
        tvBLoginSubTitle.setVisibility(View.VISIBLE);
        // Starts as "+86" until the user picks another country.
        tvBLoginSubTitle.setText("+" + countryCode);
        // Registering the subtitle is what routes its taps to onClick below.
        setOnClickListener(tvBLoginSubTitle);
    }

    @Override
    protected void initEditView() {
        ivBLoginAccountBtn.setVisibility(View.GONE);
        ivBLoginCipherBtn.setVisibility(View.GONE);
        etBLoginAccount.setHint("请输入手机号");
        etBLoginAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        // Prefills only when arguments exist and accountName is non-empty, so an empty value
        // leaves the hint showing.
        if (getArguments() != null && !StringUtil.emptyOrNull(getArguments().getString("accountName"))) {
            etBLoginAccount.setText(getArguments().getString("accountName"));
        }
        etBLoginPassword.setHint("请输入验证码");
        // The code field gets a numeric keypad, and the phone field above gets a phone keypad.
        etBLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void initBelowLoginView() {
        tvBLoginMiddle.setVisibility(View.GONE);
        // The left link asks for a code and the right link returns to the previous page; see
        // onClickLoginLeft and onClickLoginRight.
        tvBLoginLeft.setText("获取验证码");
        tvBLoginRight.setText("账号密码登录");
    }

    @Override
    public void onClick(View v) {
        // Only the subtitle is handled here; every other click goes to the base class.
        if (v.getId() == R.id.tvBLoginSubTitle) {
            BLoginPageHelper.pickCountryCode(this, new CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel infoModel) {
                    // String.valueOf turns the model's code into text: a code of 1 becomes "1",
                    // and the subtitle then reads "+1".
                    countryCode = String.valueOf(infoModel.code);
                    tvBLoginSubTitle.setText("+" + countryCode);
                }
            });
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onClickLoginLeft() {
        // The number is read at click time and captured, so edits made during the slide check are
        // not sent.
        final String mobile = etBLoginAccount.getText().toString();
        // Stops when the number is empty; the string given is the prompt for that case.
        if (BLoginPageHelper.isEmpty(mobile, "请输入手机号")) {
            return;
        }
        // The cast requires the host activity to be CtripBLoginActivity. The code is sent only
        // after the slide check hands back a ticket.
        BLoginPageHelper.slideCheck(this, ((CtripBLoginActivity) getActivity()).getISlideCheckBySMS(),
                TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE,
                new BLoginPageHelper.TicketCallback() {
                    @Override
                    public void onTicket(String ticket) {
                        // countryCode is read when the ticket arrives, not when the link was
                        // tapped. The reply comes back as SendDynLoginPhoneCodeEvent.
                        CtripBLoginHttpManager.getInstance().sendDynLoginPhoneCode(ticket, countryCode, mobile);
                    }
                });
    }

    @Override
    protected void onClickLoginRight() {
        goBack();
    }

    @Override
    protected void onClickLogin() {
        String mobile = etBLoginAccount.getText().toString();
        String code = etBLoginPassword.getText().toString();
        // The checks short-circuit, so an empty number gives only its own prompt and the code is
        // not checked.
        if (BLoginPageHelper.isEmpty(mobile, "请输入手机号") || BLoginPageHelper.isEmpty(code, "请输入验证码")) {
            return;
        }
        BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_CHECKPHONECODE);
        // No token is sent with this check. The reply arrives as CheckPhoneCodeEvent.
        CtripBLoginHttpManager.getInstance().checkPhoneCode("", countryCode, mobile, code, MESSAGE_CODE);
    }

    /**
     * The manager posts replies on CtripEventBus, and MAIN mode runs this handler on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCodeEvent(BLoginEvents.SendDynLoginPhoneCodeEvent event) {
        BLoginPageHelper.onCodeSent(this, TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckCodeEvent(BLoginEvents.CheckPhoneCodeEvent event) {
        // event.result is the ResultModel parsed from the reply, and its token drives the second
        // request.
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_CHECKPHONECODE, event)) {
            BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_SMTOKENLOGIN);
            CtripBLoginHttpManager.getInstance().sendSMTokenLogin(event.result.token);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenLoginEvent(BLoginEvents.SMTokenLoginEvent event) {
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_SMTOKENLOGIN, event)) {
            // Reached only when the token login reply passes isOk for its own tag.
            completeLogin(event.result);
        }
    }
}
