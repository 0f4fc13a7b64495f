/*
 * Turns the bus's scan result into the page's callback: a null code with a non-null first result
 * counts as success and sends {"keyWords": result}, while any other outcome sends an empty JSON
 * object.
 */
package ctrip.common.hybrid;

import ctrip.android.bus.BusObject;

import org.json.JSONException;
import org.json.JSONObject;

class ScanQRCodeResultListener implements BusObject.AsyncCallResultListener {
    final ScanQRCodeBusTask task;

    ScanQRCodeResultListener(ScanQRCodeBusTask task) {
        this.task = task;
    }

    @Override
    public void asyncCallResult(String code, Object... result) {
        JSONObject jsonObject = new JSONObject();
        if (code == null && result != null && result[0] != null) {
            try {
                jsonObject.put("keyWords", result[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without a command there is no callback tag, so nothing is sent.
        if(task.command != null) {
            task.plugin.callBackToH5(task.command.getCallbackTagName(), jsonObject);
        }
    }
}
