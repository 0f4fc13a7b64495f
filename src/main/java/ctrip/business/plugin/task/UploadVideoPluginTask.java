/*
 * Builds one CtripFileUploader.VideoUploadOption per path of a video request, with a MIME type
 * guessed from the file extension, and uploads the list. It answers once through the callback with
 * UploadImagesPluginTask.toJson, so pages get the same result and files shape as for pictures. An
 * empty request is answered at once with result false.
 */
package ctrip.business.plugin.task;

import android.webkit.MimeTypeMap;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Uploads the videos a page asks for and answers like the picture task.
 */
public class UploadVideoPluginTask {

    /**
     * A video upload request: the local files, the upload channel, public or not, and whether to
     * use the credential (v3) interface.
     */
    public static class VideoUploadParams {
        public List<String> filePathList;
        public String channel;
        public boolean isPublic;
        public boolean isAuthorization;
    }

    public interface UploadVideoCallback {
        void onUploadVideoResult(JSONObject object);
    }

    public static void uploadVideoWork(VideoUploadParams params, InvokFromPlatform platform, final UploadVideoCallback callback) {
        if (params == null || params.filePathList == null || params.filePathList.isEmpty()) {
            callback.onUploadVideoResult(UploadImagesPluginTask.toJson(null));
            return;
        }
        ArrayList<CtripFileUploader.VideoUploadOption> options = new ArrayList<>();
        for (String path : params.filePathList) {
            CtripFileUploader.VideoUploadOption option = new CtripFileUploader.VideoUploadOption();
            option.filePath = path;
            option.channel = params.channel;
            option.isPublic = params.isPublic;
            option.isAuthorization = params.isAuthorization;
            // The extension is taken from the path as from a URL and mapped to a MIME type; a
            // missing or unknown extension gives null and falls back to video/mp4.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
            option.mediaType = MediaType.parse(type != null ? type : "video/mp4");
            // platform must not be null; its name marks the calling side.
            option.source = platform.name();
            options.add(option);
        }
        // No extra config is passed here, unlike the picture task, which forwards its concurrency
        // flag.
        new CtripFileUploader().uploadVideoFileList(options, null, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> list) {
                callback.onUploadVideoResult(UploadImagesPluginTask.toJson(list));
            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
            }
        });
    }
}
