/*
 * Sets a new password: the account and password fields are both used as password entries, first
 * entry and repeat. The token in the arguments, from an earlier verified code, goes with the
 * password in a reset request. A good reset shows a toast and returns to the first login page. All
 * links and the footer are hidden, so the confirm button is the only way forward.
 */
package ctrip.android.ctblogin.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets a new password with the token of a verified code, then goes back to the first login page.
 */
public class CtripBLoginNewPasswordFragment extends CtripBLoginBaseFragment {

    /**
     * The bundle must carry "token"; onClickLogin reads it through getArguments() without a null
     * check.
     */
    public static CtripBLoginNewPasswordFragment getNewInstance(Bundle bundle) {
        CtripBLoginNewPasswordFragment fragment = new CtripBLoginNewPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPage() {
        PageCode = "best_login_new_password";
    }

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleView() {
        tvBLoginTitle.setText("设置新密码");
        tvBLoginSubTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initEditView() {
        ivBLoginAccountBtn.setVisibility(View.GONE);
        etBLoginAccount.setHint("请输入新密码");
        // The account field holds the first entry, so it is switched to hidden password input.
        etBLoginAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etBLoginPassword.setHint("请再次输入新密码");
        closeEyes();
    }

    @Override
    protected void initLoginBtnView() {
        bBLoginBtn.setText("确定");
    }

    @Override
    protected void initBelowLoginView() {
        // With every link hidden, the page offers only confirm and back.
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
        String password = etBLoginAccount.getText().toString();
        // Only the first entry is checked for empty. An empty repeat then fails the match below;
        // for example, "abc" against "" shows the mismatch toast.
        if (BLoginPageHelper.isEmpty(password, "请输入新密码")) {
            return;
        }
        // An exact String.equals with no trimming, so "abc " and "abc" count as different.
        if (!password.equals(etBLoginPassword.getText().toString())) {
            CommonUtil.showToast("两次输入的密码不一致");
            return;
        }
        BLoginPageHelper.showLoading(this, TAG_DIALOG_LOADING_SMRESETPASSWORD);
        // The reply arrives as ResetPasswordEvent.
        CtripBLoginHttpManager.getInstance().sendResetPassword(getArguments().getString("token"), password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPasswordEvent(BLoginEvents.ResetPasswordEvent event) {
        if (BLoginPageHelper.isOk(this, TAG_DIALOG_LOADING_SMRESETPASSWORD, event)) {
            CommonUtil.showToast("密码设置成功，请重新登录");
            // Returns to the first login page rather than the previous one, so the user logs in
            // again with the new password.
            goBackToTopLogin();
        }
    }
}
