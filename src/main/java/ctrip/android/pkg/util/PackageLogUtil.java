/*
 * Sends package events to the UBT dev trace. The share-work event has no data. Each install sends
 * the model's name, id and version, with an empty error string on success, and the event name
 * tells success from failure.
 */
package ctrip.android.pkg.util;

import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class PackageLogUtil {

    public static void logShareWorkEnabel() {
        UBTLogUtil.logDevTrace("o_pkg_share_work_enable", null);
    }

    public static void logInstallResult(PackageModel model, Error error) {
        Map<String, Object> data = new HashMap<>();
        data.put("productName", model.productName);
        data.put("pkgId", model.getPkgId());
        data.put("version", model.version);
        data.put("error", error == null ? "" : error.toString());
        UBTLogUtil.logDevTrace(error == null ? "o_pkg_install_success" : "o_pkg_install_fail", data);
    }
}
