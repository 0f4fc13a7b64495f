/*
 * Runs on the plugin's handler for checkLocationAccuracy: it hands the activity, the page's alert
 * message and a CheckAccuracyHandler holding a fresh JSON object to LocationPermissionHandlerImpl,
 * which reports the outcome through that handler.
 */
package ctrip.common.location;

import ctrip.android.view.h5.plugin.H5URLCommand;

import org.json.JSONObject;

class CheckAccuracyTask implements Runnable {
    final H5LocatePlugin plugin;
    final H5URLCommand command;
    final String alertMessage;

    CheckAccuracyTask(H5LocatePlugin h5LocatePlugin, H5URLCommand h5URLCommand, String customerAlertMessage) {
        plugin =h5LocatePlugin;
        command = h5URLCommand;
        alertMessage = customerAlertMessage;
    }
    @Override
    public void run() {
        final JSONObject jsonObject = new JSONObject();
        WifiPermissionCallback callback = new CheckAccuracyHandler(this,jsonObject);
        LocationPermissionHandlerImpl.getInstance().checkWifiLocationWithMessage(plugin.h5Activity,callback,alertMessage);
    }
}
