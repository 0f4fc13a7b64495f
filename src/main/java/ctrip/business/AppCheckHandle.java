/*
 * Dispatches string-encoded bridge commands to app-level actions: handle parses the input into a
 * BridgeMessage, switches on its action name, and then returns the global tracking info as JSON,
 * ends the process, writes a debug log line or shows a modal dialog on the current activity. Only
 * the getAppInfo action produces a non-empty result; every other action, an unknown name or a
 * parse failure returns an empty string. Exceptions from parsing or dispatch are caught and
 * printed, not passed to the caller.
 */
package ctrip.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.view.h5.HybridConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

public class AppCheckHandle {
    private static final String tag = "AppCheckHandle";

    /**
     * Lazy singleton: the holder class is loaded on the first call, so the instance is created
     * then, and JVM class initialisation makes that thread-safe.
     */
    public static AppCheckHandle getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static AppCheckHandle instance = new AppCheckHandle();
    }

    /**
     * Reads the keys title, content, cancelBt, okBt, okUrl and type from param; returns silently
     * when param is null or there is no current activity to attach the dialog to.
     */
    private void showAlertDialog(JSONObject param) {
        if (param == null) {
            return;
        }
        try {
            final Activity contextActivity = FoundationContextHolder.getCurrentActivity();
            if (contextActivity == null) {
                return;
            }
            String title = param.getString("title");
            String msg = param.getString("content");
            String cancelBtn = param.getString("cancelBt");
            String okBtn = param.getString("okBt");
            final String okUrl = param.getString("okUrl");
            // getIntValue gives 0 when "type" is missing, so the back key can close the dialog
            // only when type is exactly 1.
            int type = param.getIntValue("type");

            if (TextUtils.isEmpty(okBtn)) {
                okBtn = "OK";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // contextActivity and okUrl are final locals captured at build time, so the
                    // click opens the URL in the activity that was current when the dialog was
                    // shown.
                    HybridConfig.getHybridUrlConfig().openUrl(contextActivity, okUrl, "");
                }
            });
            // The negative button is added only when a label is given, so a param such as
            // {"okBt":"Go"} yields a single-button dialog.
            if (!TextUtils.isEmpty(cancelBtn)) {
                builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            AlertDialog dlg = builder.create();
            // Touches outside the dialog never close it, whatever the type.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(type == 1);
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getAppInfo() {
        return JSON.toJSONString(UBTMobileAgent.getInstance().getGlobalInfo());
    }

    /**
     * Returns the action's result string, which is empty for every action except getAppInfo.
     */
    public String handle(String paramStr) {
        String resultData = "";

        try {
            BridgeMessage baseMessage = new BridgeMessage(paramStr);
            String action = baseMessage.getAction();

            // If the first array element is null, action is null and switching on it throws; the
            // catch below then leaves the result empty.
            switch (action) {
                case "getAppInfo":
                    resultData = getAppInfo();
                    break;
                case "killApp":
                    killApp();
                    break;
                case "log":
                    if (baseMessage.getParam() != null) {
                        String messageInfo = JSON.toJSONString(baseMessage.getParam());
                        LogUtil.d(tag, messageInfo);
                    }
                    break;
                case "showDialog":
                    // A param that is not a JSON object, such as a string or array, fails this
                    // cast and is caught in handle; a null param is ignored by showAlertDialog.
                    showAlertDialog((JSONObject) baseMessage.getParam());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * Parses a JSON array string of the form ["action"] or ["action", param]; an empty input or an
     * array of any other length leaves action "" and param null, which matches no case in handle.
     */
    public static class BridgeMessage {

        private String action = "";
        private Object param = null;

        public BridgeMessage(String jsonBridge) {
            if (!TextUtils.isEmpty(jsonBridge)) {
                // Malformed JSON throws here, and handle catches the exception.
                JSONArray array = JSON.parseArray(jsonBridge);
                if (array != null) {
                    if (array.size() == 1) {
                        action = array.getString(0);
                    } else if (array.size() == 2) {
                        action = array.getString(0);
                        param = array.get(1);
                    }

                }
            }
        }

        public String getAction() {
            return action;
        }

        public Object getParam() {
            return param;
        }

    }

    /**
     * The dev trace and the debug log are written before killProcess because no code runs after
     * the process ends.
     */
    public void killApp() {
        UBTLogUtil.logDevTrace("o_dynamicAppCheck_KillApp", null);
        LogUtil.d(tag, "FATAL EXCEPTION Kill App By AppCheck");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
