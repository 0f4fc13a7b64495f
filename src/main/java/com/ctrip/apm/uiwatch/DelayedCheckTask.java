/*
 * Second step of the draw check, posted by PostCheckTask: with postAndDraw set it stamps the
 * post-and-draw time and then runs the scan task.
 */
package com.ctrip.apm.uiwatch;

class DelayedCheckTask implements Runnable {
    final PostCheckTask postCheckTask;

    DelayedCheckTask(PostCheckTask postCheckTask) {
        this.postCheckTask = postCheckTask;
    }

    @Override
    public void run() {
        if (postCheckTask.postAndDraw) {
            postCheckTask.uiWatcher.onPostAndDraw(postCheckTask.activity.hashCode());
            postCheckTask.scanTask.run();
        } else {
            // Otherwise no scan runs at all, and the watch is finished on this turn.
            UiWatcher.getInstance().finishWatch(postCheckTask.activity.hashCode());
        }
    }
}
