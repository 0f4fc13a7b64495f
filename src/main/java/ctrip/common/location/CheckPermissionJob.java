/*
 * Receives the result of the location permission prompt started by CheckPermissionTask and replies
 * under the command's callback tag: granted "1" on a grant, "0" when the user opens settings or
 * cancels.
 */
package ctrip.common.location;

import org.json.JSONObject;

class CheckPermissionJob implements PermissionResultCallback {
    final CheckPermissionTask task;
    final JSONObject object;

    CheckPermissionJob(CheckPermissionTask checkPermissionTask,JSONObject jsonObject) {
        task = checkPermissionTask;
        object = jsonObject;
    }
    @Override
    public void onPermissionGranted() {
        try {
            // Any exception from put or from the reply is ignored, so the page may get no answer.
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
