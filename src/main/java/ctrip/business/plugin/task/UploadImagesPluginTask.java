/*
 * Turns a page's picture upload request into one CtripFileUploader.ImageUploadOption per path,
 * uploads them as a list and reports the whole batch once through the callback. toJson builds the
 * answer and is shared with the video task, so both give the same shape. The callback runs once
 * per call: synchronously for an empty request, otherwise when the uploader calls complete.
 */
package ctrip.business.plugin.task;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the pictures a page asks for and answers with one JSON object: "result" (all uploaded)
 * and "files", one entry per picture.
 */
public class UploadImagesPluginTask {

    public interface UploadImagesCallback {
        void uploadImagesResult(JSONObject object);
    }

    public static void uploadImagesWork(H5BaseImagePlugin.Params params, InvokFromPlatform platform, final UploadImagesCallback callback) {
        // An empty request is answered at once with result false and an empty files array.
        if (params == null || params.filePathList == null || params.filePathList.isEmpty()) {
            callback.uploadImagesResult(toJson(null));
            return;
        }
        List<CtripFileUploader.ImageUploadOption> options = new ArrayList<>();
        for (String path : params.filePathList) {
            CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
            option.filePath = path;
            option.channel = params.channel;
            option.isPublic = params.isPublic;
            option.isNeedOriginalImage = params.needOriginalImage;
            if (params.maxSize > 0) {
                // Kilobytes become bytes, so 500 gives 512000; 0 or less keeps the uploader's
                // default in the option.
                option.maxSize = params.maxSize * 1024;
            }
            // platform must not be null here; its name tags each upload with the calling side.
            option.source = platform.name();
            options.add(option);
        }
        CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
        extraConfig.isConcurrent = params.isConcurrent;
        new CtripFileUploader().uploadImageFileList(options, extraConfig, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> list) {
                callback.uploadImagesResult(toJson(list));
            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
            }
        });
    }

    static JSONObject toJson(List<CtripFileUploader.UploadResultInfo> list) {
        JSONObject object = new JSONObject();
        try {
            JSONArray files = new JSONArray();
            // Starts false for a null or empty list, so "result" is true only when there was at
            // least one file and every uploadResult is true.
            boolean allUploaded = list != null && !list.isEmpty();
            if (list != null) {
                for (CtripFileUploader.UploadResultInfo info : list) {
                    allUploaded &= info.uploadResult;
                    JSONObject file = new JSONObject();
                    file.put("localFilePath", info.localFilePath);
                    file.put("remoteFilePath", info.remoteFilePath);
                    file.put("remoteFileName", info.remoteFileName);
                    file.put("uploadResult", info.uploadResult);
                    // The JSON key errorReason takes its value from the erroReason field.
                    file.put("errorReason", info.erroReason);
                    if (info.resultJSONObject != null && info.resultJSONObject.has("video")) {
                        // Passes through the video object of the server response when present.
                        file.put("video", info.resultJSONObject.get("video"));
                    }
                    files.put(file);
                }
            }
            object.put("result", allUploaded);
            object.put("files", files);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
