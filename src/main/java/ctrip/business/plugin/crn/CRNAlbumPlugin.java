/*
 * Converts between page-plugin data and the native album: a SelectAlbumParams request becomes an
 * AlbumConfig, and picked images or a video become the JSON callback payload. The JSON builders
 * never return null and give an empty array or object for missing input. They print rather than
 * throw a JSONException. logAlbumInitParam records the raw request and the calling platform as a
 * dev trace.
 */
package ctrip.business.plugin.crn;

import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The album functions shared by the page plugins: the request turned into an album config, and the
 * choice turned into the JSON the page receives.
 */
public class CRNAlbumPlugin {

    /**
     * Null params or platform are logged as empty strings, so the trace map never holds null.
     */
    public static void logAlbumInitParam(JSONObject params, InvokFromPlatform platform) {
        Map<String, Object> map = new HashMap<>();
        map.put("params", params == null ? "" : params.toString());
        map.put("platform", platform == null ? "" : platform.name());
        UBTLogUtil.logDevTrace("o_album_init_param", map);
    }

    public static AlbumConfig transToNativeAlbumConfig(SelectAlbumParams params, AlbumConfig.ViewMode mode) {
        if (params == null) {
            return null;
        }
        // A missing or non-positive count becomes 1: maxPhotoCount 0 gives 1 and 9 gives 9. Null
        // params return null, which the caller must handle.
        return new AlbumConfig().setViewMode(mode).setMaxCount(params.maxPhotoCount > 0 ? params.maxPhotoCount : 1);
    }

    public static JSONObject getCallbackImagesJsonObject(ArrayList<ImagePickerImageInfo> images) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (images != null) {
                for (ImagePickerImageInfo image : images) {
                    // Each image becomes {"imagePath","width","height"}; a null list still yields
                    // {"images":[]}.
                    array.put(new JSONObject().put("imagePath", image.imagePath).put("width", image.width).put("height", image.height));
                }
            }
            object.put("images", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getCallbackVideosJsonObject(VideoInfo video) {
        // Both overloads share videoJson, so pages get {"video":{"videoPath","duration"}} for a
        // picked or a recorded video, or {} when there is none.
        return video == null ? new JSONObject() : videoJson(video.videoPath, video.duration);
    }

    public static JSONObject getCallbackVideosJsonObject(VideoRecordOrEditInfo video) {
        return video == null ? new JSONObject() : videoJson(video.videoPath, video.duration);
    }

    private static JSONObject videoJson(String path, long duration) {
        JSONObject object = new JSONObject();
        try {
            object.put("video", new JSONObject().put("videoPath", path).put("duration", duration));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
