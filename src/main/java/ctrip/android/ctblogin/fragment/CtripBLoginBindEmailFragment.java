/*
 * Reuses the base login layout as an email-binding form. The left link checks the email, runs the
 * slide check and, with its ticket, asks the server to send a bind code. The bind button checks
 * both inputs and verifies the code against the stored bticket. A successful check's token is sent
 * to sendChangeEmail with "bind", and a successful change completes the login. Each request has
 * its own loading tag, which isOk closes when that request's reply arrives.
 */
package ctrip.android.ctblogin.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds an email to the account waiting for binding (its bticket is stored), then completes the
 * login.
 */
public class CtripBLoginBindEmailFragment extends CtripBLoginBaseFragment {

    public static CtripBLoginBindEmailFragment getNewInstance(Bundle bundle) {
        CtripBLoginBindEmailFragment fragment = new CtripBLoginBindEmailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPage() {
        PageCode = "best_login_bind_email";
    }

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleView() {
        tvBLoginTitle.setText("绑定邮箱");
        tvBLoginSubTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initEditView() {
        ivBLoginAccountBtn.setVisibility(View.GONE);
        ivBLoginCipherBtn.setVisibility(View.GONE);
        etBLoginAccount.setHint("请输入邮箱");
        // The account field takes the email and the password field takes the numeric code.
        etBLoginAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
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
        tvBLoginMiddle.setVisibility(View.GONE);
        tvBLoginRight.setVisibility(View.GONE);
    }

    @Override
    protected void initFootView() {
        rlBLoginFoot.setVisibility(View.GONE);
    }

    @Override
    protected void onClickLoginLeft() {
        // Final so the ticket callback can read it after the slide check ends.
        final String email = etBLoginAccount.getText().toString();
        if (BLoginPageHelper.isEmpty(email, "请输入邮箱")) {
            return;
        }
        // Assumes the hosting activity is a CtripBLoginActivity; any other host makes this cast
        // throw.
        BLoginPageHelper.slideCheck(this, ((CtripBLoginActivity) getActivity()).getISlideCheckByEmail(),
                TAG_DIALOG_LOADING_SMSENDEMAIL, new BLoginPageHelper.TicketCallback() {
                    @Override
                    public void onTicket(String ticket) {
                        CtripBLoginHttpManager.getInstance().sendBindEmail(ticket, email);
                    }
                });
    }

    @Override
    protected void onClickLogin() {
        String email = etBLoginAccount.getText().toString();
        String code = etBLoginPassword.getText().toString();
        if (BLoginPageHelper.isEmpty(email, "请输入邮箱") || BLoginPageHelper.isEmpty(code, "请输入验证码")) {
            return;
        }
        BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_CHECKEMAILCODE);
        // The code is verified against the bticket stored by the manager, which ties the binding
        // to the account waiting for it.
        CtripBLoginHttpManager.getInstance().checkEmailCode(CtripBLoginManager.getInstance().getBLoginTicket(), email, code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendEmailEvent(BLoginEvents.SendBindEmailEvent event) {
        // Shows a sent toast only when the reply has return code 0; failures show their own
        // message.
        BLoginPageHelper.onCodeSent(this, TAG_DIALOG_LOADING_SMSENDEMAIL, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckEmailCodeEvent(BLoginEvents.CheckEmailCodeEvent event) {
        // Second step: the verified code's token authorises the bind request, which has its own
        // loading tag.
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_CHECKEMAILCODE, event)) {
            BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_SMCHANGEEMAIL);
            CtripBLoginHttpManager.getInstance().sendChangeEmail(event.result.token, "bind");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEmailEvent(BLoginEvents.ChangeEmailEvent event) {
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_SMCHANGEEMAIL, event)) {
            // Binding done; the change result goes to completeLogin.
            completeLogin(event.result);
        }
    }
}
