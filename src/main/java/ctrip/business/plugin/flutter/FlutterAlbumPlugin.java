/*
 * A Flutter plugin named "Photo" that opens the native album picker in image, video or mixed mode.
 * Each public method passes its mode to one shared routine. That routine parses the call's JSON
 * into SelectAlbumParams and converts it with CRNAlbumPlugin.transToNativeAlbumConfig. It then
 * starts AlbumCore and answers the MethodChannel.Result with JSON built by the CRNAlbumPlugin
 * helpers.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.CRNAlbumPlugin;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

import org.json.JSONObject;

@ProguardKeep
public class FlutterAlbumPlugin extends CTBaseFlutterPlugin {

    @Override
    public String getPluginName() {
        // This name is also the error code sent back when a call arrives without arguments.
        return "Photo";
    }

    @CTFlutterPluginMethod
    public void selectImage(Activity activity, FlutterEngine flutterEngine, JSONObject value, final MethodChannel.Result result) {
        selectAlbumsFlutter(activity,flutterEngine,value,result, AlbumConfig.ViewMode.IMG);
    }

    @CTFlutterPluginMethod
    public void selectVideo(Activity activity, FlutterEngine flutterEngine, JSONObject value, final MethodChannel.Result result) {
        selectAlbumsFlutter(activity,flutterEngine,value,result, AlbumConfig.ViewMode.VIDEO);
    }

    @CTFlutterPluginMethod
    public void selectImageAndVideo(Activity activity, FlutterEngine flutterEngine, JSONObject value, final MethodChannel.Result result) {
        selectAlbumsFlutter(activity,flutterEngine,value,result, AlbumConfig.ViewMode.MULTI);
    }

    private void selectAlbumsFlutter(Activity activity, FlutterEngine flutterEngine, JSONObject value, final MethodChannel.Result result, AlbumConfig.ViewMode mode) {
        // Logging runs before the null check, so null requests are logged too. A null value
        // is answered with an error.
        CRNAlbumPlugin.logAlbumInitParam(value, InvokFromPlatform.FLUTTER);
        if (value == null) {
            result.error(getPluginName(), "no params", null);
            return;
        }

        SelectAlbumParams inputParams = null;
        // A parse failure is swallowed and leaves inputParams null, which is still passed to
        // transToNativeAlbumConfig.
        try {
            inputParams = JSON.parseObject(value.toString(), SelectAlbumParams.class);
        } catch (Exception ignored) {}
        AlbumConfig config = CRNAlbumPlugin.transToNativeAlbumConfig(inputParams, mode);

        // When either is null the method returns without calling result, so the Flutter call gets
        // no reply.
        if (activity == null || config == null) {
            return;
        }

        // result gets the chosen images or video; cancel and record answer null. The filter
        // callback leaves it unanswered.
        AlbumCore.create(config).start(activity, new AlbumSelectedCallback() {
            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> images) {
                result.success(CRNAlbumPlugin.getCallbackImagesJsonObject(images));
            }

            @Override
            public void imageSelectedCancel() {
                result.success(null);
            }

            @Override
            public void videoSelected(VideoInfo video) {
                result.success(CRNAlbumPlugin.getCallbackVideosJsonObject(video));
            }

            @Override
            public void videoSelectedCancel() {
                result.success(null);
            }

            @Override
            public void videoSelectedRecord() {
                result.success(null);
            }

            @Override
            public void videoRecordOrEditSelected(VideoRecordOrEditInfo info) {
                // Record-or-edit info is serialised through the same helper used for picked
                // videos.
                result.success(CRNAlbumPlugin.getCallbackVideosJsonObject(info));
            }

            @Override
            public void imageFilterSelected(ImagePickerImageInfo originalInfo, ImagePickerImageInfo filteredInfo) {
            }
        });
    }
}
