// Stand-in for the base-business library's timing probe: start/end pairs per thread, logged.
package ctrip.android.basebusiness.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

public class Tick {
    private static final ThreadLocal<Deque<Object[]>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    public static void start(String name) {
        STACK.get().push(new Object[]{name, SystemClock.elapsedRealtime()});
    }

    public static void end() {
        Object[] top = STACK.get().poll();
        if (top != null) {
            Log.d("Tick", top[0] + " took " + (SystemClock.elapsedRealtime() - (Long) top[1]) + " ms");
        }
    }
}
