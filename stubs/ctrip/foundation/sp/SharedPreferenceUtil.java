// Stand-in for the foundation library's preference helper: one real SharedPreferences file.
package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class SharedPreferenceUtil {
    private static final String FILE = "foundation_shared_prefs";

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
