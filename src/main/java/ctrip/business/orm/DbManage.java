package ctrip.business.orm;

import android.content.Context;

/**
 * Keeps the application context for the app's databases.
 */
public class DbManage {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
