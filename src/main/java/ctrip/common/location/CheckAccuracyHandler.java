/*
 * Answers the page's checkLocationAccuracy call once the Wi-Fi location check ends, writing
 * granted "1" into the shared JSON object only when Wi-Fi connects, and "0" when the user opens
 * settings or cancels.
 */
package ctrip.common.location;

import org.json.JSONObject;

class CheckAccuracyHandler implements WifiPermissionCallback {
    final CheckAccuracyTask task;
    final JSONObject object;

    CheckAccuracyHandler(CheckAccuracyTask checkAccuracyTask,JSONObject jsonObject) {
        task = checkAccuracyTask;
        object = jsonObject;
    }

    @Override
    public void onWifiConnected() {
        try {
            // Errors from put or from the reply are swallowed, which leaves the page unanswered.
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
