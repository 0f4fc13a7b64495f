package ctrip.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.sp.SharedPreferenceUtil;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: Robolectric creates MainApplication from the manifest, this
 * launches the MAIN/LAUNCHER activity of a fresh install, starts every activity the app asks for, lets
 * the main looper run, then prints each window's activity and visible texts and saves a screenshot of
 * each under target/screens/. With -Dstart.consented=true it is a later launch, after the user agreed on an
 * earlier one. The stand-in server runs on this machine and the test_soa_base_url
 * setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        SharedPreferenceUtil.putString("test_soa_base_url", server.url());
        System.out.println("stand-in server: " + server.url());
        if (Boolean.getBoolean("start.consented")) {
            // a later launch: the user agreed on an earlier one, so the application initialises at once
            RuntimeEnvironment.getApplication().getSharedPreferences("global_app_boot", Context.MODE_PRIVATE).edit()
                    .putBoolean("checkAppBootAgreement", true).commit();
            RuntimeEnvironment.getApplication().onCreate();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // the first launcher activity in the manifest's order
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                launch.getPackage(), PackageManager.GET_ACTIVITIES).activities) {
            for (ResolveInfo launcher : launchers) {
                if (launch.getComponent() == null && launcher.activityInfo.name.equals(info.name)) {
                    launch.setClassName(info.packageName, info.name);
                }
            }
        }
        List<Activity> activities = new ArrayList<>();
        Intent next = launch;
        for (int step = 0; step < 40; step++) {
            if (next != null && next.getComponent() != null) {
                activities.add(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            } else if (next != null) {
                System.out.println("asked for: " + next);
            }
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        for (Activity activity : activities) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                System.out.println("window " + activity.getClass().getName() + " (finished)");
                continue;
            }
            report(activity.getClass().getName(), activity.getWindow().getDecorView(), new File(dir, (++n) + "-" + activity.getClass().getSimpleName() + ".png"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                report("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView(), new File(dir, (++n) + "-dialog.png"));
            }
        }
        server.stop();
    }

    private static void report(String name, View root, File png) throws Exception {
        System.out.println("window " + name);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
