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
    public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
        if (strings != null && strings.length > 0 && permissionResults != null && permissionResults.length > 0) {
            if ("android.permission.CAMERA".equalsIgnoreCase(strings[0]) && permissionResults[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                task.plugin.startScanQRCode(task.command);
            } else {
                task.plugin.callBackToH5(task.command.getCallbackTagName(), "No Permissions", null);
            }
        }
    }

    @Override
    public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
        LogUtil.e(H5BaseUtilPlugin.TAG, "request permission error:" + s);
        task.plugin.callBackToH5(task.command.getCallbackTagName(), "No Permissions", null);
    }

}
