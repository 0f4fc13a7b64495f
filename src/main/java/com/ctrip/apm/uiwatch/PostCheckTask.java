/*
 * First step of the draw check: scheduleScan posts it to the decor view, and when it runs it only
 * queues a DelayedCheckTask through ThreadUtils, which then reads the fields held here.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;

import ctrip.foundation.util.threadUtils.ThreadUtils;

class PostCheckTask implements Runnable {
    final UiWatcher uiWatcher;
    final boolean postAndDraw;
    final Activity activity;
    final Runnable scanTask;

    PostCheckTask(UiWatcher watcher,
                  boolean postAndDraw,
                  Activity activity,
                  Runnable scanTask) {
        this.uiWatcher = watcher;
        this.postAndDraw = postAndDraw;
        this.activity = activity;
        this.scanTask = scanTask;
    }

    @Override
    public void run() {
        ThreadUtils.post(new DelayedCheckTask(this));
    }
}
