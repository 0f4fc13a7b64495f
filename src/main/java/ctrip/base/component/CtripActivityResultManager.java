package ctrip.base.component;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the results of the app's activities (through ActivityResultShadow) and keeps the last one.
 */
public class CtripActivityResultManager {
    private static final CtripActivityResultManager INSTANCE = new CtripActivityResultManager();
    private Object[] lastResult;

    public static CtripActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lastResult = new Object[]{activity, requestCode, resultCode, data};
    }

    /**
     * {activity, requestCode, resultCode, data} of the last result, or null.
     */
    public Object[] getLastResult() {
        return lastResult;
    }
}
