/*
 * Reads a serialized login-model builder and a request code from the launching intent's extras,
 * builds the model, stores it in the shared login manager, and shows either the base login
 * fragment or the get-password fragment, chosen by the model's login type. Missing extras, a
 * missing builder or a null model end the activity at once. Each resume checks the manager; once
 * it reports a logged-in user, onUserLogin hands completion to a registered provider or returns an
 * activity result, then finishes. Outside the production environment a floating debug button is
 * added that opens a debug screen.
 */
package ctrip.android.ctblogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.fragment.CtripBLoginBaseFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginGetPasswordFragment;
import ctrip.android.ctblogin.interfaces.CtripBLoginInterface;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 携程账号的登录Activity
 *
 */

public class CtripBLoginActivity extends FragmentActivity implements CtripBLoginInterface {
    public String loginName;
    /**
     * Read from the extras under "loginRequestCode", defaulting to -1 when absent; setLoginResult
     * echoes it back.
     */
    public int requestCode;
    /**
     * Deserialized from the extras in onCreate; null there closes the activity before any fragment
     * is shown.
     */
    public CtripBLoginRequsetModel.LoginModelBuilder loginModelbuilder;
    /**
     * Shared by all four slide-check getters, which differ only in the business-site string they
     * pass.
     */
    public final String SLIDE_APPID = "100008493";
    public final String SLIDE_BUSINESSSITE_SMS = "bbz_supplysms_m";
    public final String SLIDE_BUSINESSSITE_EMAIL = "bbz_supplymail_m";
    public final String SLIDE_BUSINESSSITE_LOGIN = "bbz_supplylogin_m";
    public final String SLIDE_BUSINESSSITE_RESET_PWD = "bbz_supplyrepw_m";

    /**
     * Each call builds a new slide-check API through the factory, bound to this activity as
     * context.
     */
    public ISlideCheckAPI getISlideCheckByEmail() {
        return SlideAPIFactory.createSlideAPI(this, SLIDE_APPID, SLIDE_BUSINESSSITE_EMAIL);
    }

    public ISlideCheckAPI getISlideCheckByLogin() {
        return SlideAPIFactory.createSlideAPI(this, SLIDE_APPID, SLIDE_BUSINESSSITE_LOGIN);
    }

    public ISlideCheckAPI getISlideCheckByResetPWD() {
        return SlideAPIFactory.createSlideAPI(this, SLIDE_APPID, SLIDE_BUSINESSSITE_RESET_PWD);
    }

    public ISlideCheckAPI getISlideCheckBySMS() {
        return SlideAPIFactory.createSlideAPI(this, SLIDE_APPID, SLIDE_BUSINESSSITE_SMS);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login state reported by the manager ends the flow here even
        // if no fragment reported it.
        if (CtripBLoginManager.getInstance().isUserLogin()) {
            onUserLogin(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every early exit goes through finishOnCreate so super.onCreate still runs; Android
        // throws if an activity's onCreate returns without calling it.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishOnCreate(savedInstanceState);
            return;
        }
        Bundle bundle = getIntent().getExtras();
        requestCode = bundle.getInt("loginRequestCode", -1);
        loginModelbuilder = (CtripBLoginRequsetModel.LoginModelBuilder) bundle.getSerializable("LoginModelBuilder");
        if (loginModelbuilder == null) {
            finishOnCreate(savedInstanceState);
            return;
        }
        String intentClassName = bundle.getString("ClassName");
        CtripBLoginRequsetModel model = loginModelbuilder.creat();
        if (model == null) {
            finishOnCreate(savedInstanceState);
            return;
        }
        // Stored in the manager singleton before super.onCreate and fragment creation, so code
        // consulting the manager during setup sees this request's model.
        CtripBLoginManager.getInstance().setCtripBLoginModel(model);
        super.onCreate(savedInstanceState);
        CtripBLoginBaseFragment fragment = null;
        // A login type matching neither tag leaves fragment null, so nothing is added and only the
        // debug view, if any, appears.
        if (model.getLoginType() == CtripBLoginManager.getInstance().LoginForBaseTag) {
            fragment = CtripBLoginBaseFragment.getNewInstance(bundle);
        } else if (model.getLoginType() == CtripBLoginManager.getInstance().LoginForGetPasswordTag) {
            fragment = CtripBLoginGetPasswordFragment.getNewInstance(bundle);
        }
        if (fragment != null)
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, model.getTag(), android.R.id.content);
        addTestView();
    }

    private void finishOnCreate(Bundle savedInstanceState) {
        // super.onCreate must run even when aborting; finish then closes the activity before it is
        // shown.
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // With one pushed fragment on the back stack, the first press pops it and the second press
        // finishes the activity.
        if (fragmentManager.getBackStackEntryCount() <= 0) {
            this.finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onUserLogin(boolean fromRegist) {

        // Either path is followed by finish, so the activity always closes once login is reported.
        CTBLoginProvider provader = CtripBLoginManager.getInstance().getBLoginProvader();
        if (provader != null) {
            provader.onLoginComplete(false);
        } else {
            setLoginResult();
        }

        finish();
    }

    @Override
    public void onRegist(boolean fromLogin) {

    }

    private void setLoginResult() {
        Intent intent = new Intent();
        intent.putExtra("loginBUID", CtripBLoginManager.getInstance().getBLoginUserID());
        intent.putExtra("loginAuthBTicket", CtripBLoginManager.getInstance().getBLoginTicket());
        intent.putExtra("loginStatusFrag", CtripBLoginManager.getInstance().getLoginStatus());
        // Launched with code 5, the result carries 5; launched without a code, the stored -1 is
        // replaced by the manager's default code.
        if (requestCode != -1)
            intent.putExtra("loginRequestCode", requestCode);
        else {
            intent.putExtra("loginRequestCode", CtripBLoginManager.getInstance().BEST_LOGIN_DEFAULT_REQUEST_CODE);
        }
        // The caller receives this result with RESULT_OK when the activity finishes.
        setResult(RESULT_OK, intent);
    }

    public void goMainActivity(Activity activity) {
        // 登录成功后，跳转页面类型
        if (activity != null) {
            // Resolves the main activity class over the bus; a null answer means nothing is
            // started. The intent uses this activity as context but is started from the given one.
            Class<?> mainActivityClass = (Class<?>) Bus.callData(activity, "beston/getMainActivity");
            if (mainActivityClass != null) {
                Intent intent = new Intent(this, mainActivityClass);
                activity.startActivity(intent);
            }
        }
    }

    private void addTestView() {
        // 增加环境切换功能
        if (!Env.isProductEnv()) {
            // Deferred through ThreadUtils.post rather than added inline during onCreate.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup root = getWindow().findViewById(android.R.id.content);
                    CtripFloatDebugView view = new CtripFloatDebugView(CtripBLoginActivity.this, R.drawable.captcha);
                    // Margins are screen height minus 240dp and screen width minus 50dp in pixels;
                    // on a 1920x1080 screen at density 3 that is 1920-720=1200 and 1080-150=930.
                    view.setImageMargin(DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(240), DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50));
                    // Inserting at index getChildCount makes it the last child, so it draws above
                    // the fragment.
                    root.addView(view, root.getChildCount());
                    view.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
                        @Override
                        public void onOpen() {
                            Intent intent = new Intent();
                            // The debug screen is named by a class-name string, so it is resolved
                            // at runtime instead of being compiled against.
                            intent.setClassName(CtripBLoginActivity.this, "ctrip.android.debug.activity.DebugEnterActivity");
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }
}
