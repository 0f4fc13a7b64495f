/*
 * Handles the open event of the debug float view by starting the debug entry activity named by
 * class string, using the activity the runnable holds as the context.
 */
package ctrip.base;

import android.content.Intent;

import ctrip.android.basebusiness.debug.CtripFloatDebugView;

class DebugFloatViewOpenListener implements CtripFloatDebugView.OnOpenListener {
    final DebugFloatViewRunnable runnable;

    DebugFloatViewOpenListener(DebugFloatViewRunnable debugFloatViewRunnable) {
        this.runnable = debugFloatViewRunnable;
    }

    @Override
    public void onOpen() {
        Intent intent = new Intent();
        // A class name string is used instead of a class reference, so the target activity is
        // resolved only when the intent is started.
        intent.setClassName(this.runnable.activity, "ctrip.android.debug.activity.DebugEnterActivity");
        this.runnable.activity.startActivity(intent);
    }
}
