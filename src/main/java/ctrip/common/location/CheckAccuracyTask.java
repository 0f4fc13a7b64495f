package ctrip.common.location;

import ctrip.android.view.h5.plugin.H5URLCommand;

import org.json.JSONObject;

class CheckAccuracyTask implements Runnable {
    final H5LocatePlugin plugin;
    final H5URLCommand command;

    CheckAccuracyTask(H5LocatePlugin h5LocatePlugin, H5URLCommand h5URLCommand) {
        plugin =h5LocatePlugin;
        command = h5URLCommand;
    }
    @Override
    public void run() {
        final JSONObject jsonObject = new JSONObject();
        WifiPermissionCallback callback = new CheckAccuracyHandler(this,jsonObject);
        LocationPermissionHandlerImpl.getInstance().checkWifiLocation(plugin.h5Activity,callback);
    }
}
