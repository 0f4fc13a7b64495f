// Stand-in for the foundation library's thread helpers: main-looper Handler and one background executor.
package ctrip.foundation.util.threadUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadUtils-bg");
        t.setDaemon(true);
        return t;
    });
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ThreadUtils-timer");
        t.setDaemon(true);
        return t;
    });
    private static Handler mainHandler;

    static synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(wrap(runnable));
    }

    public static void runOnIOThread(Runnable runnable) {
        BACKGROUND.execute(wrap(runnable));
    }

    public static void runOnTimerThread(Runnable runnable, long delayMillis) {
        TIMER.schedule(wrap(runnable), delayMillis, TimeUnit.MILLISECONDS);
    }

    public static String getStackTraceString(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        if (elements != null) {
            for (StackTraceElement element : elements) {
                sb.append(element).append('\n');
            }
        }
        return sb.toString();
    }

    private static Runnable wrap(Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                Log.e("ThreadUtils", "background task failed", t);
            }
        };
    }
}
