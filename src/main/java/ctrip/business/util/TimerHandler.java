package ctrip.business.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One handler on its own thread: posted tasks run one at a time, in order.
 */
public class TimerHandler extends Handler {

    private static TimerHandler instance;

    private TimerHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    public static synchronized TimerHandler getInstance() {
        if (instance == null) {
            HandlerThread thread = new HandlerThread("TimerHandler");
            thread.start();
            instance = new TimerHandler(thread);
        }
        return instance;
    }
}
