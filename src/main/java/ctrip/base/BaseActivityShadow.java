/*
 * Supplies default behaviour for the ActivityShadow hooks, each of which receives the
 * CtripBaseActivity it acts for; most hooks are empty or return null. When an activity is created,
 * a debug float view may be queued through DebugFloatViewRunnable if the environment and package
 * checks allow it. The back key pops the support fragment back stack, or finishes the activity
 * once that stack is empty. onResume stores the activity in the static
 * MainApplication.currentActivity. The public dialogFragmentTags list is handed out as-is by
 * getDialogFragmentTags, so callers and onKeyDown work on one shared list.
 */
package ctrip.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import ctrip.android.basebusiness.activity.ActivityShadow;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

public class BaseActivityShadow implements ActivityShadow {
    public ArrayList<String> dialogFragmentTags = new ArrayList<>();

    /**
     * The view is shown when either the test environment is active outside an automation package,
     * or debug views are allowed in the product environment. It is skipped in only one case: the
     * environment is baolei and the package is MCD at the same time.
     */
    private void showDebugFloatView(final Activity activity) {
        if (((Env.isTestEnv() && !ctrip.android.basebusiness.env.Package.isAutomationPackage())
                || Env.canShowDebugViewForProductEnv())
                && (!Env.isBaolei() || !ctrip.android.basebusiness.env.Package.isMCDPackage())) {
            // The view is not inserted here; ThreadUtils.post queues the runnable, which adds it
            // to the activity's content view later.
            ThreadUtils.post(new DebugFloatViewRunnable(this, activity));
        }
    }

    @Override
    public Object supportBaseDataByType(int type) {
        return null;
    }

    @Override
    public void onCreate(CtripBaseActivity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(CtripBaseActivity activity, Bundle savedInstanceState) {
        showDebugFloatView(activity);
    }

    @Override
    public boolean onKeyDown(CtripBaseActivity activity, int keyCode, KeyEvent event) {
        // Returning false leaves every other key to the
        // activity's default handling.
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return false;
        }
        int size = this.dialogFragmentTags.size();
        if (size > 0) {
            int i = size - 1;
            while (i >= 0) {
                String tag = this.dialogFragmentTags.get(i);
                if (activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
                    i--;
                } else {
                    break;
                }
            }
        }
        // With nothing left on the fragment back stack, the back press closes the activity itself
        // after logging the "c_back" code; returning true stops the default back handling from
        // also running.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            LogUtil.logCode("c_back");
            activity.finishCurrentActivity();
            return true;
        }
        // A failed pop, for example when the fragment manager refuses it, is only logged; the key
        // is still reported as handled.
        try {
            activity.getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            LogUtil.e("CtripActivityShadow", "onKeyDown getSupportFragmentManager ", e);
        }
        return true;
    }

    @Override
    public void onResume(CtripBaseActivity activity) {
        // Overwritten on every resume, so it holds whichever activity resumed most recently.
        MainApplication.currentActivity = activity;
    }

    @Override
    public void saveUserRecord(CtripBaseActivity activity) {
    }

    @Override
    public void onPause(CtripBaseActivity activity) {
    }

    @Override
    public void onFinish(CtripBaseActivity activity) {
    }

    @Override
    public void onWindowFocusChanged(CtripBaseActivity activity, boolean hasFocus) {
    }

    @Override
    public Bundle onSaveInstanceState(CtripBaseActivity activity, Bundle outState) {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(CtripBaseActivity activity, Menu menu) {
    }

    @Override
    public void onPrepareOptionsMenu(CtripBaseActivity activity, Menu menu) {
    }

    @Override
    public void onOptionsMenuClosed(CtripBaseActivity activity, Menu menu) {
    }

    @Override
    public void onOptionsItemSelected(CtripBaseActivity activity, MenuItem item) {
    }

    @Override
    public void onActivityStarted(CtripBaseActivity activity) {
    }

    @Override
    public void onActivityResumed(CtripBaseActivity activity) {
    }

    @Override
    public void onActivityPaused(CtripBaseActivity activity) {
    }

    @Override
    public void goHome(CtripBaseActivity activity, int viewType) {
    }

    @Override
    public void setNeedRemoveCacheBean(boolean value) {
    }

    @Override
    public ArrayList<String> getDialogFragmentTags() {
        // Returns the live list, not a copy, so tags added by a caller are the ones onKeyDown
        // reads.
        return this.dialogFragmentTags;
    }

    @Override
    public void onActivityStopped(CtripBaseActivity activity) {
    }

    @Override
    public void onActivityDestroyed(CtripBaseActivity activity) {
    }
}
