// Stand-in for the base-business library's activity hooks, run by CtripBaseActivity.
package ctrip.android.basebusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public interface ActivityShadow {
    Object supportBaseDataByType(int type);

    void onCreate(CtripBaseActivity activity, Bundle savedInstanceState);

    void onActivityCreated(CtripBaseActivity activity, Bundle savedInstanceState);

    boolean onKeyDown(CtripBaseActivity activity, int keyCode, KeyEvent event);

    void onResume(CtripBaseActivity activity);

    void saveUserRecord(CtripBaseActivity activity);

    void onPause(CtripBaseActivity activity);

    void onFinish(CtripBaseActivity activity);

    void onWindowFocusChanged(CtripBaseActivity activity, boolean hasFocus);

    Bundle onSaveInstanceState(CtripBaseActivity activity, Bundle outState);

    void onCreateOptionsMenu(CtripBaseActivity activity, Menu menu);

    void onPrepareOptionsMenu(CtripBaseActivity activity, Menu menu);

    void onOptionsMenuClosed(CtripBaseActivity activity, Menu menu);

    void onOptionsItemSelected(CtripBaseActivity activity, MenuItem item);

    void onActivityStarted(CtripBaseActivity activity);

    void onActivityResumed(CtripBaseActivity activity);

    void onActivityPaused(CtripBaseActivity activity);

    void goHome(CtripBaseActivity activity, int viewType);

    void setNeedRemoveCacheBean(boolean value);

    ArrayList<String> getDialogFragmentTags();

    void onActivityStopped(CtripBaseActivity activity);

    void onActivityDestroyed(CtripBaseActivity activity);

    default void onActivityResult(CtripBaseActivity activity, int requestCode, int resultCode, Intent data) {
    }
}
