/*
 * Detaches a draw listener from the decor view of the activity held by the given DrawListener;
 * DrawListener passes itself as both arguments, so it removes itself.
 */
package com.ctrip.apm.uiwatch;

import android.view.ViewTreeObserver;

class RemoveDrawListenerTask implements Runnable {
    final DrawListener drawListener;
    final ViewTreeObserver.OnDrawListener listener;

    RemoveDrawListenerTask(DrawListener drawListener,
                           ViewTreeObserver.OnDrawListener listener) {
        this.drawListener = drawListener;
        this.listener = listener;
    }

    @Override
    public void run() {
        drawListener.activity.getWindow().getDecorView().getViewTreeObserver()
                .removeOnDrawListener(listener);
    }
}
