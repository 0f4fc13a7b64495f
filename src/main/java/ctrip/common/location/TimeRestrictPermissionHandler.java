/*
 * Replies to checkLocationPermissionTimeRestrict once the check in LocationPermissionHandlerImpl
 * ends. Only onPermissionGranted writes granted "1"; being already prohibited, opening settings
 * and cancelling each write "0". The JSON object is the one the task created, and any exception
 * from put or from the reply is swallowed, leaving the page unanswered.
 */
package ctrip.common.location;

import org.json.JSONObject;

class TimeRestrictPermissionHandler implements SkippablePermissionCallback {
    final TimeRestrictPermissionTask task;
    final JSONObject object;

    TimeRestrictPermissionHandler(TimeRestrictPermissionTask timeRestrictPermissionTask,JSONObject jsonObject) {
        task = timeRestrictPermissionTask;
        object = jsonObject;
    }
    @Override
    public void onAlreadyProhibited() {
        try {
            object.put("granted", "0");
            task.plugin.callBackToH5(task.command.getCallbackTagName(), object);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPermissionGranted() {
        try {
            object.put("granted", "1");
            task.plugin.callBackToH5(task.command.getCallbackTagName(), object);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSettingsClicked() {
        try {
            object.put("granted", "0");
            task.plugin.callBackToH5(task.command.getCallbackTagName(), object);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCancelled() {
        try {
            object.put("granted", "0");
            task.plugin.callBackToH5(task.command.getCallbackTagName(), object);
        } catch (Exception ignored) {
        }
    }

}
