package ctrip.base.commoncomponent.language;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

public class ComponentLanguageManager {

    /**
     * The string resource named by the data's key, in the app's current language; the data's
     * default text when there is none.
     */
    public static String getLanguageText(ComponentLanguageData data) {
        if (data == null) {
            return "";
        }
        Context context = FoundationContextHolder.getContext();
        int id = context == null ? 0 : context.getResources().getIdentifier(data.key, "string", context.getPackageName());
        return id == 0 ? data.defaultText : context.getString(id);
    }
}
