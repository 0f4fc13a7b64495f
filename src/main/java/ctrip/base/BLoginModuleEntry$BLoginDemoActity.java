/*
 * Demo screen for a separate B-login flow. It shows the B-login user id and ticket whenever the
 * shared B-login manager reports a logged-in user, and its button either logs out or opens the
 * B-login page. The same views are refreshed from three places: init at creation, the provider
 * callback installed on the manager, and onActivityResult for the manager's request code. It also
 * listens on the event bus for member login events and then shows the member account details in
 * the same views.
 */
package ctrip.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.trip.gourmet.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BLoginModuleEntry$BLoginDemoActity extends CtripBaseActivity {
    private Button bLoginBtn;
    private TextView bLoginInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate and the provider set in init. Without them the
        // bus and the login manager keep reaching a destroyed activity.
        CtripEventBus.unregister(this);
        CtripBLoginManager.getInstance().setBLoginProvider(null);
    }

    /**
     * Runs on the main thread because it writes to views. Only successful events change anything.
     * If no member is logged in or the user model is null, only the button text is reset, and the
     * info text keeps whatever it showed before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.LoginBaseEvent event) {

        if (event.success) {

            LoginUserInfoViewModel user = CtripLoginManager.getUserModel();

            if (!CtripLoginManager.isMemberLogin() || user == null) {
                bLoginBtn.setText("未登录");
                return;
            }

            String s = "accountName: " + user.userName
                    + ", 您好！\n" + "userId: " + user.userID
                    + "\nbindedMobilePhton: " + user.bindedMobilePhone + "\n" + user.toString();

            bLoginInfo.setText(s);
            bLoginInfo.setVisibility(View.VISIBLE);

            bLoginBtn.setText("退出登录");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the views as they were.
        if (Activity.RESULT_OK == resultCode) {
            // request code of the B-login page started by goBLogin
            if (requestCode == CtripBLoginManager.getInstance().BEST_LOGIN_DEFAULT_REQUEST_CODE) {
                if (CtripBLoginManager.getInstance().isUserLogin()) {
                    String s = ", 您好！\n" + "BUId: " + CtripBLoginManager.getInstance().getBLoginUserID()
                            + "\nBTicket: " + CtripBLoginManager.getInstance().getBLoginTicket();
                    bLoginInfo.setText(s);
                    bLoginInfo.setVisibility(View.VISIBLE);
                    bLoginBtn.setText("退出登录");
                } else {
                    bLoginBtn.setText("未登录");
                }
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        CtripEventBus.register(this);
    }

    /**
     * The views are looked up before the provider is installed, because the provider callback
     * writes into both fields.
     */
    private void init() {
        bLoginBtn = findViewById(R.id.login_test);
        bLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });

        bLoginInfo = findViewById(R.id.login_info);
        // Hidden until a logged-in state is read from the manager below.
        bLoginInfo.setVisibility(View.GONE);

        if (CtripBLoginManager.getInstance().isUserLogin()) {

            String s = ", 您好！\n" + "BUId: " + CtripBLoginManager.getInstance().getBLoginUserID()
                    + "\nBTicket: " + CtripBLoginManager.getInstance().getBLoginTicket();
            bLoginInfo.setText(s);

            bLoginInfo.setVisibility(View.VISIBLE);

            bLoginBtn.setText("退出登录");
        } else {
            bLoginBtn.setText("未登录");
        }

        // Replaces whatever provider the shared manager held. The isSucceed flag is ignored: the
        // state is read back from the manager instead. Logout completion does nothing here,
        // because toLogin already resets the views before calling bLoginOut.
        CtripBLoginManager.getInstance().setBLoginProvider(new CTBLoginProvider() {
            @Override
            public void onLoginComplete(boolean isSucceed) {
                if (CtripBLoginManager.getInstance().isUserLogin()) {

                    String s = ", 您好！\n" + "BUId: " + CtripBLoginManager.getInstance().getBLoginUserID()
                            + "\nBTicket: " + CtripBLoginManager.getInstance().getBLoginTicket();
                    bLoginInfo.setText(s);

                    bLoginInfo.setVisibility(View.VISIBLE);

                    bLoginBtn.setText("退出登录");
                } else {
                    bLoginBtn.setText("未登录");
                }
            }

            @Override
            public void onLoginOutComplete() {
            }
        });

    }

    /**
     * Toggles on the manager's current state, not on the button text.
     */
    public void toLogin() {
        if (CtripBLoginManager.getInstance().isUserLogin()) {
            // The views are reset before the logout call, so the screen does not wait on the
            // manager.
            bLoginBtn.setText("未登录");
            bLoginInfo.setVisibility(View.GONE);
            CtripBLoginManager.getInstance().bLoginOut();
        } else {
            // The builder values are passed as given. The page is started with this activity, so
            // its outcome can arrive through onActivityResult as well as through the provider.
            CtripBLoginRequsetModel bLoginRequestModel = new CtripBLoginRequsetModel.LoginModelBuilder("3")
                    .setShowSourceAccount(true, "4", false).setNeedCtripTicket(true).setShowLoading(true).creat();
            CtripBLoginManager.getInstance().goBLogin(bLoginRequestModel, this);
        }

    }
}
