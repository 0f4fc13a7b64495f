/*
 * Runs on the plugin's handler for checkLocationPermissionTimeRestrict: it wraps a fresh JSON
 * object in a TimeRestrictPermissionHandler and calls checkLocationWithFlags with the activity,
 * the fixed arguments true and 1, and the page's alert message.
 */
package ctrip.common.location;

import ctrip.android.view.h5.plugin.H5URLCommand;

import org.json.JSONObject;

class TimeRestrictPermissionTask implements Runnable {
    final H5LocatePlugin plugin;
    final H5URLCommand command;
    final String alertMessage;

    TimeRestrictPermissionTask(H5LocatePlugin h5LocatePlugin, H5URLCommand h5URLCommand, String customerAlertMessage) {
        plugin = h5LocatePlugin;
        command = h5URLCommand;
        alertMessage = customerAlertMessage;
    }
    @Override
    public void run() {
        final JSONObject jsonObject = new JSONObject();
        SkippablePermissionCallback callback = new TimeRestrictPermissionHandler(this,jsonObject);
        LocationPermissionHandlerImpl.getInstance().checkLocationWithFlags(plugin.h5Activity,true,1,callback,alertMessage);
    }
}
