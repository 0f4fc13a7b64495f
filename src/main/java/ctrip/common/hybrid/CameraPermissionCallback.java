/*
 * Receives the outcome of the camera permission request made by ScanQRCodeTask and routes it: a
 * grant starts the scan through the task's plugin, while a denial or a request error sends "No
 * Permissions" back to the page under the command's callback tag.
 */
package ctrip.common.hybrid;

import android.content.pm.PackageManager;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.foundation.util.LogUtil;

class CameraPermissionCallback implements CTPermissionHelper.CTPermissionCallback{
    final ScanQRCodeTask task;

    CameraPermissionCallback(ScanQRCodeTask task) {
        this.task = task;
    }

    @Override
    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
        // Only the first permission and its result are read; if either array is null or empty, no
        // reply reaches the page at all.
        if (permissions != null && permissions.length > 0 && permissionResults != null && permissionResults.length > 0) {
            if ("android.permission.CAMERA".equalsIgnoreCase(permissions[0]) && permissionResults[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                task.plugin.startScanQRCode(task.command);
            } else {
                task.plugin.callBackToH5(task.command.getCallbackTagName(), "No Permissions", null);
            }
        }
    }

    @Override
    public void onPermissionsError(String info, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
        LogUtil.e(H5BaseUtilPlugin.TAG, "request permission error:" + info);
        task.plugin.callBackToH5(task.command.getCallbackTagName(), "No Permissions", null);
    }

}
