/*
 * First step of a QR scan, run on the plugin's handler: it stores the command as the plugin's
 * urlCommand, then requests the camera permission, whose answer CameraPermissionCallback handles.
 */
package ctrip.common.hybrid;

import android.Manifest;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.view.h5.plugin.H5URLCommand;

class ScanQRCodeTask implements Runnable {
    final H5UtilPlugin plugin;
    final H5URLCommand command;

    ScanQRCodeTask(H5UtilPlugin h5UtilPlugin, H5URLCommand h5URLCommand) {
        plugin = h5UtilPlugin;
        command = h5URLCommand;
    }
    @Override
    public void run() {
        plugin.urlCommand = command;
        // With no activity, nothing is requested and the page gets no reply.
        if(plugin.h5Activity != null) {
            CTPermissionHelper.requestPermissions(plugin.h5Activity,new String[]{Manifest.permission.CAMERA},true , new CameraPermissionCallback(this));
        }
    }
}
