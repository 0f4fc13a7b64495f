// Stand-in for the foundation library's app facts.
package ctrip.foundation.util;

import android.app.ActivityManager;
import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

public class AppInfoUtil {
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True while one of the app's activities is resumed.
     */
    public static boolean isAppOnForeground() {
        return FoundationContextHolder.hasResumedActivity();
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
