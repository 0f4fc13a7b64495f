/*
 * Stand-in for the crash-report library: keeps the app's provider and, on an uncaught exception, writes a
 * crash record (files/crash/crash_<time>.json) before handing the exception on to the previous handler.
 */
package ctrip.android.crash;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class CtripCrashManager {
    private static CrashContextProvider provider;
    private static File recordDir;
    private static String crashAppId;

    public static void init(Context context, String appId, CtripCrashConfig config, CrashContextProvider contextProvider) {
        provider = contextProvider;
        recordDir = new File(context.getFilesDir(), "crash");
        crashAppId = appId;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof RecordingHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new RecordingHandler(current));
        }
    }

    private static class RecordingHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        RecordingHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            try {
                JSONObject record = new JSONObject();
                record.put("appId", crashAppId);
                record.put("time", System.currentTimeMillis());
                record.put("thread", thread.getName());
                record.put("stack", Log.getStackTraceString(e));
                if (provider != null) {
                    record.put("clientID", provider.getClientID());
                    record.put("userId", provider.getUserId());
                    record.put("sourceId", provider.getSourceId());
                    record.put("foreground", provider.isAppOnForeground());
                }
                recordDir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(recordDir, "crash_" + System.currentTimeMillis() + ".json"))) {
                    out.write(record.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception ignored) {
                // the record is best effort; the exception still goes on below
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
