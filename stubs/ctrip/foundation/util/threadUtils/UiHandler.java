// Stand-in for the foundation library's main-thread handler.
package ctrip.foundation.util.threadUtils;

public class UiHandler {
    public static void post(Runnable runnable) {
        ThreadUtils.post(runnable);
    }
}
