package com.ctrip.apm.uiwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.view.h5.view.H5Container;
import ctrip.base.HybridConfigInitializer;
import ctrip.business.AppCheckHandle;
import ctrip.business.AppStateFlag;
import ctrip.business.AppUsageLogger;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UiWatchTest {

    public static class ContentPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (String text : new String[]{"Braised pork belly", "Noodle soup"}) {
                TextView view = new TextView(this);
                view.setText(text);
                layout.addView(view);
            }
            setContentView(layout);
        }
    }

    public static class EmptyPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    public static class PhotoPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new ImageView(this));
        }
    }

    @UIWatchIgnore
    public static class IgnoredPage extends ContentPage {
    }

    public static class H5Page extends ContentPage {
    }

    public static class CrnPage extends EmptyPage {
    }

    public static class FlutterPage extends EmptyPage {
    }

    private final List<WatchEntry> results = new ArrayList<>();
    private int checks;

    @Before
    public void setUp() {
        CTUIWatch.getInstance().setPageClasses(Collections.singleton(H5Page.class),
                Collections.singleton(CrnPage.class), Collections.singleton(FlutterPage.class));
        CTUIWatch.getInstance().init(RuntimeEnvironment.getApplication(), new WatchCallback() {
            @Override
            public void startCheck() {
                checks++;
            }

            @Override
            public void callback(WatchEntry entry) {
                results.add(entry);
            }
        });
    }

    @Test
    public void watchFinishesWhenTwoTextsShow() {
        ActivityController<ContentPage> controller = Robolectric.buildActivity(ContentPage.class).create();
        // Robolectric draws no frames: the first frame's draw callback is dispatched here
        controller.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        Activity page = controller.start().resume().visible().get();
        idle(Duration.ofMillis(500));

        assertEquals(1, results.size());
        WatchEntry entry = results.get(0);
        assertEquals(ContentPage.class.getName(), entry.getClassName());
        assertEquals("Native", entry.getPageType());
        assertNull(entry.getErrorType());
        assertTrue(entry.getStartTime() > 0);
        assertTrue(entry.getFinishTime() >= entry.getPostAndDrawTime());
        assertTrue(entry.getDrawTime() >= entry.getStartTime());
        assertTrue(entry.getPostAndDrawTime() >= entry.getStartTime());
        assertEquals("Noodle sou_,_Braised po_,_", entry.getExtParams().get("scanTexts"));
        assertEquals(2, entry.getTextViewCount());
        assertFalse(UiWatcher.isWatching(page));
    }

    @Test
    public void watchedViewClassFinishesTheWatchWithoutTexts() {
        UiWatcher.watchedViewClasses.add(ImageView.class);
        try {
            Robolectric.buildActivity(PhotoPage.class).setup();
            idle(Duration.ofMillis(500));
        } finally {
            UiWatcher.watchedViewClasses.remove(ImageView.class);
        }

        assertEquals(1, results.size());
        assertNull(results.get(0).getErrorType());
        assertEquals(1, results.get(0).getImageCount());
    }

    @Test
    public void ignoredPageIsNotWatched() {
        Activity page = Robolectric.buildActivity(IgnoredPage.class).setup().get();
        idle(Duration.ofMillis(500));

        assertEquals(0, checks);
        assertTrue(results.isEmpty());
        assertFalse(UiWatcher.isWatching(page));
    }

    @Test
    public void pageTypesFollowTheirClasses() {
        Robolectric.buildActivity(H5Page.class, new Intent().putExtra(H5Container.EXTRA_URL, "https://m.example/menu")).setup();
        Activity flutter = Robolectric.buildActivity(FlutterPage.class).setup().get();
        idle(Duration.ofMillis(500));

        // the H5 page waits for its layout, then its texts finish it; a Flutter page is finished by Flutter
        assertEquals(1, results.size());
        assertEquals("H5", results.get(0).getPageType());
        assertEquals("https://m.example/menu", results.get(0).getUrl());
        assertEquals("Flutter", UiWatcher.getInstance().getEntry(flutter.hashCode()).getPageType());
        UiWatcher.getInstance().finishWatchAt(flutter.hashCode(), 42);
        assertEquals(42, results.get(1).getFinishTime());
    }

    @Test
    public void watchWithoutContentTimesOutAfter15Seconds() {
        Robolectric.buildActivity(EmptyPage.class).setup();
        idle(Duration.ofSeconds(14));
        assertTrue(results.isEmpty());
        idle(Duration.ofSeconds(2));

        assertEquals(1, results.size());
        assertEquals("check-time-out", results.get(0).getErrorType());
        assertEquals("", results.get(0).getExceptionPage());
    }

    @Test
    public void loadFailuresEndTheWatch() {
        Activity page = Robolectric.buildActivity(CrnPage.class).setup().get();
        idle(Duration.ofMillis(300));
        CTUIWatch.getInstance().onCrnLoadFail(page);
        Activity h5 = Robolectric.buildActivity(H5Page.class, new Intent().putExtra(H5Container.EXTRA_URL, "https://m.example/menu")).setup().get();
        UiWatcher.getInstance().onH5LoadFail(h5);

        assertEquals("CRN", results.get(0).getPageType());
        assertEquals("crn-load-fail", results.get(0).getErrorType());
        assertEquals("H5", results.get(1).getPageType());
        assertEquals("h5-load-fail", results.get(1).getErrorType());
    }

    @Test
    public void leavingThePageEndsTheWatch() {
        ActivityController<EmptyPage> controller = Robolectric.buildActivity(EmptyPage.class).setup();
        idle(Duration.ofMillis(300));
        controller.pause();

        assertEquals(1, results.size());
        assertEquals("user-leave-page", results.get(0).getErrorType());
    }

    @Test
    public void appInfoCommandReturnsUbtGlobalInfo() {
        UBTMobileAgent.getInstance().setGlobalVars(Collections.<String, Object>singletonMap("appId", "5230"));

        String info = AppCheckHandle.getInstance().handle("[\"getAppInfo\"]");

        assertEquals("5230", JSON.parseObject(info).getString("appId"));
        assertEquals("", AppCheckHandle.getInstance().handle("not a command"));
        assertEquals("", AppCheckHandle.getInstance().handle("[\"showDialog\", 5]"));
    }

    @Test
    public void showDialogCommandShowsDialogOnCurrentScreen() {
        HybridConfigInitializer.initHybridConfig();
        Robolectric.buildActivity(EmptyPage.class).setup();

        assertEquals("", AppCheckHandle.getInstance().handle("[\"showDialog\", {\"title\":\"Update\",\"content\":\"New menu\","
                + "\"okBt\":\"Go\",\"cancelBt\":\"Later\",\"okUrl\":\"https://m.example/menu\"}]"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(dialog).getTitle());
        assertEquals("New menu", shadowOf(dialog).getMessage());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.example/menu", opened.getStringExtra(H5Container.EXTRA_URL));

        AppCheckHandle.getInstance().handle("[\"showDialog\", {\"title\":\"Notice\",\"type\":1}]");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void logCommandRecordsItsMessage() {
        AppCheckHandle.getInstance().handle("[\"log\", {\"message\":\"menu shown\"}]");

        assertEquals("{\"message\":\"menu shown\"}", ShadowLog.getLogsForTag("AppCheckHandle").get(0).msg);
    }

    @Test
    public void killAppCommandLogsAndEndsTheProcess() {
        AppCheckHandle.getInstance().handle("[\"killApp\"]");

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("o_dynamicAppCheck_KillApp", lastEvent()[1]);
    }

    @Test
    public void usageIsSentAsMetric() {
        Map<String, String> extra = Collections.singletonMap("page", "home");
        AppUsageLogger.getInstance().logUsage(12.5, extra);

        Object[] event = lastEvent();
        assertEquals("app_usage_cid", event[1]);
        assertEquals(12.5, ((Object[]) event[2])[0]);
        assertSame(extra, ((Object[]) event[2])[1]);
    }

    @Test
    public void threadStatesReadBackAndMissingOnesAreCancelled() {
        ThreadStateManager.setThreadState("upload", ThreadStateEnum.running);
        assertFalse(ThreadStateManager.isThreadStateCancel("upload"));
        ThreadStateManager.setThreadState("upload", ThreadStateEnum.cancel);
        assertTrue(ThreadStateManager.isThreadStateCancel("upload"));
        ThreadStateManager.setThreadState("pay", ThreadStateEnum.running);
        ThreadStateManager.removeThreadState("pay");
        assertTrue(ThreadStateManager.isThreadStateCancel("pay"));
        assertTrue(ThreadStateManager.isThreadStateCancel(""));
    }

    @Test
    public void stateFlagAndBusinessBean() throws Exception {
        assertFalse(AppStateFlag.getInstance().isEnabled());
        CtripBusinessBean bean = new CtripBusinessBean();
        bean.setCacheKey("menu_1");
        bean.setDataBody(new byte[]{1, 2});

        CtripBusinessBean copy = (CtripBusinessBean) bean.clone();

        assertEquals("menu_1", copy.cacheKey());
        assertSame(bean.getDataBody(), copy.getDataBody());
        assertEquals(-1, copy.cachedSerializedSize);
    }

    private static Object[] lastEvent() {
        List<Object[]> events = UBTMobileAgent.events();
        return events.get(events.size() - 1);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
