/* Stand-in for the key-value storage library: each domain is one SharedPreferences file (no MMKV here). */
package ctrip.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;

public class CTKVStorage {
    private static final CTKVStorage instance = new CTKVStorage();

    public static CTKVStorage getInstance() {
        return instance;
    }

    private SharedPreferences prefs(String domain) {
        return FoundationContextHolder.getContext().getSharedPreferences(domain, Context.MODE_PRIVATE);
    }

    public boolean setString(String domain, String key, String value) {
        prefs(domain).edit().putString(key, value).apply();
        return true;
    }

    public String getString(String domain, String key, String defValue) {
        try {
            return prefs(domain).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean isMMKVContainsDomain(String domain) {
        return !prefs(domain).getAll().isEmpty();
    }

    public Map<String, String> getAllStringValueFromMMKV(String domain) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs(domain).getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                values.put(e.getKey(), (String) e.getValue());
            }
        }
        return values;
    }

    public Map<String, ?> getSharedPreferencesAllKV(String domain) {
        return prefs(domain).getAll();
    }

    public String[] getMMKVAllKeys(String domain) {
        return prefs(domain).getAll().keySet().toArray(new String[0]);
    }

    public void remove(String domain, String key) {
        prefs(domain).edit().remove(key).apply();
    }

    public void removeAllKeysByDomain(String domain) {
        prefs(domain).edit().clear().apply();
    }
}
