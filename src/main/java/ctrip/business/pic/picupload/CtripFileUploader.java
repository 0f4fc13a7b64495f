/*
 * Uploads lists of images, videos or audio files to an upload service and reports each file's
 * result, and then the whole list's results, to one caller callback. Each public list method turns
 * its options into UploadItem objects and passes them to internalUploadFileList, which starts
 * either every item at once or only the first. Each item then asks for a token, may compress an
 * image into a temp folder, reads the file into memory and posts it; UploadResponseCallback routes
 * the answer into DefaultInternalUploadListener. That listener runs on the UI handler, appends to
 * mInternalResultList, calls complete once the list holds one entry per item, and in sequential
 * mode starts the next index. mCallBack, mCancelled, mUploadTags and mInternalResultList belong to
 * the instance, so a new list call replaces the callback and clears earlier results, and cancelAll
 * affects whatever is still running.
 */
package ctrip.business.pic.picupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.ProgressRequestListener;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.commoncomponent.util.CCFileStorageManagerUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

public class CtripFileUploader {
    private final String TAG = "CtripFileUploader";

    /**
     * Both clients are obtained from CtripHTTPClientV2.getInstance(); only the tags of upload
     * POSTs are kept in mUploadTags, so cancelAll can cancel those but not token or offset
     * requests.
     */
    private static CtripHTTPClientV2 mUploadClient = CtripHTTPClientV2.getInstance();
    private static CtripHTTPClientV2 mTokenClient = CtripHTTPClientV2.getInstance();
    /**
     * Read once when the class loads and sent as the clientid query value of every token request.
     */
    private static final String clientId = ClientID.getClientID();
    /**
     * Host variant shared by all instances: it stays empty until the first constructor loads it
     * from preferences and is then reused; getUrl switches to the alternate production host only
     * when it equals "B".
     */
    private static String mUploadHostABTest="";
        /**
         * Caller settings for one image; uploadImageFileList copies them into an UploadItem and
         * ignores a null entry.
         */
        public static  class ImageUploadOption {
        public String channel;
        public String filePath;
        public boolean isPublic;
        /**
         * The constructor always overwrites this initial value, so the limit depends on the
         * network type at the moment the option is built.
         */
        public int maxSize = 200 * 1024;
        public boolean needExif;
        public boolean needRotate = true;
        public boolean isNeedOriginalImage; // 是否需要原始图片 默认否
        public String source;
        public String ext;
        public String biztype;
        /**
         * Appended to the upload URL as "&" followed by this text, with no encoding; for example
         * "w=100" becomes "&w=100".
         */
        public String urlSuffix;

        public ImageUploadOption() {
            // WIFI gives 700 * 1024 = 716800; any other network gives 204800. On 2G,
            // uploadImageFileList ignores this value and the item keeps its own default.
            if ("WIFI".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                maxSize = 700 * 1024;
            } else {
                maxSize = 200 * 1024;
            }
        }
    }
    /**
     * When isAuthorization is set, the video URLs use the v3 path and the "/v1-compatible"
     * endpoints, and the POST carries an Authorization header; mediaType is sent as the
     * Content-Type header.
     */
    public static class VideoUploadOption {
        public String channel;
        public String filePath;
        public boolean isPublic;
        public MediaType mediaType;
        public boolean isAuthorization;
        public String source;
        public String ext;
        public String biztype;
    }

    /**
     * Settings used by uploadAudioFileList; mediaType is taken as given because only image items
     * have their type detected from the file.
     */
    public static class FileUploadOption {
        public String channel;
        public String filePath;
        public boolean isPublic;
        public MediaType mediaType;
    }
    /**
     * isConcurrent starts every item at once instead of one after another; every ubtMap entry is
     * copied into each metric map this uploader logs.
     */
    public static class ExtraConfig {
        public boolean isConcurrent;
        public HashMap<String, String> ubtMap;

        public ExtraConfig() {
        }
    }

    /**
     * Result for one file. On success it carries the remote path and name plus any video metadata
     * from the response; on failure uploadResult is false and erroReason holds the logged failure
     * text.
     */
    public static class UploadResultInfo {
        public double duration;
        public String localFilePath;
        public String remoteFileName;
        public String remoteFilePath;
        /**
         * Marked transient, so serializers that honor the modifier leave the raw response object
         * out.
         */
        public transient JSONObject resultJSONObject;
        public boolean uploadResult;
        public String erroReason;
        public String codec;
        public int bitrate;
        public int width;
        public int height;
        public double fps;

        public UploadResultInfo() {
        }
    }
    /**
     * process is called once per file, success or failure; complete gets the results in the order
     * they finished, or null when there was nothing to upload.
     */
    public interface UploadFileListCallBack {
        public void complete(ArrayList<UploadResultInfo> list);

        void process(UploadResultInfo uploadResultInfo);
    }

    /**
     * Detected with instanceof in onProgress; only callbacks that implement this interface receive
     * byte counts.
     */
    public interface UploadFileListProgressCallBack extends  UploadFileListCallBack {
         void  uploadFileProgress(UploadResultInfo result, long sizeUploaded, long fileSize);
    }

    /**
     * Chooses the URL path in getUrl, the headers in uploadImage and the "mode" log field.
     */
    enum FileType {
        IMAGE,
        AUDIO,
        VIDEO
    }
    /**
     * Bytes of one file plus the query values for posting it. offset and size mark the slice to
     * send; OffsetRetryCallback changes them and passes the same object back into uploadImage to
     * resume.
     */
    static class UploadPayload {
        String channel;
        byte[] data;
        long size;
        String publicFlag;
        MediaType mediaType;
        int offset;
        String token;
        boolean isAuthorization;
        Map authParams;
        String urlSuffix;
        /**
         * Each offset answer received while resuming is added here; because the same payload
         * travels through every retry, the list keeps growing and OffsetRetryCallback stops at
         * three entries.
         */
        final ArrayList<String> retryResults = new ArrayList<>();

        private UploadPayload() {
        }
    }
    /**
     * Internal per-file state built from an option and changed during the upload: mediaType for
     * images, reducedFilePath, fileSizeKb, startTime and retryCount.
     */
    static class UploadItem {
        String biztype;
        String channel;
        String ext;
        MediaType mediaType;
        String filePath;
        FileType type;
        boolean isPublic;
        /**
         * Read only when an image is compressed; on 2G uploadImageFileList leaves this at 204800
         * whatever the caller asked for.
         */
        int maxSize = 200 * 1024;
        boolean needExif;

        private UploadItem() {
        }

        /**
         * 获取 token 失败后的重试次数
         */
        int retryCount = 0;
        // 文件压缩后的路径
        String reducedFilePath;
        /**
         * Bytes read divided by 1024.0, for example 204800 bytes gives 200.0; it stays 0 until the
         * file has been read, and any value under 1 makes the logging code measure the file on
         * disk again.
         */
        double fileSizeKb;
        /**
         * Set just before the first POST of the item; per-item duration is measured from it, and
         * the whole-list duration from the startTime of item 0.
         */
        long startTime;
        String urlSuffix;
        /**
         * Only image items copy this from their option; video and audio items leave it false.
         */
        boolean needRotate;
        /**
         * Video items get an empty map and image and audio items leave it null; it becomes the
         * payload's authParams and is merged into every base log map.
         */
        Map extraParams;
        boolean isNeedOriginalImage;
        boolean isAuthorization;
        String source;



    }
     /**
      * index always refers to a position in the items list that is passed along with it, which is
      * how each result is tied back to its UploadItem.
      */
     interface InternalUploadListener {
        void onSuccess(ArrayList<UploadItem> items, ExtraConfig extraConfig, UploadResultInfo uploadResultInfo, int index);

        void onFailure(Response response, Exception exc, ArrayList<UploadItem> items, ExtraConfig extraConfig, int index);

        void onProgress(ArrayList<UploadItem> items, long uploadedBytes, long totalBytes, int index);
    }
    /**
     * Used for both the token and the offset GET: onSuccess receives the raw body text and the
     * HTTP status code.
     */
    static interface ServerCallback {
        public void onSuccess(String result, int code);

        public void onError(Response response, Exception exc);


    }
    //默认连接超时120秒
    private  int DEFAULT_TIMEOUT = 120000;
    private  final int DEFAULT_RETRY_TIMES = 3;
    /**
     * One extra token request per item: retryCount goes from 0 to 1 on the first failure, and a
     * second failure is reported.
     */
    private  final int DEFAULT_TOKEN_RETRY_TIMES = 1;
    /**
     * Compressed copies are written here as thumbnail_<index>_<name>; the path is static, so
     * cleanUp removes the copies made by every instance.
     */
    private static String TEMP_FOLDER = CCFileStorageManagerUtil.getTempMediaPath() + "pickertemp_upload";
    /**
     * Set by cancelAll and cleared when a list starts; each callback checks it so that answers
     * arriving after a cancel are dropped. It is package-private so UploadResponseCallback can
     * read it.
     */
    boolean mCancelled;
    /**
     * Holds the tag of every upload POST, retries included, until cancelAll cancels and clears
     * them.
     */
    private ArrayList<String> mUploadTags;
    private boolean isUploading ;
    private UploadFileListCallBack mCallBack;
    /**
     * Results in completion order; setUploadingStatus clears it both when a list starts and when
     * it ends.
     */
    private ArrayList<UploadResultInfo> mInternalResultList ;


    /**
     * On any network other than "2G" the timeout drops to 30000 ms, so the longer default applies
     * only on 2G; the host variant is also loaded here before any URL is built.
     */
    public CtripFileUploader() {
        mUploadTags = new ArrayList();
        this.mInternalResultList = new ArrayList();
        this.isUploading = false;
        if (!"2G".equals(NetworkStateUtil.getNetworkTypeInfo())) {
            this.DEFAULT_TIMEOUT = 30000;
        }
           getUploadHostABResult(FoundationContextHolder.getContext());

    }

    /**
     * Returns at once when another instance has already loaded the value; otherwise it reads
     * "HomeABResult" and uses "A" when the key is missing.
     */
    private void getUploadHostABResult(Context context) {
        if(!StringUtil.emptyOrNull(mUploadHostABTest)){
            return;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("HomeABResult", Context.MODE_PRIVATE);
        mUploadHostABTest= sp.getString("uploadHostABTest", "A");
    }

    /**
     * A null or empty list calls complete(null) right away on the caller's thread. Null options
     * are skipped, and if every option is null the empty list reaches internalUploadFileList,
     * which also calls complete(null).
     */
    public void uploadImageFileList(List<ImageUploadOption> optionList, ExtraConfig extraConfig, UploadFileListCallBack callBack) {
        this.mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (this.mCallBack != null) {
                this.mCallBack.complete(null);
                return;
            }
            return;
        }
        ArrayList<UploadItem> tmpList = new ArrayList<>();
        Iterator<ImageUploadOption> it = optionList.iterator();
        while (it.hasNext()) {
            ImageUploadOption imgOption = it.next();
            if (imgOption != null) {
                UploadItem item = new UploadItem();
                item.filePath = imgOption.filePath;
                item.needRotate = imgOption.needRotate;
                item.channel = imgOption.channel;
                item.isPublic = imgOption.isPublic;
                // Off 2G the caller's limit is used, and a zero or negative value falls back to
                // 204800; on 2G the item keeps its default of 204800.
                if (!"2G".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                    item.maxSize = imgOption.maxSize > 0 ? imgOption.maxSize : 200 * 1024;
                }
                item.needExif = imgOption.needExif;
                item.isNeedOriginalImage = imgOption.isNeedOriginalImage;
                item.type = FileType.IMAGE;
                item.source=imgOption.source;
                item.ext=imgOption.ext;
                item.biztype=imgOption.biztype;
                item.urlSuffix=imgOption.urlSuffix;
                tmpList.add(item);
            }
        }
        // A null config means sequential uploads with no extra log fields.
        if (extraConfig == null) {
            extraConfig = new ExtraConfig();
        }
        internalUploadFileList(tmpList, extraConfig);
    }

    /**
     * Video items are posted unchanged: no compression, mediaType straight from the option, and
     * the Crc header computed in uploadImage.
     */
    public void uploadVideoFileList(ArrayList<VideoUploadOption> optionList, ExtraConfig extraConfig, UploadFileListCallBack callBack) {
        this.mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (this.mCallBack != null) {
                this.mCallBack.complete(null);
                return;
            }
            return;
        }
        ArrayList<UploadItem> tmpList = new ArrayList<>();
        Iterator<VideoUploadOption> it = optionList.iterator();
        while (it.hasNext()) {
            VideoUploadOption item = it.next();
            if (item != null) {
                UploadItem reqItem = new UploadItem();
                reqItem.filePath = item.filePath;
                reqItem.channel = item.channel;
                reqItem.isPublic = item.isPublic;
                reqItem.mediaType = item.mediaType;
                reqItem.type = FileType.VIDEO;
                reqItem.isAuthorization = item.isAuthorization;
                // An empty map rather than null, so the payload's authParams and the log merge
                // always get a map for video items.
                reqItem.extraParams = new HashMap();
                reqItem.source=item.source;
                reqItem.ext=item.ext;
                reqItem.biztype=item.biztype;
                tmpList.add(reqItem);
            }
        }
        if (extraConfig == null) {
            extraConfig = new ExtraConfig();
        }
        internalUploadFileList(tmpList, extraConfig);
    }

    /**
     * Audio items are posted unchanged, with FileType.AUDIO selecting the voice URLs; source, ext
     * and biztype are not copied, so those log fields stay null.
     */
    public void uploadAudioFileList(ArrayList<FileUploadOption> optionList, ExtraConfig extraConfig, UploadFileListCallBack callBack) {
        this.mCallBack = callBack;
        if (optionList == null || optionList.size() == 0) {
            if (this.mCallBack != null) {
                this.mCallBack.complete(null);
                return;
            }
            return;
        }
        ArrayList<UploadItem> tmpList = new ArrayList<>();
        Iterator<FileUploadOption> it = optionList.iterator();
        while (it.hasNext()) {
            FileUploadOption option = it.next();
            if (option != null) {
                UploadItem item = new UploadItem();
                item.filePath = option.filePath;
                item.channel = option.channel;
                item.isPublic = option.isPublic;
                item.mediaType = option.mediaType;
                item.type = FileType.AUDIO;
                tmpList.add(item);
            }
        }
        if (extraConfig == null) {
            extraConfig = new ExtraConfig();
        }
        internalUploadFileList(tmpList, extraConfig);
    }

    /**
     * Shared entry for all three list methods. The results list and the cancel flag are reset
     * before any request starts, because the callbacks append to that list and check that flag;
     * the start metric is logged after the requests are fired and takes its base fields from the
     * first item.
     */
    private void internalUploadFileList(ArrayList<UploadItem> optionList, ExtraConfig extraConfig) {
        if (optionList.isEmpty()) {
            if (this.mCallBack != null) {
                this.mCallBack.complete(null);
            }
            return;
        }
        // Starting and stopping both clear mInternalResultList, so results left from an earlier
        // list can never count toward this one.
        setUploadingStatus(true);
        resetCancelledFlag();
        // With three items in concurrent mode, indexes 0, 1 and 2 all start now; in sequential
        // mode only index 0 starts, and the listener starts 1 after 0's result has been handled.
        if (extraConfig.isConcurrent) {
            for (int i = 0; i < optionList.size(); i++) {
                uploadImageFile(false, optionList, extraConfig, getInternalUploadCallBack(), i);
            }
        } else {
            uploadImageFile(false, optionList, extraConfig, getInternalUploadCallBack(), 0);
        }
        HashMap map = new HashMap();
        HashMap<String, String> ubtMap = extraConfig.ubtMap;
        if (ubtMap != null) {
            for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // Counts only the items built from non-null options.
        map.put("img_count", String.valueOf(optionList.size()));
        map.putAll(getLogBaseMap(optionList.get(0)));
        UBTLogUtil.logMetric("o_img_upload", Double.valueOf(0), map);
    }


    private void resetCancelledFlag() {
        this.mCancelled = false;
    }

    /**
     * Both start and stop clear the shared list; complete has already been given a copy by the
     * time the stop call clears it.
     */
    private void setUploadingStatus(boolean isUpload) {
        this.isUploading = isUpload;
        if (this.mInternalResultList != null) {
            this.mInternalResultList.clear();
        } else {
            this.mInternalResultList = new ArrayList<>();
        }
    }
    private InternalUploadListener getInternalUploadCallBack() {
        return new DefaultInternalUploadListener();
    }



    /**
     * Starts one item of any file type. isRetry is true only when the token is requested again,
     * which keeps the start metric from being logged twice. A token leads to
     * internalUploadImageFile, and a token failure is retried once before the item is reported as
     * failed.
     */
    private void uploadImageFile(boolean isRetry, final ArrayList<UploadItem> optionList, final ExtraConfig extraConfig, final InternalUploadListener callBack, final int index) {
        HashMap dMap = new HashMap();
        final UploadItem item = optionList.get(index);
        if (item != null && !isRetry) {
            HashMap<String, String> ubtMap = extraConfig.ubtMap;
            if (ubtMap != null) {
                for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                    dMap.put(entry.getKey(), entry.getValue());
                }
            }
            dMap.putAll(getLogBaseMap(item));
            UBTLogUtil.logMetric("o_single_img_upload", Double.valueOf(0), dMap);
        }
        getToken(item.type, item, new ServerCallback() {
            @Override
            public void onSuccess(String resultStr, int statusCode) {
                if (!CtripFileUploader.this.mCancelled) {
                    // The whole response body is used as the token without parsing; if the upload
                    // was cancelled in the meantime the item stops here.
                    CtripFileUploader.this.internalUploadImageFile(optionList, extraConfig, new String(resultStr), callBack, index);
                    LogUtil.d("CtripFileUploader", "getToken success");
                }
            }

            @Override
            public void onError(Response response, Exception e) {
                // First failure: retryCount 0 < 1, so it becomes 1 and the token is requested
                // again with isRetry true. Second failure: 1 < 1 is false, so onFailure is called,
                // unless the upload has been cancelled.
                if (item.retryCount < DEFAULT_TOKEN_RETRY_TIMES) {
                    item.retryCount++;
                    CtripFileUploader.this.uploadImageFile(true, optionList, extraConfig, callBack, index);
                    LogUtil.d("CtripFileUploader", "getToken retry:" + item.retryCount);
                    return;
                }
                if (e != null) {
                    e.printStackTrace();
                }
                LogUtil.d("CtripFileUploader", "getToken failed");
                if (callBack != null && !CtripFileUploader.this.mCancelled) {
                    callBack.onFailure(response, e, optionList, extraConfig, index);
                }
            }
        });
    }

    /**
     * The token URL is the base from getUrl plus "gettoken", with "/v1-compatible" added for
     * authorized items, then the client id and a millisecond timestamp. A cancelled upload drops
     * the answer without calling back, and an exception while reading the body turns into onError
     * carrying the raw response.
     */
    private void getToken(FileType type, final UploadItem item, final ServerCallback callback) {
        String tokenUrl = "gettoken";
        if (item.isAuthorization) {
            tokenUrl = tokenUrl + "/v1-compatible";
        }
        String fullUrl = getUrl(type, item.isAuthorization) + tokenUrl + "?clientid=" + clientId + "&ts=" + System.currentTimeMillis();
        mTokenClient.asyncGetWithTimeout(fullUrl, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure error) {
                if (callback != null && !mCancelled) {
                    callback.onError(null, error.getException());
                }
                LogUtil.d("CtripFileUploader", "getToken failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (mCancelled) {
                    return;
                }
                try {
                    String resultString = response.getResponseString();
                    if (callback != null) {
                        callback.onSuccess(resultString, response.getResponse().code());
                    }
                    LogUtil.d("CtripFileUploader", "getToken Success !");
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(response.getResponse(), e);
                    }
                    e.printStackTrace();
                    LogUtil.d("CtripFileUploader", "getToken Success ===> Exception !");
                }
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * Picks the base URL from the file type and network environment: FAT and UAT have fixed hosts,
     * and every other environment uses the host chosen by the variant. Video uses "v3" when isAuth
     * is set and "v1" otherwise. Each base ends with "/" so callers can append the endpoint name;
     * a null type returns an empty string.
     */
    private static String getUrl(FileType type, boolean isAuth) {
        Env.eNetworkEnvType envType = Env.getNetworkEnvType();
        String retUrl = "";
        String host="http://upload-a.example";
        if("B".equals(mUploadHostABTest)){
            host="http://upload-b.example";
        }
        if (type == FileType.IMAGE) {
            switch (envType) {
                case FAT:
                    retUrl = "http://image-upload.fat.example/image/v1/api/";
                    break;
                case UAT:
                    retUrl = "http://image-upload.uat.example/image/v1/api/";
                    break;
                default:
                    retUrl =host+"/image/v1/api/";
                    break;
            }
        } else if (type == FileType.AUDIO) {
            switch (envType) {
                case FAT:
                    retUrl = "http://voice-upload.fat.example/voice/v1/api/";
                    break;
                case UAT:
                    retUrl = "http://voice-upload.uat.example/voice/v1/api/";
                    break;
                default:
                    retUrl =host+"/voice/v1/api/";
                    break;
            }
        } else if (type == FileType.VIDEO) {
            String apiVersion = isAuth ? "v3" : "v1";
            switch (envType) {
                case FAT:
                    retUrl = "http://video-upload.fat.example/video/" + apiVersion + "/api/";

                    break;
                case UAT:
                    retUrl = "http://video-upload.uat.example/video/" + apiVersion + "/api/";

                    break;
                default:
                    retUrl = host+"/video/" + apiVersion + "/api/";
                    break;
            }
        }
        return retUrl;
    }
    /**
     * For images the media type is read from the file's own header, replacing item.mediaType.
     * Unless the original is requested, JPEG and PNG files are compressed to the temp folder, and
     * the original path is used again if compression throws or returns nothing. The chosen file is
     * then read fully into memory and the payload is filled for a first POST that starts at offset
     * 0 and covers the whole length.
     */
    private void internalUploadImageFile(ArrayList<UploadItem> optionList, ExtraConfig extraConfig, String token, InternalUploadListener callBack, int index) {
        UploadItem item = optionList.get(index);
        String isPublic = item.isPublic ? "1" : "0";
        String filePath = item.filePath;
        MediaType mediaType = item.mediaType;
        if (item.type == FileType.IMAGE) {
            mediaType = getMediaType(filePath);
            item.mediaType = mediaType;
        }
        // A GIF yields image/gif and is sent uncompressed; a file whose type cannot be detected
        // yields null and is also sent as it is.
        if (!item.isNeedOriginalImage && mediaType != null && "image".equals(mediaType.type()) && ("jpeg".equals(mediaType.subtype()) || "png".equals(mediaType.subtype()))) {
            String targetFileName = getFileName(filePath);
            // For index 2 and "/a/b/photo.jpg" the output is TEMP_FOLDER +
            // "/thumbnail_2_photo.jpg"; the index prefix keeps same-named files at different
            // positions from writing to the same path.
            String outPath = TEMP_FOLDER + "/thumbnail_" + index + "_" + targetFileName;
            String reducedPath = null;
            try {
                reducedPath = ImagePickerUtil.compressImageByScaleSize(item.filePath, outPath, item.maxSize, item.needExif, item.needRotate);
            } catch (Exception e) {
                e.printStackTrace();
                ImagePickerUtil.logImageHandleErro(e, filePath, outPath, "internalUploadImageFile");
            }
            if (!TextUtils.isEmpty(reducedPath)) {
                filePath = reducedPath;
            }
        }
        // Equal to filePath when no compression happened, so logs always show the file that was
        // actually read.
        item.reducedFilePath = filePath;
        UploadPayload uploadPayload = new UploadPayload();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            // The array is sized from available(), and fileSizeKb is set from that length.
            int length = stream.available();

            uploadPayload.data = new byte[length];
            stream.read(uploadPayload.data);
            item.fileSizeKb = length / 1024.0d;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("CtripFileUploader", "internalUploadImageFile Exception");
            // A read failure is reported straight away and no request is sent; the listener itself
            // checks for cancel.
            callBack.onFailure(null, e, optionList, extraConfig, index);
            return;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        uploadPayload.channel = item.channel;
        uploadPayload.publicFlag = isPublic;
        uploadPayload.mediaType = mediaType;
        uploadPayload.token = token;
        // The first attempt sends the whole array; only OffsetRetryCallback moves the offset and
        // shrinks the size.
        uploadPayload.size = uploadPayload.data != null ? uploadPayload.data.length : 0;
        uploadPayload.offset = 0;
        uploadPayload.isAuthorization = item.isAuthorization;
        uploadPayload.authParams = item.extraParams;
        uploadPayload.urlSuffix=item.urlSuffix;
        item.startTime = System.currentTimeMillis();
        uploadImage(optionList, extraConfig, uploadPayload, callBack, index);
    }


    /**
     * Posts one payload slice; it is called for the first attempt and again on every resume with
     * the same payload. Non-image items get a Crc header with the MD5 of the full data array, and
     * video items also get Content-Type and, when authorized, Authorization. Video timeouts are
     * longer; the tag returned by the client is kept so cancelAll can cancel the request.
     */
    final void uploadImage(final ArrayList<UploadItem> optionList, final ExtraConfig extraConfig, UploadPayload payload, final InternalUploadListener callBack, final int index) {
        final UploadItem item = optionList.get(index);
        String uploadUrlStr = "upload";
        if (item.isAuthorization) {
            uploadUrlStr = uploadUrlStr + "/v1-compatible";
        }
        LogUtil.d("CtripFileUploader", "start upload");
        // The query is channel, token and the "1"/"0" public flag, then the optional suffix, for
        // example "upload?channel=X&token=T&public=1&w=100".
        String fullUrl = getUrl(item.type, item.isAuthorization) + uploadUrlStr + "?channel=" + payload.channel + "&token=" + payload.token + "&public=" + payload.publicFlag+ getUrlSuffix(payload);
        HashMap<String, String> headerMap = null;
        // Image uploads pass a null header map; audio and video both carry the Crc header.
        if (item.type != FileType.IMAGE) {
            headerMap = new HashMap<>();
            headerMap.put("Crc", getMd5(payload.data));
        }
        if (item.type == FileType.VIDEO) {
            if (headerMap == null) {
                headerMap = new HashMap<>();
            }
            if (payload.mediaType != null) {
                headerMap.put("Content-Type", payload.mediaType.toString());
            }
            if (payload.isAuthorization) {
                headerMap.put("Authorization", getAuthorization(payload.channel));
            }
        }
        int timeout = DEFAULT_TIMEOUT;
        if (item.type == FileType.VIDEO) {
            timeout = 120000;
            // The limit is 10 * 1024 * 1024 = 10485760 bytes: a 15 MiB video gets 300000 ms and a
            // 5 MiB one 120000 ms, and other types keep DEFAULT_TIMEOUT.
            if (payload.size > 10 * 1024 * 1024) {
                timeout = 300000;
            }
        }
        Map logMap = new HashMap();
        logMap.put("url", fullUrl);
        logMap.put("token", payload.token);
        logMap.put("size", String.valueOf(item.fileSizeKb));
        logMap.put("img", item.filePath);
        logMap.put("r_path", item.reducedFilePath);
        logMap.putAll(getLogBaseMap(item));
        UBTLogUtil.logDevTrace("o_bbz_img_upload_url", logMap);
        final ArrayList<String> retryResults = payload.retryResults;
        // The client posts payload.size bytes of data starting at payload.offset; each progress
        // tick is passed on together with the item index.
        String uploadTag = mUploadClient.asyncPostWithMediaContent(fullUrl, payload.mediaType, payload.data, payload.offset, (int) payload.size, headerMap, new UploadResponseCallback(this, callBack, optionList, extraConfig, index, item, payload, retryResults), new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                callBack.onProgress(optionList, bytesWritten, contentLength, index);
            }
        }, timeout);
        this.mUploadTags.add(uploadTag);
    }
    /**
     * Returns an empty string for a null payload or an empty suffix, otherwise "&" followed by the
     * suffix.
     */
    private String getUrlSuffix(UploadPayload p) {
        StringBuilder urlSuffix = new StringBuilder();
        if (p!=null&&!TextUtils.isEmpty(p.urlSuffix)){
            urlSuffix.append("&"+p.urlSuffix);
        }
        return urlSuffix.toString();
    }


    /**
     * Header value made of a fixed scheme word, a 32-character hex UUID with the dashes removed,
     * the local time to the minute as yyyyMMddHHmm, the channel and the Base64 of "auth-app:" plus
     * the user auth value, joined by "/".
     */
    private static String getAuthorization(String channel) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String dateTime = new SimpleDateFormat("yyyyMMddHHmm").format(Calendar.getInstance().getTime());
        String auth = "auth-app:" + AppInfoConfig.getUserAuth();
        String authorization = "Nephele " + uuid + "/" + dateTime + "/" + channel + "/" + stringToBase64(auth);
        return authorization;
    }

    private static String stringToBase64(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP keeps the encoded text on one line so it can sit inside a header value.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Cancels only the recorded upload POSTs; token and offset answers that arrive later are
     * dropped by the mCancelled checks. Clearing the results means complete is not called for the
     * cancelled list, and the next list call clears the flag again.
     */
    public void cancelAll() {
        LogUtil.d("CtripFileUploader", "Cancel All");
        UBTLogUtil.logMetric("o_upload_cancel", Double.valueOf(0), null);
        Iterator<String> it = this.mUploadTags.iterator();
        while (it.hasNext()) {
            String tag = it.next();
            mUploadClient.cancelRequest(tag);
        }
        this.mUploadTags.clear();
        this.mCancelled = true;
        setUploadingStatus(false);
    }

    /**
     * onSuccess and onFailure both post their work to the UI handler, so the results list, the
     * completion check and the start of the next item all run on that one thread. Nothing is
     * recorded when there is no callback or the upload was cancelled.
     */
    class DefaultInternalUploadListener implements InternalUploadListener {


        @Override
        public void onSuccess(ArrayList<UploadItem> arrayList, ExtraConfig extraConfig, UploadResultInfo uploadResultInfo, int index) {
            if (CtripFileUploader.this.mCallBack != null && !CtripFileUploader.this.mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UploadResultInfo info = new UploadResultInfo();
                        // The local path reported is the item's original path, not the compressed
                        // copy.
                        info.localFilePath = arrayList.get(index).filePath;
                        info.remoteFilePath = uploadResultInfo.remoteFilePath;
                        info.remoteFileName = uploadResultInfo.remoteFileName;
                        info.bitrate = uploadResultInfo.bitrate;
                        info.codec = uploadResultInfo.codec;
                        info.width = uploadResultInfo.width;
                        info.height = uploadResultInfo.height;
                        info.duration = uploadResultInfo.duration;
                        info.fps = uploadResultInfo.fps;
                        info.resultJSONObject = uploadResultInfo.resultJSONObject;
                        info.uploadResult = true;
                        CtripFileUploader.this.mCallBack.process(info);
                        HashMap dMap = new HashMap();
                        // Seconds since this item's first POST; a start 1500 ms ago gives 1.5.
                        double duration = (System.currentTimeMillis() - arrayList.get(index).startTime) / 1000.0d;
                        UploadItem item = arrayList.get(index);
                        HashMap<String, String> ubtMap = extraConfig.ubtMap;
                        if (ubtMap != null) {
                            for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                                dMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                        if (duration > 0.0d && item != null) {
                            dMap.put("duration", String.valueOf(duration));
                            dMap.put("r_fileContent", info.resultJSONObject != null ? info.resultJSONObject.toString() : "");
                            dMap.putAll(getLogBaseMap(item));
                            UBTLogUtil.logMetric("o_single_img_upload_ok", Double.valueOf(0), dMap);
                        }
                        CtripFileUploader.this.mInternalResultList.add(info);
                        // With three items, the third recorded result brings the size to 3 and
                        // complete receives a copy, because setUploadingStatus(false) clears the
                        // live list right after the completion log.
                        if (CtripFileUploader.this.mInternalResultList.size() == arrayList.size()) {
                            CtripFileUploader.this.mCallBack.complete(new ArrayList<>(CtripFileUploader.this.mInternalResultList));
                            // The whole-list duration is measured from item 0's startTime, so in
                            // sequential mode it covers all items; the completion log must run
                            // before the list is cleared.
                            CtripFileUploader.this.addCompleteLog(CtripFileUploader.this.mInternalResultList, item, (System.currentTimeMillis() - arrayList.get(0).startTime) / 1000.0d, extraConfig);
                            CtripFileUploader.this.setUploadingStatus(false);
                        } else if (!extraConfig.isConcurrent && !CtripFileUploader.this.mCancelled) {
                            CtripFileUploader.this.uploadImageFile(false, arrayList, extraConfig, CtripFileUploader.this.getInternalUploadCallBack(), index + 1);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(Response response, Exception error, ArrayList<UploadItem> arrayList, ExtraConfig extraConfig, int index) {

            if (CtripFileUploader.this.mCallBack != null && !CtripFileUploader.this.mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UploadResultInfo info = new UploadResultInfo();
                        info.localFilePath = arrayList.get(index).filePath;
                        info.remoteFilePath = "";
                        info.remoteFileName = "";
                        info.uploadResult = false;
                        CtripFileUploader.this.mCallBack.process(info);
                        HashMap dMap = new HashMap();
                        UploadItem item = arrayList.get(index);
                        if (item != null) {
                            dMap.put("BU", item.channel);
                            dMap.put("size", String.valueOf(item.fileSizeKb));
                            dMap.put("img", item.filePath);
                            dMap.put("r_path", item.reducedFilePath);
                            dMap.put("isNeedOriginalImage", item.isNeedOriginalImage + "");


                            // Produces text such as "FailReason : 500 e_Message ..." from the HTTP
                            // code and the exception's message, cause and class; it also becomes
                            // erroReason.
                            StringBuilder logDesc = new StringBuilder("FailReason : ");
                            if (response != null) {
                                logDesc.append(response.code());
                            }
                            if (error != null) {
                                logDesc.append(" e_Message " + error.getMessage());
                                logDesc.append(" e_Cause ");
                                logDesc.append(error.getCause());
                                logDesc.append(" e_Class " + String.valueOf(error.getClass()));
                                if ((error instanceof SOAIOExceptionV2) && ((SOAIOExceptionV2) error).response != null) {
                                    dMap.put("e_response", ((SOAIOExceptionV2) error).response.toString());
                                }
                                dMap.put("e_StackTrace", ThreadUtils.getStackTraceString(error.getStackTrace()));
                            }
                            HashMap<String, String> ubtMap = extraConfig.ubtMap;
                            if (ubtMap != null) {
                                for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                                    dMap.put(entry.getKey(), entry.getValue());
                                }
                            }
                            // A size under 1 KB, for example because the read failed, logs the
                            // disk lengths of the original and the compressed file as "a && b"; if
                            // reducedFilePath is still null after a token failure, new File(null)
                            // throws and the exception message is logged instead.
                            if (item.fileSizeKb < 1.0d) {
                                try {
                                    dMap.put("file_length", new File(item.filePath).length() + " && " + new File(item.reducedFilePath).length());
                                } catch (Throwable e) {
                                    dMap.put("file_length", e.getMessage());
                                }
                            }
                            dMap.put("fail_reason", logDesc.toString());
                            dMap.putAll(getLogBaseMap(item));
                            UBTLogUtil.logMetric("o_single_img_upload_fail", Float.valueOf(0), dMap);
                            info.erroReason = logDesc.toString();
                        }
                        CtripFileUploader.this.mInternalResultList.add(info);
                        if (CtripFileUploader.this.mInternalResultList.size() == arrayList.size()) {
                            CtripFileUploader.this.mCallBack.complete(new ArrayList<>(CtripFileUploader.this.mInternalResultList));
                            CtripFileUploader.this.addCompleteLog(CtripFileUploader.this.mInternalResultList, item, (System.currentTimeMillis() - arrayList.get(0).startTime) / 1000.0d, extraConfig);
                            CtripFileUploader.this.setUploadingStatus(false);
                        } else if (!extraConfig.isConcurrent && !CtripFileUploader.this.mCancelled) {
                            CtripFileUploader.this.uploadImageFile(false, arrayList, extraConfig, CtripFileUploader.this.getInternalUploadCallBack(), index + 1);
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(ArrayList<UploadItem> arrayList, final long sizeUploaded, final long fileSize, int index) {
            if (CtripFileUploader.this.mCallBack instanceof UploadFileListProgressCallBack) {
                final UploadFileListProgressCallBack progressCallBack = (UploadFileListProgressCallBack) CtripFileUploader.this.mCallBack;
                if (!CtripFileUploader.this.mCancelled) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UploadResultInfo info = new UploadResultInfo();
                            info.localFilePath = arrayList.get(index).filePath;
                            info.remoteFilePath = "";
                            info.remoteFileName = "";
                            info.uploadResult = false;
                            progressCallBack.uploadFileProgress(info, sizeUploaded, fileSize);
                        }
                    });
                }
            }
        }
    }



    /**
     * Asks the server how many bytes of the token's upload it already holds; the URL is
     * "getoffset", with "/v1-compatible" for authorized items, plus the token and a timestamp. The
     * raw body goes to the callback, which parses it as an integer; a cancelled upload drops the
     * answer, and exceptions thrown by the callback become onError.
     */
    final void getUploadOffset(FileType type, String token, final UploadItem item, final ServerCallback callback) {

        String tokenUrl = "getoffset";
        if (item.isAuthorization) {
            tokenUrl = tokenUrl + "/v1-compatible";
        }

        String fullUrl = getUrl(type, item.isAuthorization) + tokenUrl + "?" + "token=" + token + "&ts=" + System.currentTimeMillis();
        mUploadClient.asyncGetWithTimeout(fullUrl, null, new CtripHTTPCallbackV2() {


            @Override
            public void onFailure(CtripHttpFailure error) {
                if (callback != null && !mCancelled) {
                    callback.onError(null, error.getException());
                }
                LogUtil.d("CtripFileUploader", "getOffset failed !");
            }


            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (mCancelled) {
                    return;
                }
                try {
                    String resultString = response.getResponseString();
                    if (callback != null) {
                        callback.onSuccess(resultString, response.getResponse().code());
                    }
                    LogUtil.d("CtripFileUploader", "getOffset Success !");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(response.getResponse(), e);
                    }
                    LogUtil.d("CtripFileUploader", "getOffset Success ===> Exception !");
                }
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * Returns the text after the last "/": "/a/b/c.jpg" gives "c.jpg", a path with no slash is
     * returned whole, and a null or empty path gives null.
     */
    public static String getFileName(String path) {
        if (StringUtil.emptyOrNull(path)) {
            return null;
        }
        int start = path.lastIndexOf("/");
        String fileName = path.substring(start + 1);
        return fileName;
    }


    /**
     * Lowercase hex digits looked up by nibble value in byte2str.
     */
    static char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

       /**
        * inJustDecodeBounds reads only the image header, without allocating pixels; outMimeType is
        * null for files BitmapFactory cannot decode, and "image/jpeg" parses to type "image" and
        * subtype "jpeg".
        */
       private MediaType getMediaType(String filePath) {
        if (StringUtil.emptyOrNull(filePath)) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
                       options.inJustDecodeBounds=true;
                       BitmapFactory.decodeFile(filePath, options);
                       String mimeType = options.outMimeType;
            if (mimeType == null) {
                return null;
            }
            MediaType mediaType = MediaType.parse(mimeType);
            return mediaType;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two lowercase hex characters per byte, high nibble first; "& 15" drops the sign bits that
     * come from promoting the byte, so -1 gives "ff". A 16-byte MD5 gives 32 characters.
     */
    public static String byte2str(byte[] b) {
        int length = b.length;
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < length; i++) {
            byte value = b[i];
            out.append(hex[(value >>> 4) & 15]);
            out.append(hex[value & 15]);
        }
        return out.toString();
    }

    /**
     * Data longer than 10485760 bytes (10 MiB) is hashed as its first 5 MiB joined to its last 5
     * MiB: for a 12 MiB array, bytes 0 to 5 MiB and 7 MiB to 12 MiB. Data of exactly 10 MiB or
     * less is hashed whole, and a missing algorithm returns "".
     */
    private String getMd5(byte[] data) {
        if (data.length > 10485760) {
            byte[] dataHead = new byte[10485760];
            System.arraycopy(data, 0, dataHead, 0, 5242880);
            System.arraycopy(data, data.length - 5242880, dataHead, 5242880, 5242880);
            data = dataHead;
        }
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5Digest.digest(data);
            return byte2str(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Deletes the shared temp folder with every compressed copy in it; if the folder does not
     * exist nothing happens.
     */
    public void cleanUp() {
        File file = new File(TEMP_FOLDER);
        if (file.exists()) {
            FileUtil.deleteFolderAndFile(new File(TEMP_FOLDER));
        }
    }





    /**
     * Common log fields for one item; a null item gives an empty map. r_path prefers the
     * compressed path, mode maps the file type to "picture", "video" or "audio", and isNewApi and
     * verificationType follow isAuthorization.
     */
    public Map getLogBaseMap(UploadItem item) {
        Map ret = new HashMap();
        if (item == null) {
            return ret;
        }
        String resultPath = item.filePath;
        if (!TextUtils.isEmpty(item.reducedFilePath)) {
            resultPath = item.reducedFilePath;
        }
        ret.put("biztype", item.biztype);
        ret.put("source", item.source);
        ret.put("ext", item.ext);
        ret.put("bu", item.channel);
        ret.put("size", String.valueOf(item.fileSizeKb));
        ret.put("img", item.filePath);
        ret.put("r_path", resultPath);
        ret.put("hostAB",mUploadHostABTest);
        ret.put("mediaType", item.mediaType != null ? item.mediaType.toString() : "");
        String mode = null;
        if (item.type == FileType.IMAGE) {
            mode = "picture";
        } else if (item.type == FileType.VIDEO) {
            mode = "video";
        } else if (item.type == FileType.AUDIO) {
            mode = "audio";
        }
        ret.put("mode", mode);

        if (item.isAuthorization) {
            ret.put("isNewApi", true);
            ret.put("verificationType", "credential");
        } else {
            ret.put("isNewApi", false);
            ret.put("verificationType", "token");
        }
        // When fileSizeKb is under 1, for example before the file has been read, size is measured
        // again from disk and stored as a Double in place of the string.
        if (item.fileSizeKb < 1.0d) {
            try {
                double fileSize = new File(resultPath).length() / 1024.0d;
                ret.put("size", Double.valueOf(fileSize));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Merged last, so keys in extraParams replace the fields set above.
        if (item.extraParams != null) {
            ret.putAll(item.extraParams);
        }
        return ret;
    }

    /**
     * Logs the whole-list metric only for a non-empty result list and a non-null item; the item is
     * the one whose result completed the list, and it supplies the BU and base fields.
     */
    private void addCompleteLog(ArrayList<UploadResultInfo> arrayList, UploadItem item, double duration, ExtraConfig extraConfig) {
        if (arrayList != null && arrayList.size() != 0 && item != null) {
            HashMap dMap = new HashMap();
            HashMap<String, String> ubtMap = extraConfig.ubtMap;
            if (ubtMap != null) {
                for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                    dMap.put(entry.getKey(), entry.getValue());
                }
            }
            dMap.put("BU", item.channel);
            dMap.put("img_count", String.valueOf(arrayList.size()));
            dMap.put("duration", String.valueOf(duration));
            dMap.put("mediaType", String.valueOf(item.type));
            boolean allSuccess = true;

            // Stops at the first failed result: for [true, false, true] it ends at i = 1 and the
            // tag is "o_img_upload_fail".
            for (int i = 0; i < arrayList.size() && allSuccess; i++) {
                if (!allSuccess || !arrayList.get(i).uploadResult) {
                    allSuccess = false;
                }
            }
            String tag = allSuccess ? "o_img_upload_ok" : "o_img_upload_fail";
            dMap.put("hostAB",mUploadHostABTest);
            dMap.putAll(getLogBaseMap(item));
            UBTLogUtil.logMetric(tag, Double.valueOf(0), dMap);
        }
    }
}
