/*
 * Draw listener that scheduleScan attaches to an activity's decor view: on a draw it records the
 * draw time, then posts a task that detaches this listener.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.view.ViewTreeObserver;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

class DrawListener implements ViewTreeObserver.OnDrawListener {
    final Activity activity;

    DrawListener(UiWatcher watcher,
                 Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDraw() {
        LogUtil.e("UIWatch", "onDrawListener");
        UiWatcher.getInstance().onDrawn(activity.hashCode());
        // Removal is deferred because the view tree observer rejects removing a draw listener
        // while it is dispatching onDraw.
        ThreadUtils.post(new RemoveDrawListenerTask(this, this));
    }
}
