/*
 * Launches the app shell under Robolectric and checks what a user meets: the consent dialog on
 * first launch, with its buttons and link, and the splash's permission request and hand-off to the
 * verification page. It also checks the MainApplication setup that runs once consent is stored.
 * Further tests load pages in H5Container and check its plugins and pageview events, the module
 * list in MainActivity, back handling, result forwarding, the debug button, and the guide shown
 * when the camera is refused. freshInstall resets the consent singleton and the user provider
 * before each test, and agree stores consent in the preferences the consent manager reads.
 */
package ctrip.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.trip.gourmet.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.base.gourmet.SplashActivity;
import ctrip.base.gourmet.privacy.BootAgreementManager;
import ctrip.business.UserProviderHolder;
import ctrip.common.hybrid.H5UtilPlugin;
import server.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * Page the splash opens, also loaded as a plain page in the container tests.
     */
    private static final String PROD_PAGE = "https://m.example/webapp/innovation_operation/verification.html?seo=0";

    @Rule
    public StubServerRule server = new StubServerRule();

    private Application app;

    @Before
    public void freshInstall() throws Exception {
        // The Robolectric application, fresh for each test.
        app = RuntimeEnvironment.getApplication();
        // The consent manager is a process singleton: a new one reads this install's preferences.
        Constructor<BootAgreementManager> c = BootAgreementManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        // The singleton lives in the nested InstanceHolder's INSTANCE field; replacing it makes
        // later getInstance calls return the new manager.
        java.lang.reflect.Field instance = Class.forName("ctrip.base.gourmet.privacy.BootAgreementManager$InstanceHolder").getField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, c.newInstance());
        // Cleared so that a non-null provider later shows the app's init has run.
        UserProviderHolder.setProvider(null);
    }

    private void idle() throws InterruptedException {
        // Ten rounds of a 20 ms pause and 200 ms of main-looper time: 200 ms real and 2 s of
        // looper time, letting background threads post results and delayed main-thread tasks run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private SplashActivity launchSplash() throws InterruptedException {
        // A launcher intent, as the system starts the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private void agree() {
        // commit rather than apply, so the flag is stored before the next launch reads it.
        app.getSharedPreferences("global_app_boot", Context.MODE_PRIVATE).edit().putBoolean("checkAppBootAgreement", true).commit();
    }

    @Test
    public void firstLaunchAsksForConsentAndAgreeRunsInit() throws Exception {
        SplashActivity splash = launchSplash();
        // With no consent stored, the splash shows the consent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.common_boot_permission_content_tv);
        Spanned text = (Spanned) content.getText();
        // The first clickable span is the privacy policy link.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        TextPaint paint = new TextPaint();
        // The link's colour is set in updateDrawState, so it is read from a paint.
        link.updateDrawState(paint);
        assertEquals(0xFFFF6600, paint.getColor());
        // Back must not close the dialog, nor may a touch outside it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // Agreeing dismisses the dialog, stores the flag and runs init, which sets the user
        // provider.
        dialog.findViewById(R.id.common_boot_permission_positive_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(app.getSharedPreferences("global_app_boot", Context.MODE_PRIVATE).getBoolean("checkAppBootAgreement", false));
        assertNotNull(UserProviderHolder.getProvider());
        // the splash goes on: it asks for the two permissions
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void disagreeEndsTheProcessAndAsksAgainNextTime() throws Exception {
        launchSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the test survives it
        // and can read the code.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Allows every other check, including restoring the previous manager in finally.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.findViewById(R.id.common_boot_permission_negative_btn).performClick();
            fail("the process should end");
        } catch (SecurityException e) {
            // Disagreeing exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Nothing was stored, so the next launch asks again.
        assertFalse(BootAgreementManager.getInstance().isAgreed());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() throws Exception {
        launchSplash();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.common_boot_permission_content_tv);
        Spanned text = (Spanned) content.getText();
        // Clicking the link starts a VIEW intent for the policy page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://contents.example/activitysetupapp/mkt/index/yszc0810", intent.getDataString());
    }

    @Test
    public void afterConsentSplashAsksPermissionsThenOpensTheVerificationPage() throws Exception {
        agree();
        SplashActivity splash = launchSplash();
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // Drops activities started so far, so the next one read is the page the splash opens.
        shadowOf(app).clearNextStartedActivities();
        // Request code 0x111 with empty results: the splash goes on whatever was granted.
        splash.onRequestPermissionsResult(0x111, new String[0], new int[0]);
        idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), page.getComponent().getClassName());
        assertEquals(PROD_PAGE, page.getStringExtra(H5Container.EXTRA_URL));
        // The splash finishes after starting the page.
        assertTrue(splash.isFinishing());

        // asked within the last two days: no new request, straight on
        splash = launchSplash();
        // The time of the last request is kept in spName_SplashActivity, which is why clearing it
        // below removes that reason to skip.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // granted: no request either
        app.getSharedPreferences("spName_SplashActivity", Context.MODE_PRIVATE).edit().clear().commit();
        // With the request record cleared, only the grants can explain why no request is made.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        splash = launchSplash();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchInitialisesWithoutDialog() throws Exception {
        // Calling onCreate with consent stored runs init directly, as on a later launch.
        agree();
        ((MainApplication) app).onCreate();
        assertNotNull(UserProviderHolder.getProvider());
        // the app's bus hosts answer; an unknown host gives null
        assertEquals(MainActivity.class, Bus.callData(null, "beston/getMainActivity"));
        assertNull(Bus.callData(null, "payment/goNext"));
        launchSplash();
        // No dialog, since consent is already stored.
        assertNull(ShadowDialog.getLatestDialog());

        // the page-render watch runs: the module list's watch is logged with the texts it saw
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        main.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        main.start().resume().visible();
        // One second of main-looper time lets the watch's delayed work run and log its entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last CTUIWatch line is the most recent watch entry.
        String watched = ShadowLog.getLogsForTag("CTUIWatch").get(ShadowLog.getLogsForTag("CTUIWatch").size() - 1).msg;
        assertTrue(watched, watched.startsWith("WatchEntry{ctrip.base.MainActivity") && watched.contains("会员登录"));
    }

    @Test
    public void h5ContainerLoadsTheUrlWithThePlugins() throws Exception {
        agree();
        ((MainApplication) app).onCreate();
        Intent intent = new Intent(app, H5Container.class).putExtra(H5Container.EXTRA_URL, PROD_PAGE);
        H5Container container = Robolectric.buildActivity(H5Container.class, intent).setup().get();
        // mWebView is cast to WebView to reach its shadow.
        ShadowWebView web = shadowOf((android.webkit.WebView) container.mWebView);
        assertEquals(PROD_PAGE, web.getLastLoadedUrl());
        // The util plugin is registered as a JavaScript interface under its TAG.
        assertNotNull(web.getJavascriptInterface(H5BaseUtilPlugin.TAG));
        // each resume logs the page: a web page under its URL without the query, a local page under its sandbox
        String local = "file://" + PackageUtil.getHybridModuleDirectoryPath("rn_food") + "/index.html?id=3";
        // A second container with a local module page; only its pageview matters.
        Robolectric.buildActivity(H5Container.class, new Intent().putExtra(H5Container.EXTRA_URL, local)).setup();
        List<String> pages = new ArrayList<>();
        // Each event is an array whose first item is the event type and second the page or action
        // name.
        for (Object[] event : UBTMobileAgent.events()) {
            if ("pageview".equals(event[0])) {
                pages.add((String) event[1]);
            }
        }
        // Exactly two pageviews in this order, one per container.
        assertEquals(Arrays.asList("https://m.example/webapp/innovation_operation/verification.html", "rn_food"), pages);
    }

    @Test
    public void moduleListOpensTheDemoScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        // Measure and layout are needed before the RecyclerView creates child views.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        // The list holds two modules, and each child is a button that opens that module's demo
        // activity.
        assertEquals(2, list.getAdapter().getItemCount());
        Button login = (Button) list.getChildAt(0);
        assertEquals("会员登录", login.getText().toString());
        login.performClick();
        assertEquals("ctrip.base.LoginModuleEntry$LoginDemoActity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(1).performClick();
        assertEquals("ctrip.base.BLoginModuleEntry$BLoginDemoActity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityShadowHandlesBackResumeResultsAndDebugButton() throws Exception {
        agree();
        ((MainApplication) app).onCreate();
        Intent page = new Intent(app, H5Container.class).putExtra(H5Container.EXTRA_URL, "about:blank");
        H5Container main = Robolectric.buildActivity(H5Container.class, page).setup().get();
        // getCurrentActivity tracks the activity just resumed.
        assertSame(main, MainApplication.getCurrentActivity());
        // production: no debug button
        ViewGroup content = main.findViewById(android.R.id.content);
        // idle gives the debug button time to be added if it would be.
        idle();
        // Outside a test environment no floating debug view is the last child of content.
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof CtripFloatDebugView);

        main.getSupportFragmentManager().beginTransaction().add(new Fragment(), "f").addToBackStack(null).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // With a fragment on the back stack, back pops it and the activity stays.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(main.isFinishing());
        int events = UBTMobileAgent.events().size();
        // With the back stack empty, back finishes the activity and logs a c_back event.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        boolean logged = false;
        // Only events logged after that key press are searched.
        for (Object[] e : UBTMobileAgent.events().subList(events, UBTMobileAgent.events().size())) {
            logged |= "c_back".equals(e[1]);
        }
        assertTrue(logged);

        Intent data = new Intent("result");
        shadowOf(main).callOnActivityResult(7, Activity.RESULT_OK, data);
        // The result is forwarded to CtripActivityResultManager, whose last result holds the data
        // Intent at index 3.
        assertSame(data, CtripActivityResultManager.getInstance().getLastResult()[3]);

        // The UAT environment makes a new activity add the floating debug view, which opens the
        // debug entry screen when clicked.
        Env.saveNetworkEnv(Env.eNetworkEnvType.UAT);
        MainActivity test = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup testContent = test.findViewById(android.R.id.content);
        View debug = testContent.getChildAt(testContent.getChildCount() - 1);
        assertTrue(debug instanceof CtripFloatDebugView);
        debug.performClick();
        assertEquals("ctrip.android.debug.activity.DebugEnterActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCameraShowsTheAppPermissionGuide() throws Exception {
        agree();
        ((MainApplication) app).onCreate();
        // 取消 reports the refusal; 设置 opens this app's settings, then reports it
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Intent intent = new Intent(app, H5Container.class).putExtra(H5Container.EXTRA_URL, "about:blank");
            H5Container page = Robolectric.buildActivity(H5Container.class, intent).setup().get();
            ShadowWebView web = shadowOf((android.webkit.WebView) page.mWebView);
            ((H5UtilPlugin) web.getJavascriptInterface(H5BaseUtilPlugin.TAG)).scanQRCode("{\"callbackTagName\":\"scan\"}");
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            // The request is answered with a denial for its own code and permissions.
            page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("请在设置中允许CAMERA权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "取消" : "设置", dialog.getButton(button).getText().toString());
            // No result goes back to the page until a button is pressed.
            assertNull(web.getLastEvaluatedJavascript());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(web.getLastEvaluatedJavascript().contains("No Permissions"));
        }
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
