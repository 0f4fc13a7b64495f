/*
 * Tracks per-key thread states in one static concurrent map shared by all callers. A cancel state
 * is never stored: setting it removes the key, and a missing or empty key reads as cancelled.
 */
package ctrip.business;

import ctrip.foundation.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class ThreadStateManager {
    private static ConcurrentHashMap<String, ThreadStateEnum> states = new ConcurrentHashMap<>();

    private static ThreadStateEnum getState(String key) {
        return StringUtil.emptyOrNull(key) ? null : states.get(key);
    }

    public static boolean isThreadStateCancel(String key) {
        ThreadStateEnum state = getState(key);
        return state == null || state == ThreadStateEnum.cancel;
    }

    public static void removeThreadState(String key) {
        if (!StringUtil.emptyOrNull(key)) {
            states.remove(key);
        }
    }

    /**
     * An empty key or a null state is ignored, so the stored state stays as it was.
     */
    public static void setThreadState(String key, ThreadStateEnum state) {
        if (!StringUtil.emptyOrNull(key) && state != null) {
            if (state == ThreadStateEnum.cancel) {
                removeThreadState(key);
            } else {
                states.put(key, state);
            }
        }
    }
}
