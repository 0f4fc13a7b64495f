/*
 * Receives the HTTP result of one upload POST and routes it by status: 206 starts an offset query
 * to resume, and 200 parses the JSON body into an UploadResultInfo and reports success. Transport
 * failures and exceptions while reading are reported as failures to the internal listener. It
 * keeps everything needed to re-post the same item, so OffsetRetryCallback reads its fields.
 */
package ctrip.business.pic.picupload;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

class UploadResponseCallback implements CtripHTTPCallbackV2 {
    final CtripFileUploader.UploadItem item;
    final int index;
    final CtripFileUploader.InternalUploadListener listener;
    final CtripFileUploader.UploadPayload payload;
    /**
     * The same list object as payload.retryResults, passed in by uploadImage, so the count
     * survives each new callback created on a resume.
     */
    final ArrayList retryResults;
    final CtripFileUploader uploader;
    final ArrayList<CtripFileUploader.UploadItem> items;
    final CtripFileUploader.ExtraConfig config;

    UploadResponseCallback(CtripFileUploader uploader, CtripFileUploader.InternalUploadListener listener, ArrayList<CtripFileUploader.UploadItem> items, CtripFileUploader.ExtraConfig config, int index, CtripFileUploader.UploadItem item, CtripFileUploader.UploadPayload payload, ArrayList retryResults) {
        this.uploader = uploader;
        this.listener = listener;
        this.items=items;
        this.config=config;
        this.index=index;
        this.item=item;
        this.payload=payload;
        this.retryResults=retryResults;
    }

    @Override
    public void onFailure(CtripHttpFailure error) {
        // A transport failure is reported only when the upload has not been cancelled.
        if (listener != null && !uploader.mCancelled) {
            listener.onFailure(null, error.getException(), items, config, index);
        }
        LogUtil.d("CtripFileUploader", "upload Failed : " + index);
    }

    @Override
    public void onResponse(CtripHttpResponse response) throws IOException {
        // After a cancel the response is ignored entirely, with no success or failure call.
        if (uploader.mCancelled) {
            return;
        }
        try {
            Response httpResponse = response.getResponse();
            ResponseBody body = httpResponse.body();
            // A null body, or any status other than 200 and 206, leads to no listener call at all.
            if (body != null) {
                String result = body.string();

                // The body is read before the status is checked, and on 206 the upload resumes
                // from the offset the server reports.
                if (response.getResponse().code() == 206) {
                    uploader.getUploadOffset(item.type, payload.token, item, new OffsetRetryCallback(this));
                    LogUtil.d("CtripFileUploader", "upload Success with 206 : " + index);
                } else if (response.getResponse().code() == 200) {
                    if (listener != null) {
                        CtripFileUploader.UploadResultInfo resultInfo = new CtripFileUploader.UploadResultInfo();
                        try {
                            JSONObject obj = new JSONObject(result);
                            String url = "";
                            // Authorized uploads take "preview_url" and the others "url"; a
                            // missing key gives an empty string.
                            if (payload == null || !payload.isAuthorization) {
                                url = obj.optString("url");
                            } else {
                                url = obj.optString("preview_url");
                            }
                            resultInfo.remoteFilePath = url;

                            resultInfo.remoteFileName = obj.optString("file_name");
                            // Only video responses are expected to carry this object; missing
                            // numbers give NaN through optDouble and 0 through optInt.
                            JSONObject videoObj = obj.optJSONObject("video");

                            resultInfo.resultJSONObject = obj;
                            if (videoObj != null) {
                                resultInfo.fps = videoObj.optDouble("fps");
                                resultInfo.duration = videoObj.optDouble("duration");
                                resultInfo.height = videoObj.optInt("height");
                                resultInfo.width = videoObj.optInt("width");
                                resultInfo.bitrate = videoObj.optInt("bitrate");
                                resultInfo.codec = videoObj.optString("codec");
                            }
                            LogUtil.d("CtripFileUploader", "remoteFilePath: " + resultInfo.remoteFilePath);
                        } catch (Exception e) {
                            // A malformed body is only printed; onSuccess below still runs with
                            // whatever fields were set before the error.
                            e.printStackTrace();
                        }

                        listener.onSuccess(items, config, resultInfo,index);
                    }
                    LogUtil.d("CtripFileUploader", "upload Success with 200 : " + index);
                }
            }
        } catch (Exception e) {
            // Exceptions from reading the body or from the listener call are reported as failures
            // together with the raw response.
            if (listener != null) {
                listener.onFailure(response.getResponse(), e, items, config, index);
            }
            LogUtil.d("CtripFileUploader", "upload Success ===> Exception : " + index);
            e.printStackTrace();
        }
    }
}
