/*
 * Drives the B-login screens end to end under Robolectric against the stub server that the rule
 * provides. launch records each activity controller so that tearDown can destroy it. Each test
 * then walks the fragment pages by clicking views on the visible page that top returns. It waits
 * with await for any state that depends on the server. setUp resets the event bus, the schema
 * handler and both login managers, so no test starts logged in. Helpers such as typeAndLogin,
 * confirmCaptcha, sendCode and setPasswordWithCode combine the recurring steps: fill the fields,
 * press the button, accept the captcha dialog, then read what LoginEndpoints recorded.
 */
package ctrip.android.ctblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StubServerRule.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.bus.BusEventHandler;
import app.core.schema.SchemaHandlerImpl;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.BusManager;
import ctrip.android.ctblogin.countrycode.CTCountryCodesSelActivity;
import ctrip.android.ctblogin.fragment.CtripBLoginBaseFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginBindEmailFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginBindMobileFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginGetPasswordFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginMobileFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginNewPasswordFragment;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.cache.BLoginSessionCache;
import ctrip.android.ctbloginlib.helper.MaskHelper;
import ctrip.android.ctbloginlib.manager.CtripBCookieManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.login.CtripLoginActivity;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.view.baselogin.manager.LoginJumpManager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.BLoginModuleEntry;
import ctrip.base.BLoginModuleEntry$BLoginDemoActity;
import ctrip.base.LoginModuleEntry;
import ctrip.base.LoginModuleEntry$LoginDemoActity;
import ctrip.base.MainActivity;
import ctrip.foundation.schema.CtripSchemaUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.LoginEndpoints;
import server.StubServerRule;

/**
 * Robolectric only starts an activity when a test launches it, and posted work runs only when the
 * main looper is idled. For that reason the tests launch each started intent themselves and idle
 * the looper after clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class BLoginTest {
    /**
     * await comes from this rule's class, and the tests use it as a wait-until-true check on a
     * condition. LoginEndpoints exposes what the stub endpoints received, such as the last SMLogin
     * body or the code sent to a target.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();
    /**
     * The manager is a process-wide singleton shared with the screens under test, so setUp logs it
     * out before every test.
     */
    private final CtripBLoginManager manager = CtripBLoginManager.getInstance();
    /**
     * openLogin sets this. It is the demo activity whose login_test button and login_info text
     * show the login state.
     */
    private BLoginModuleEntry$BLoginDemoActity demo;
    /**
     * openLogin sets this too. Its support fragment manager is the one that top searches for the
     * current page.
     */
    private CtripBLoginActivity login;
    /**
     * Holds every controller that launch creates, so tearDown can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // The bus and the schema handler are registered before any screen opens, because the later
        // screens and the logout dispatch through them.
        BusManager.init(new BusEventHandler());
        CtripSchemaUtil.addSchemaHandler(new SchemaHandlerImpl());
        // Both managers keep static login state, so earlier tests could otherwise leave a session
        // behind.
        manager.bLoginOut();
        CtripLoginManager.logOut();
    }

    @After
    public void tearDown() {
        // The controllers come from setup() and are therefore resumed, so pause, stop and destroy
        // run in the legal lifecycle order.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    // The demo button opens the B-login screen with system ID 3 and the source-account box.
    @Test
    public void demoOpensBLoginScreen() {
        MainActivity main = launch(MainActivity.class, null);
        new BLoginModuleEntry().action(main);
        // action only requests the start; the shadow hands back the intent so the test can check
        // its target and launch it.
        Intent demoIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BLoginModuleEntry$BLoginDemoActity.class.getName(), demoIntent.getComponent().getClassName());
        // Passing the real demo intent, rather than null as the other tests do, exercises the
        // extras that the entry point puts on it.
        openLogin(demoIntent);
        assertEquals("3", manager.getCtripBLoginModel().getSYSID());
        assertEquals(View.VISIBLE, view(top(), R.id.rlNeedSourceAccountCheck).getVisibility());
        assertEquals("账号密码登录", text(top(), R.id.tvBLoginTitle));
    }

    // Password login, code 0: the login completes; the loading shows while SMLogin runs and closes after it.
    @Test
    public void passwordLoginCompletes() throws Exception {
        openLogin(null);
        // The loading dialog is already gone by the time await returns, so a lifecycle callback
        // records each tag as it attaches, as proof that the dialog was shown.
        FragmentManager fm = login.getSupportFragmentManager();
        final List<String> shown = new ArrayList<>();
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager m, Fragment f, Context context) {
                shown.add(f.getTag());
            }
        }, false);
        typeAndLogin("vendor01", "Pass1234");
        confirmCaptcha();
        await(manager::isUserLogin);
        assertTrue(shown.contains("TAG_DIALOG_LOADING_SMLOGIN"));
        // A null lookup shows that the loading fragment was removed, not merely hidden.
        assertNull(fm.findFragmentByTag("TAG_DIALOG_LOADING_SMLOGIN"));
        // With the source-account box unticked the body carries sysID 3. Compare the 4 that the
        // ticked box sends in sourceAccountSendsSourceSystemId.
        assertEquals("3", LoginEndpoints.lastRequest("/16505/SMLogin").getJSONObject("Data").getString("sysID"));
        assertEquals("B10001", manager.getBLoginUserID());
        assertEquals("C20001", manager.getCLoginUserID());
        // A plain login also returns a C ticket, while the source-account login leaves it empty.
        assertFalse(manager.getCLoginTicket().isEmpty());
        assertTrue(login.isFinishing());
        TextView info = demo.findViewById(com.trip.gourmet.R.id.login_info);
        // The expected text is built from the manager's own ticket rather than a fixed string.
        assertTrue(info.getText().toString().contains("BUId: B10001\nBTicket: " + manager.getBLoginTicket()));
        assertEquals("退出登录", button().getText().toString());
    }

    // The source-account box sends the source system ID without needCtripTicket.
    @Test
    public void sourceAccountSendsSourceSystemId() throws Exception {
        openLogin(null);
        click(top(), R.id.rlNeedSourceAccountCheck);
        // the SMS page and back: the ticked box still decides the request
        click(top(), R.id.tvBLoginLeft);
        await(() -> top() instanceof CtripBLoginMobileFragment);
        click(top(), R.id.tvBLoginRight);
        // The test uses getClass equality rather than instanceof: the SMS page is itself a
        // CtripBLoginBaseFragment, and only the exact base class is the password page.
        await(() -> top().getClass() == CtripBLoginBaseFragment.class);
        typeAndLogin("hkvendor", "Pass8520");
        confirmCaptcha();
        await(manager::isUserLogin);
        assertEquals("4", LoginEndpoints.lastRequest("/16505/SMLogin").getJSONObject("Data").getString("sysID"));
        assertEquals("", manager.getCLoginTicket());
    }

    // Password login, code 401: the first-login password page opens with the account; the new password logs in.
    @Test
    public void code401OpensFirstLoginPassword() throws Exception {
        openLogin(null);
        typeAndLogin("newvendor", "Init0000");
        confirmCaptcha();
        // Code 401 opens the GetPassword page, titled for a first login instead of a forgotten
        // password.
        await(() -> top() instanceof CtripBLoginGetPasswordFragment);
        assertEquals("首次登录请设置密码", text(top(), R.id.tvBLoginTitle));
        // The account is carried over from the login form, so the user does not type it again.
        assertEquals("newvendor", text(top(), R.id.etBLoginAccount));
        assertFalse(manager.isUserLogin());
        click(top(), R.id.bBLoginBtn);
        // The subtitle shows the masked phone. By maskMobile's rule, 13800000002 keeps 138 and
        // 0002 around four stars.
        await(() -> text(top(), R.id.tvBLoginSubTitle).endsWith("+86 138****0002"));
        // The left link asks for a code. The send goes ahead only after the captcha is confirmed.
        click(top(), R.id.tvBLoginLeft);
        confirmCaptcha();
        await(() -> LoginEndpoints.sentCode("13800000002") != null);
        // This ends back on the password page, so the new password can be used straight away.
        setPasswordWithCode("13800000002", "NewPass2");
        typeAndLogin("newvendor", "NewPass2");
        confirmCaptcha();
        await(manager::isUserLogin);
        assertEquals("B10002", manager.getBLoginUserID());
    }

    // Password login, any other code: the server's message; the loading closes too.
    @Test
    public void otherCodeShowsServerMessage() throws Exception {
        openLogin(null);
        typeAndLogin("vendor01", "wrong");
        confirmCaptcha();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The loading fragment is removed on failure as well as on success.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_LOADING_SMLOGIN"));
        assertFalse(manager.isUserLogin());
    }

    // Empty account or password sends nothing.
    @Test
    public void emptyFieldsSendNothing() {
        openLogin(null);
        // typeAndLogin still presses the button. The empty check happens before any captcha dialog
        // or request.
        typeAndLogin("", "Pass1234");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        typeAndLogin("vendor01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A null latest dialog means the captcha was never shown for either empty field.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(LoginEndpoints.lastRequest("/16505/SMLogin"));
    }

    // The eye button and the two agreement links.
    @Test
    public void eyeButtonAndAgreementLinks() {
        openLogin(null);
        EditText password = (EditText) view(top(), R.id.etBLoginPassword);
        click(top(), R.id.ivBLoginCipherBtn);
        // The visible state is the variation alone, without TYPE_CLASS_TEXT. The second click
        // restores class text combined with the password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(top(), R.id.ivBLoginCipherBtn);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(top(), R.id.tvServiceProtocol);
        // nextH5Url reads EXTRA_URL from the next activity the login screen started.
        assertEquals("https://m.vendor.example/webapp/vbk/privacyandcontract?isHideNavBar=YES", nextH5Url());
        click(top(), R.id.tvServicePolicy);
        assertTrue(nextH5Url().contains("pagetype=2"));
    }

    // SMS login with a code the server sends.
    @Test
    public void smsLoginCompletes() throws Exception {
        openLogin(null);
        click(top(), R.id.tvBLoginLeft);
        await(() -> top() instanceof CtripBLoginMobileFragment);
        assertEquals("手机动态密码登录", text(top(), R.id.tvBLoginTitle));
        // sendCode fills the account field with the phone and returns the code that the stub
        // recorded for it.
        String code = sendCode("13800000001");
        type(top(), R.id.etBLoginPassword, code);
        click(top(), R.id.bBLoginBtn);
        await(manager::isUserLogin);
        assertEquals("B10001", manager.getBLoginUserID());
        assertTrue(login.isFinishing());
    }

    // Forgotten password: find the account, verify by code (a wrong code shows the message), set a new password.
    @Test
    public void forgotPasswordSetsNewPassword() throws Exception {
        openLogin(null);
        click(top(), R.id.tvBLoginRight);
        await(() -> top() instanceof CtripBLoginGetPasswordFragment);
        assertEquals("忘记密码", text(top(), R.id.tvBLoginTitle));
        type(top(), R.id.etBLoginAccount, "vendor01");
        click(top(), R.id.bBLoginBtn);
        await(() -> text(top(), R.id.tvBLoginSubTitle).endsWith("+86 138****0001"));
        click(top(), R.id.tvBLoginLeft);
        confirmCaptcha();
        await(() -> LoginEndpoints.sentCode("13800000001") != null);
        // A wrong code comes first, to see the error toast. setPasswordWithCode then enters the
        // code actually sent.
        type(top(), R.id.etBLoginPassword, "x");
        click(top(), R.id.bBLoginBtn);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        setPasswordWithCode("13800000001", "NewPass1");
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        typeAndLogin("vendor01", "NewPass1");
        confirmCaptcha();
        await(manager::isUserLogin);
    }

    // Password login, code 501: the ticket is kept, a phone is bound, then the login completes.
    @Test
    public void code501BindsMobileThenLogsIn() throws Exception {
        openLogin(null);
        typeAndLogin("nophone", "Pass5678");
        confirmCaptcha();
        await(() -> top() instanceof CtripBLoginBindMobileFragment);
        // After code 501 the B ticket is already stored, yet the user does not count as logged in
        // until a phone or email is bound.
        assertFalse(manager.getBLoginTicket().isEmpty());
        assertFalse(manager.isUserLogin());
        String code = sendCode("13800000009");
        type(top(), R.id.etBLoginPassword, code);
        click(top(), R.id.bBLoginBtn);
        await(manager::isUserLogin);
        assertEquals("B10003", manager.getBLoginUserID());
    }

    // Code 501: bind an email instead.
    @Test
    public void bindEmailThenLogsIn() throws Exception {
        openLogin(null);
        typeAndLogin("nophone", "Pass5678");
        confirmCaptcha();
        await(() -> top() instanceof CtripBLoginBindMobileFragment);
        // The middle link switches from binding a phone to binding an email.
        click(top(), R.id.tvBLoginMiddle);
        await(() -> top() instanceof CtripBLoginBindEmailFragment);
        // The email goes into the same account field that sendCode fills with a phone.
        String code = sendCode("nophone@vendor.example");
        type(top(), R.id.etBLoginPassword, code);
        click(top(), R.id.bBLoginBtn);
        await(manager::isUserLogin);
        assertEquals("B10003", manager.getBLoginUserID());
    }

    // The country-code list comes from the server; a tap hands the code back and closes.
    @Test
    public void countryCodeListHandsBackChoice() throws Exception {
        openLogin(null);
        click(top(), R.id.tvBLoginLeft);
        await(() -> top() instanceof CtripBLoginMobileFragment);
        // On the SMS page, tapping the subtitle opens the country-code picker.
        click(top(), R.id.tvBLoginSubTitle);
        Intent intent = shadowOf(login).getNextStartedActivity();
        CTCountryCodesSelActivity picker = launch(CTCountryCodesSelActivity.class, intent);
        Fragment list = picker.getSupportFragmentManager().findFragmentByTag("CTCountryCodesSelFragment");
        // The list fills only after the server replies, so the test waits for all 7 rows before
        // tapping one.
        await(() -> ((ListView) list.getView()).getCount() == 7);
        ListView listView = (ListView) list.getView();
        // Clicks row position 1, with id 1. In the list served to this test, that row is +852.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        // The chosen code appears as the SMS page's subtitle after the picker finishes.
        assertEquals("+852", text(top(), R.id.tvBLoginSubTitle));
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_LOADING_COUNTRYCODE"));
    }

    // checkSession (from MainActivity) drops a ticket the server does not know; restore, logout, cookies.
    @Test
    public void sessionCheckRestoreLogoutAndCookies() throws Exception {
        // Seeds a logged-in session with a ticket the server does not know. It then clears the
        // session cache, so restoreLoginStatus has to bring the values back from where the updates
        // stored them.
        manager.updateLoginBUID("B1");
        manager.updateLoginBTicket("unknown-ticket");
        manager.updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGIN);
        BLoginSessionCache.getInstance().clear();
        // The anonymous provider cannot assign a captured local variable, so it writes into a
        // one-element array.
        final boolean[] restored = new boolean[1];
        manager.setBLoginProvider(new CTBLoginProvider() {
            @Override
            public void onLoginComplete(boolean isAutoLogin) {
                restored[0] = isAutoLogin;
            }

            @Override
            public void onLoginOutComplete() {
            }
        });
        manager.restoreLoginStatus();
        // The restore reports an automatic login to the provider and sets both flags.
        assertTrue(restored[0] && manager.isUserLogin() && CtripBLoginManager.isHasCtripUid());
        assertEquals("B1", manager.getBLoginUserID());
        // Starting MainActivity runs the session check. The server rejects the ticket, which logs
        // the user out and empties the ticket.
        launch(MainActivity.class, null);
        await(() -> !manager.isUserLogin());
        assertEquals("", manager.getBLoginTicket());

        CtripBCookieManager.instance().setCookie("https://b.prod-site.example", "bticket=t1");
        // syncCookie pushes the stored cookie into the WebView CookieManager, which the next
        // assert reads back.
        CtripBCookieManager.instance().syncCookie();
        assertEquals("bticket=t1", CookieManager.getInstance().getCookie("https://b.prod-site.example"));
        CtripBCookieManager.instance().clearCookie();
        assertNull(CookieManager.getInstance().getCookie("https://b.prod-site.example"));
        // The cookie domain follows the network environment: the default gives the prod domain,
        // and FAT, saved next, gives the corp one.
        assertEquals(".prod-site.example", manager.getCookieDomain());
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        assertEquals(".corp-fat.example", manager.getCookieDomain());
    }

    // The demo's logout resets its views; goMainActivity opens the main screen.
    @Test
    public void demoLogoutResetsViews() throws Exception {
        openLogin(null);
        typeAndLogin("vendor01", "Pass1234");
        confirmCaptcha();
        await(manager::isUserLogin);
        // goMainActivity only requests the start; the shadow shows that it targets MainActivity.
        login.goMainActivity(login);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        button().performClick();
        assertEquals("未登录", button().getText().toString());
        assertEquals(View.GONE, demo.findViewById(com.trip.gourmet.R.id.login_info).getVisibility());
        assertFalse(manager.isUserLogin());
        assertEquals("", manager.getBLoginTicket());
    }

    // Without its extras the screen closes instead of crashing.
    @Test
    public void loginScreenWithoutExtrasFinishes() {
        // With a null intent the activity has none of the extras it reads, and it finishes during
        // setup.
        assertTrue(launch(CtripBLoginActivity.class, null).isFinishing());
    }

    // Cancelling the loading overlay also drops its back stack entry, so back is not lost.
    @Test
    public void loadingCancelDropsItsBackStackEntry() {
        openLogin(null);
        FragmentManager fm = login.getSupportFragmentManager();
        // A baseline count, because the login page may already hold back-stack entries of its own.
        int entries = fm.getBackStackEntryCount();
        LoadingProgressDialogFragment loading = LoadingProgressDialogFragment.showLoading(fm, "loading", "登录中", true);
        // Fragment commits are asynchronous, so the pending transaction is applied before the test
        // reads the dialog's view.
        fm.executePendingTransactions();
        loading.getView().findViewById(R.id.btn_cancel).performClick();
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("loading"));
        // Returning to the baseline shows that cancelling popped the entry added with the dialog.
        assertEquals(entries, fm.getBackStackEntryCount());
    }

    // Member sign-in through the stand-in screen, then sign-out through the bus.
    @Test
    public void memberLoginDemoSignsInAndOut() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        new LoginModuleEntry().action(main);
        // As with the B-login demo, the started intent is launched by hand.
        LoginModuleEntry$LoginDemoActity memberDemo = launch(LoginModuleEntry$LoginDemoActity.class,
                shadowOf(main).getNextStartedActivity());
        Button btn = memberDemo.findViewById(com.trip.gourmet.R.id.login_test);
        TextView info = memberDemo.findViewById(com.trip.gourmet.R.id.login_info);
        assertEquals("未登录", btn.getText().toString());
        btn.performClick();
        CtripLoginActivity signIn = launch(CtripLoginActivity.class, shadowOf(memberDemo).getNextStartedActivity());
        // The sign-in activity's views are read as fields and filled directly.
        signIn.nameView.setText("member01");
        signIn.passwordView.setText("Member123");
        signIn.loginButton.performClick();
        await(CtripLoginManager::isMemberLogin);
        String s = info.getText().toString();
        assertTrue(s.contains("accountName: member01") && s.contains("userId: M30001") && s.contains("13900000001"));
        assertEquals("退出登录", btn.getText().toString());
        btn.performClick();
        assertFalse(CtripLoginManager.isMemberLogin());
        assertEquals("未登录", btn.getText().toString());
        assertEquals(View.GONE, info.getVisibility());
        // The logout broadcast has to be the last intent the application sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ctrip.android.view.broadcast.action.logout", sent.get(sent.size() - 1).getAction());
    }

    // MaskHelper's rules.
    @Test
    public void maskHelperRules() {
        // An 11-digit mobile keeps 3 digits at the front and 4 at the end, with 4 stars between. A
        // +86 prefix stays in front, and a 2-character input comes back unchanged.
        assertEquals("138****5678", MaskHelper.maskMobile("13812345678"));
        assertEquals("+86138****5678", MaskHelper.maskMobile("+8613812345678"));
        assertEquals("12", MaskHelper.maskMobile("12"));
        // For an email, the 6-character name keeps its first 2 and last 1 characters, with 3 stars
        // between. Text without an @ is returned as is.
        assertEquals("ab***f@x.example", MaskHelper.maskEmail("abcdef@x.example"));
        assertEquals("abcdef", MaskHelper.maskEmail("abcdef"));
        // A 16-digit card keeps 6 digits at the front and 4 at the end, with 6 stars. An
        // 18-character ID keeps 6 and 2, with 10 stars.
        assertEquals("622202******7890", MaskHelper.maskBankCard("6222021234567890"));
        assertEquals("110101**********1X", MaskHelper.maskIDNumber("11010119900101001X"));
        // A 10-character address keeps its first 6 and last 2 characters. A landline keeps its
        // area code and hides the middle of the number.
        assertEquals("abcdef**ij", MaskHelper.maskAddress("abcdefghij"));
        assertEquals("021-12***678", MaskHelper.maskLandline("021-12345678"));
        // maskCommon keeps the first character and stars the rest, so "abc" becomes "a**". Null
        // input gives null.
        assertEquals("a**", MaskHelper.maskCommon("abc"));
        assertNull(MaskHelper.maskCommon(null));
    }

    // The register jumps open the H5 container with the phone.
    @Test
    public void registerJumpsOpenContainer() {
        MainActivity main = launch(MainActivity.class, null);
        LoginJumpManager.getInstance().goToH5Register(main, "13800000001");
        // The H5 route appends the phone to an index.html#register URL. The RN route builds a
        // fixed relative path with the phone as its last parameter.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(H5Container.EXTRA_URL).endsWith("index.html#register?phone=13800000001"));
        LoginJumpManager.getInstance().goToRNRegister(main, "13800000001");
        assertEquals("/rn_register/_crn_config?CRNModuleName=RegisterRN&CRNType=1&phone=13800000001",
                shadowOf(main).getNextStartedActivity().getStringExtra(H5Container.EXTRA_URL));
    }

    /** Started activities are destroyed after each test, so their pages leave the event bus. */
    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // pages are active.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private void openLogin(Intent demoIntent) {
        demo = launch(BLoginModuleEntry$BLoginDemoActity.class, demoIntent);
        assertEquals("未登录", button().getText().toString());
        button().performClick();
        // The demo starts the login screen for a result, so the intent comes from the for-result
        // queue.
        Intent intent = shadowOf(demo).getNextStartedActivityForResult().intent;
        assertEquals(CtripBLoginActivity.class.getName(), intent.getComponent().getClassName());
        login = launch(CtripBLoginActivity.class, intent);
        // Idling applies the first page's pending fragment transaction, so that top() can find it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button button() {
        return demo.findViewById(com.trip.gourmet.R.id.login_test);
    }

    /**
     * Returns the last visible B-login page in the manager's fragment list, which is the current
     * page once earlier pages are hidden. It returns null if no such page exists.
     */
    private CtripBLoginBaseFragment top() {
        CtripBLoginBaseFragment top = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof CtripBLoginBaseFragment && !f.isHidden()) {
                top = (CtripBLoginBaseFragment) f;
            }
        }
        return top;
    }

    /**
     * getView is null before the page has a view, in which case the call throws
     * NullPointerException.
     */
    private static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /**
     * Typing does not idle the looper; only click does.
     */
    private static void type(Fragment page, int id, String value) {
        ((EditText) view(page, id)).setText(value);
    }

    private static void click(Fragment page, int id) {
        view(page, id).performClick();
        // Idling runs the work the click posted, such as page switches or dialogs, before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * top() is read again for each step, so the fields are typed into the page current at that
     * moment.
     */
    private void typeAndLogin(String account, String password) {
        type(top(), R.id.etBLoginAccount, account);
        type(top(), R.id.etBLoginPassword, password);
        click(top(), R.id.bBLoginBtn);
    }

    private static void confirmCaptcha() {
        // The latest dialog must exist and be showing, otherwise the test fails here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the target, taps "获取验证码", confirms the captcha and returns the code the server sent. */
    private String sendCode(String target) throws Exception {
        type(top(), R.id.etBLoginAccount, target);
        click(top(), R.id.tvBLoginLeft);
        confirmCaptcha();
        // The test waits for both the recorded code and the toast, so the page has handled the
        // send before the code is typed.
        await(() -> LoginEndpoints.sentCode(target) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return LoginEndpoints.sentCode(target);
    }

    /** Enters the code sent to the phone, then sets the new password and returns to the login page. */
    private void setPasswordWithCode(String mobile, String password) throws Exception {
        type(top(), R.id.etBLoginPassword, LoginEndpoints.sentCode(mobile));
        click(top(), R.id.bBLoginBtn);
        await(() -> top() instanceof CtripBLoginNewPasswordFragment);
        // On the new-password page the account field takes the password and the password field
        // takes its confirmation.
        type(top(), R.id.etBLoginAccount, password);
        type(top(), R.id.etBLoginPassword, password);
        click(top(), R.id.bBLoginBtn);
        // Returning to the exact base page signals that the new password was accepted.
        await(() -> top().getClass() == CtripBLoginBaseFragment.class);
    }

    private String nextH5Url() {
        return shadowOf(login).getNextStartedActivity().getStringExtra(H5Container.EXTRA_URL);
    }

}
