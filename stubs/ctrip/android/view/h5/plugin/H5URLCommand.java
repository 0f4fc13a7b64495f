// Stand-in for the H5 container's command: the JSON a page passes to a plugin method.
package ctrip.android.view.h5.plugin;

import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

/** Parses {"callbackTagName": "...", "arguments": {...}}; a missing part stays empty. */
public class H5URLCommand {
    private JSONObject arguments = new JSONObject();
    private String callbackTagName = "";

    public H5URLCommand(String json) {
        try {
            JSONObject command = new JSONObject(json);
            callbackTagName = command.optString("callbackTagName");
            JSONObject args = command.optJSONObject("arguments");
            if (args != null) {
                arguments = args;
            }
        } catch (Exception e) {
            LogUtil.e("bad H5 command: " + json);
        }
    }

    public JSONObject getArgumentsDict() {
        return arguments;
    }

    public String getCallbackTagName() {
        return callbackTagName;
    }
}
