/*
 * Shows a full-screen splash image, makes sure the boot privacy agreement has been accepted, may
 * ask for storage and phone-state permissions, and then opens a web page and closes itself.
 * onCreate runs initSplash either at once or from the agreement callback. Separately, onResume
 * starts a worker that posts MSG_NEXT_STEP to mHandler. The handler checks mPermissionFinished
 * every 50 ms, so the jump waits until the permission step ends. That step ends when every
 * permission is granted, when a request was made recently, or when the permission result comes
 * back. Requests are throttled by a timestamp kept in private shared preferences.
 */
package ctrip.base.gourmet;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.trip.gourmet.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.MainApplication;
import ctrip.base.gourmet.privacy.BootAgreementManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.TaskController;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends CtripBaseActivity {
    /**
     * Request code that onRequestPermissionsResult matches; results for any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 0x111;
    private static final String WRITE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PHONE_PERMISSION = "android.permission.READ_PHONE_STATE";

    /**
     * Preferences file and key that hold the epoch-millisecond time of the last permission
     * request.
     */
    private final static String spName_SplashActivity = "spName_SplashActivity";
    private final static String spKey_lastTimeRequestPermissions = "lastTimeRequestPermissions";
    private static final String TAG = "SplashActivity";

    /**
     * Becomes true once the permission step is over; until then mHandler keeps re-posting
     * MSG_NEXT_STEP.
     */
    private boolean mPermissionFinished;

    /**
     * Guards onResume so the starter runnable is launched only once per activity instance, even
     * after later resumes.
     */
    private boolean bIsStarting;
    private ImageView bgImage;
    private boolean bStart;
    private static final int MSG_NEXT_STEP = 0x10005;
    private static final long STAY_TIME = 100;

    private List<String> permissions;
    private List<String> permissionsToRequest = new ArrayList<>();

    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; permissions are asked for again only when the last
     * request is more than this far away.
     */
    private static final long intervalForRequestPermissions = 2 * 24 * 60 * 60 * 1000;//2天为间隔请求权限

    /**
     * splash为静态图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passes null instead of savedInstanceState, so the base class gets no restored state.
        super.onCreate(null);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);//全面屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Class<? extends WindowManager.LayoutParams> wmClass = lp.getClass();
            try {
                // Set by reflection to the platform's short-edges cutout mode,
                // so the image draws under a notch. Any failure is only logged and the splash
                // carries on.
                Field layoutInDisplayCutoutMode = wmClass.getDeclaredField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setAccessible(true);
                layoutInDisplayCutoutMode.set(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);//挖孔屏
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                LogUtil.e("splash", e);
            }
        }
        // If the activity is not the root of its task and was started by a launcher MAIN intent,
        // the app's task already exists, so the splash finishes before any layout is set.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);
        // Without earlier consent the dialog is shown from a posted runnable, and doInit runs
        // before initSplash only on that path; mPermissionFinished stays false until then, so the
        // polling started in onResume just waits.
        if (BootAgreementManager.getInstance().isAgreed()) {
            initSplash();
        } else {

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    BootAgreementManager.getInstance().requestAgreement(SplashActivity.this, new BootAgreementManager.AgreementCallback() {
                        @Override
                        public void onAgreed() {
                            MainApplication.getInstance().doInit();
                            initSplash();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending MSG_NEXT_STEP and MESSAGE_JUMP messages, so neither the 50 ms polling nor
        // the page jump runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initSplash() {
        // The image view must be looked up first, because setupSplashChannelImage sets its
        // background.
        bgImage = this.findViewById(R.id.splash_bg_image);
        setupSplashChannelImage();
        checkPermissionsIfNeeded();
    }

    private void requestPermissions(int requestCode) {
        LogUtil.d(TAG, "requestPermissions");
        // permissionsToRequest was filled by the last allPermissionsGranted call, so this has to
        // run after that check.
        String[] permissionArray = new String[permissionsToRequest.size()];
        permissionsToRequest.toArray(permissionArray);
        PermissionsDispatcher.requestPermissions(this, requestCode, permissionArray);

        // 存储检查权限时间
        SharedPreferences settings = this.getSharedPreferences(spName_SplashActivity, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(spKey_lastTimeRequestPermissions, System.currentTimeMillis());
        editor.apply();
    }

    private void checkPermissionsIfNeeded() {
        LogUtil.d(TAG, "checkPermissionsIfNeeded");
        // The list is rebuilt on each call, and allPermissionsGranted iterates over it.
        permissions = Arrays.asList(WRITE_PERMISSION, PHONE_PERMISSION);
        if (allPermissionsGranted()) {
            LogUtil.d(TAG, "allPermissionsGranted");
            mPermissionFinished = true;
        } else {


            SharedPreferences settings = this.getSharedPreferences(spName_SplashActivity, MODE_PRIVATE);
            // No stored time means permissions were never requested before, so the request is made
            // at once.
            if (settings.contains(spKey_lastTimeRequestPermissions)) {
                long currentTime = System.currentTimeMillis();
                long lastTime = settings.getLong(spKey_lastTimeRequestPermissions, currentTime);
                // Math.abs also counts a clock set back as elapsed time; a request one day ago
                // gives 86,400,000 ≤ 172,800,000, so no request is made and the step ends, while
                // three days ago gives 259,200,000 and a new request.
                boolean check = Math.abs(currentTime - lastTime) <= intervalForRequestPermissions;
                LogUtil.d(TAG, "checkPermissions check with currentTime = " + currentTime + ", lastTime = " + lastTime + ", Math.abs(currentTime - lastTime) <= intervalForRequestPermissions ? " + (check ? "是" : "否"));
                if (check) {
                    LogUtil.d(TAG, "don't need checkPermissions");
                    mPermissionFinished = true;
                } else {
                    requestPermissions(REQUEST_CODE);
                }
            } else {
                requestPermissions(REQUEST_CODE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // The call refreshes permissionsToRequest, and the step ends whatever the user
                // chose.
                allPermissionsGranted();
                this.mPermissionFinished = true;
                break;
            default:
                break;
        }
    }

    private void checkPermissionAndStartLocate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void setupSplashChannelImage() {
        bgImage.setBackgroundResource(R.drawable.background_splash);
    }

    /**
     * Bound to the looper of the thread that constructs the activity (the main thread), so both
     * messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_STEP:
                    // Re-posts itself every 50 ms until the permission step is done, then moves
                    // on.
                    if (!mPermissionFinished) {
                        LogUtil.d(TAG, "mPermissionFinished " + mPermissionFinished);
                        this.sendEmptyMessageDelayed(MSG_NEXT_STEP, 50);
                    } else {
                        nextStep();
                    }
                    break;
                case MESSAGE_JUMP:
                    // Picks the test or production page via Env.isTestEnv, opens it, and then
                    // finishes the splash so Back does not return to it.
                    CtripH5Manager.openUrl(SplashActivity.this, Env.isTestEnv() ? "https://m.uat.example/webapp/innovation_operation/verification.html?seo=0"
                            : "https://m.example/webapp/innovation_operation/verification.html?seo=0", "", false);
                    SplashActivity.this.finish();

                    break;
                default:
                    break;
            }
        }
    };
    private static final int MESSAGE_JUMP = 0x900;

    private void nextStep() {
        // Waits STAY_TIME (100 ms) before MESSAGE_JUMP fires.
        mHandler.sendEmptyMessageDelayed(MESSAGE_JUMP, STAY_TIME);
    }

    private boolean allPermissionsGranted() {
        // Clears and then refills permissionsToRequest with each permission not yet granted,
        // returning true only when none are missing; with both granted the list ends up empty.
        permissionsToRequest.clear();
        boolean isAllGranted = true;
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                permissionsToRequest.add(permission);
            }
        }
        return isAllGranted;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!bIsStarting) {
            bIsStarting = true;
            TaskController.get().executeRunnableOnThread(new Runnable() {
                @Override
                public void run() {
                    // bStart is set before it is checked, so the body posts MSG_NEXT_STEP once and
                    // the loop ends; the handler does any further waiting.
                    while (!bStart) {
                        bStart = true;
                        mHandler.sendEmptyMessage(MSG_NEXT_STEP);
                        if (!bStart) {
                            try {
                                LogUtil.d(TAG, "Thread.sleep " + STAY_TIME + ";");
                                Thread.sleep(STAY_TIME);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    LogUtil.d(TAG, System.currentTimeMillis() + "");
                }
            });
        }
    }
}
