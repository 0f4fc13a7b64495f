/*
 * Exposes three location checks to the page. Each entry point logs the raw JSON, parses it into a
 * command, reads an optional alert message from its arguments, and posts a task to mHandler. The
 * task and its callback object then send the granted flag back under the command's callback tag.
 */
package ctrip.common.location;

import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.plugin.H5BaseLocatePlugin;
import ctrip.android.view.h5.plugin.H5URLCommand;

import org.json.JSONObject;

/**
 * H5 调用定位header impl
 */
public class H5LocatePlugin extends H5BaseLocatePlugin {

    private String getCustomerAlertMessage(H5URLCommand urlCommand) {
        // A missing argument dictionary, a missing key or a parse error all yield an empty
        // message.
        String customerAlertMessage = "";
        try{
                JSONObject jsonObject = urlCommand.getArgumentsDict();
                if (jsonObject != null && jsonObject.has("customerAlertMessage")) {
                    customerAlertMessage = jsonObject.getString("customerAlertMessage");
                }
            }catch (Exception e){
                e.printStackTrace();
        }
        return customerAlertMessage;
    }

    /**
     * 该函数用于检查是否开启定位权限
     * 该函数接收一个callbackTag，用于返回定位授权的结果
     */
    @JavascriptInterface
    public void checkLocationPermission(String json) {
        writeLog(json);
        final H5URLCommand urlCommand = new H5URLCommand(json);
        String customerAlertMessage = getCustomerAlertMessage(urlCommand);
        Runnable runnable = new CheckPermissionTask(this,urlCommand,customerAlertMessage);
        mHandler.post(runnable);
    }


    @JavascriptInterface
    public void checkLocationPermissionTimeRestrict(String json) {
        writeLog(json);
        final H5URLCommand urlCommand = new H5URLCommand(json);
        Runnable runnable = new TimeRestrictPermissionTask(this,urlCommand,getCustomerAlertMessage(urlCommand));
        mHandler.post(runnable);
    }

    /**
     * 该H5接口用于：返回用户的定位权限授权情况
     */
    @JavascriptInterface
    public void checkLocationAccuracy(String json) {
        writeLog(json);
        final H5URLCommand urlCommand = new H5URLCommand(json);
        Runnable runnable = new CheckAccuracyTask(this,urlCommand,getCustomerAlertMessage(urlCommand));
        mHandler.post(runnable);
    }
}
