package ctrip.business.imageloader.util;

import ctrip.foundation.util.LogUtil;

public class LogDelegateUtil {

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
