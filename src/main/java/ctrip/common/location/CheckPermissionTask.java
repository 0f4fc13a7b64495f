/*
 * Answers the page's checkLocationPermission call on the plugin's handler. If fine location is
 * already granted, it replies granted "1" at once. Otherwise LocationPermissionHandlerImpl asks
 * the user, showing the page's alert message, and CheckPermissionJob replies when that ends.
 */
package ctrip.common.location;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import ctrip.android.view.h5.plugin.H5URLCommand;

import org.json.JSONException;
import org.json.JSONObject;

class CheckPermissionTask implements Runnable {
    final H5LocatePlugin plugin;
    final H5URLCommand command;
    final  String alertMessage;


    CheckPermissionTask(H5LocatePlugin h5LocatePlugin, H5URLCommand h5URLCommand, String customerAlertMessage) {
        plugin =h5LocatePlugin;
        command = h5URLCommand;
        alertMessage = customerAlertMessage;
    }
    @Override
    public void run() {
        final JSONObject jsonObject = new JSONObject();
        //获取定位权限
        final int locationPermissionStatus = PermissionChecker.checkSelfPermission(plugin.h5Activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // PermissionChecker can also return a denied or app-op-denied status; every status other
        // than granted takes the prompting path.
        if( locationPermissionStatus == PackageManager.PERMISSION_GRANTED) {
            try {
                jsonObject.put("granted", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is sent even if put failed, in which case it carries an empty object.
            plugin.callBackToH5(command.getCallbackTagName(), jsonObject);
        }else {
            CheckPermissionJob permissionJob = new CheckPermissionJob(this,jsonObject);
            LocationPermissionHandlerImpl.getInstance().checkLocation(plugin.h5Activity,true, permissionJob,alertMessage);
        }
    }
}
