// Stand-in for the member sign-in screen: name and password, checked by the stand-in server.
package ctrip.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;

public class CtripLoginActivity extends Activity {
    public EditText nameView;
    public EditText passwordView;
    public Button loginButton;
    public TextView messageView;

    public static class MemberLoginRequest {
        public String userName;
        public String password;
        public Map<String, String> deviceInfo;
    }

    public static class MemberLoginResponse {
        public int returnCode;
        public String message;
        public LoginUserInfoViewModel user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("会员登录");
        title.setTextSize(20);
        nameView = new EditText(this);
        nameView.setHint("用户名");
        passwordView = new EditText(this);
        passwordView.setHint("密码");
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginButton = new Button(this);
        loginButton.setText("登录");
        messageView = new TextView(this);
        root.addView(title);
        root.addView(nameView);
        root.addView(passwordView);
        root.addView(loginButton);
        root.addView(messageView);
        setContentView(root);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        MemberLoginRequest request = new MemberLoginRequest();
        request.userName = nameView.getText().toString();
        request.password = passwordView.getText().toString();
        CTDeviceInfoProvider.IDeviceInfoProvider provider = CTDeviceInfoProvider.getIDeviceInfoProvider();
        request.deviceInfo = provider != null ? provider.getDeviceInfoMap() : new HashMap<String, String>();
        loginButton.setEnabled(false);
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest("member/login.json", request, MemberLoginResponse.class);
        httpRequest.setCallbackToMainThread(true);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<MemberLoginResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<MemberLoginResponse> response) {
                loginButton.setEnabled(true);
                MemberLoginResponse body = response.responseBean;
                if (body != null && body.returnCode == 0 && body.user != null) {
                    User.setUserModel(body.user);
                    CtripEventBus.post(new LoginEvents.LoginBaseEvent(true));
                    finish();
                } else {
                    messageView.setText(body == null ? "登录失败" : body.message);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                loginButton.setEnabled(true);
                messageView.setText("网络错误");
            }
        });
    }
}
