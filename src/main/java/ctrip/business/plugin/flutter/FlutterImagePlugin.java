/*
 * A Flutter plugin named "Images" that uploads images or videos for the Dart side. Each method
 * parses the call's JSON into the matching task's params class and starts that task tagged with
 * InvokFromPlatform.FLUTTER. The task's callback JSON is returned unchanged through
 * MethodChannel.Result.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.business.plugin.task.UploadImagesPluginTask;
import ctrip.business.plugin.task.UploadVideoPluginTask;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

@ProguardKeep
public class FlutterImagePlugin extends CTBaseFlutterPlugin {

    @Override
    public String getPluginName() {
        return "Images";
    }

    @CTFlutterPluginMethod
    public void uploadImages(Activity activity, FlutterEngine flutterEngine, JSONObject value, final MethodChannel.Result result) {
        H5BaseImagePlugin.Params params = null;
        try {
            // A null value throws on toString, and malformed JSON throws while parsing. Both are
            // caught and printed, so the task is started with null params.
            params = JSON.parseObject(value.toString(), H5BaseImagePlugin.Params.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UploadImagesPluginTask.uploadImagesWork(params, InvokFromPlatform.FLUTTER, new UploadImagesPluginTask.UploadImagesCallback() {
            @Override
            public void uploadImagesResult(JSONObject object) {
                // The reply is whatever object the upload task hands to its callback.
                result.success(object);
            }
        });
    }

    @CTFlutterPluginMethod
    public void uploadVideos(Activity activity, FlutterEngine flutterEngine, JSONObject value, final MethodChannel.Result result) {
        UploadVideoPluginTask.VideoUploadParams videoUploadParams = null;
        try {
            // Parse failures, including a null value, are caught here, so uploadVideoWork receives
            // null params.
            videoUploadParams = JSON.parseObject(value.toString(), UploadVideoPluginTask.VideoUploadParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UploadVideoPluginTask.uploadVideoWork(videoUploadParams, InvokFromPlatform.FLUTTER, new UploadVideoPluginTask.UploadVideoCallback() {
            @Override
            public void onUploadVideoResult(JSONObject object) {
                result.success(object);
            }
        });
    }

}
