/*
 * Demo screen for member login. Its button logs the member out or opens the member login page, and
 * the account details appear only when a successful login event arrives on the event bus. Unlike
 * the B-login screen, it does not read the current login state at start, so the info view stays
 * hidden and the button keeps its layout text until an event or a tap.
 */
package ctrip.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.trip.gourmet.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginModuleEntry$LoginDemoActity extends CtripBaseActivity {
    private Button loginBtn;
    private TextView loginInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);
    }

    /**
     * Only successful events reach the views. An event while no member is logged in, or with no
     * user model, just resets the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.LoginBaseEvent event) {

        if (event.success) {

            LoginUserInfoViewModel user = CtripLoginManager.getUserModel();

            if (!CtripLoginManager.isMemberLogin() || user == null) {
                loginBtn.setText("未登录");
                return;
            }

            String s = "accountName: " + user.userName
                    + ", 您好！\n" + "userId: " + user.userID
                    + "\nbindedMobilePhton: " + user.bindedMobilePhone + "\n" + user.toString();

            loginInfo.setText(s);
            loginInfo.setVisibility(View.VISIBLE);

            loginBtn.setText("退出登录");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        CtripEventBus.register(this);
    }

    private void init() {
        loginBtn = findViewById(R.id.login_test);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });

        loginInfo = findViewById(R.id.login_info);
        loginInfo.setVisibility(View.GONE);
    }

    public void toLogin() {
        if (CtripLoginManager.isMemberLogin()) {
            // Logout is spread over three steps: two calls through Bus by path name, and a
            // broadcast with the logout action for other receivers. The views are reset right
            // after, without waiting for any of them.
            Bus.callData(null, "login/logOut");
            Bus.callData(this, "call/logoutAgora");
            Intent intent = new Intent("ctrip.android.view.broadcast.action.logout");
            sendBroadcast(intent);
            loginBtn.setText("未登录");
            loginInfo.setVisibility(View.GONE);
        } else {
            // This screen has no onActivityResult, so after the login page it updates only through
            // the bus event.
            CtripLoginModel.LoginModelBuilder modelBuilder = new CtripLoginModel.LoginModelBuilder(1);
            modelBuilder.setShowMemberOrNot(false);
            CtripLoginManager.goLogin(modelBuilder.creat(), this);
        }

    }
}
