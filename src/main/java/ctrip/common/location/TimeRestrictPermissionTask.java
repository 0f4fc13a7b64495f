package ctrip.common.location;

import ctrip.android.view.h5.plugin.H5URLCommand;

import org.json.JSONObject;

class TimeRestrictPermissionTask implements Runnable {
    final H5LocatePlugin plugin;
    final H5URLCommand command;

    TimeRestrictPermissionTask(H5LocatePlugin h5LocatePlugin, H5URLCommand h5URLCommand) {
        plugin = h5LocatePlugin;
        command = h5URLCommand;
    }
    @Override
    public void run() {
        final JSONObject jsonObject = new JSONObject();
        SkippablePermissionCallback callback = new TimeRestrictPermissionHandler(this,jsonObject);
        LocationPermissionHandlerImpl.getInstance().checkLocationWithDefault(plugin.h5Activity,true,1,callback);
    }
}
