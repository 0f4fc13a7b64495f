/*
 * Handles the answer to an offset query made after a 206 upload response: it re-posts the
 * remaining bytes starting at the server's offset, or reports the item as failed after three
 * offset answers for the same payload.
 */
package ctrip.business.pic.picupload;

import ctrip.foundation.util.LogUtil;

import okhttp3.Response;

class OffsetRetryCallback implements CtripFileUploader.ServerCallback {
    final UploadResponseCallback owner;

    OffsetRetryCallback(UploadResponseCallback outer) {
        this.owner = outer;
    }

    @Override
    public void onSuccess(String result, int code) {
        // The count includes this answer, so answers one and two lead to a re-post and the third
        // stops without one.
        this.owner.retryResults.add(result);
        if (this.owner.retryResults.size() >= 3) {
            if (this.owner.listener != null) {
                this.owner.listener.onFailure(null, new Exception("Retry times over!"), this.owner.items, this.owner.config, this.owner.index);
            }
            LogUtil.d("CtripFileUploader", "Retry times over : " + this.owner.index);
            return;
        }
        // The body must be a plain integer: with 1000 bytes of data and offset 400, size becomes
        // 600 and bytes 400 to 999 are posted. A non-numeric body throws, and getUploadOffset's
        // catch turns that into onError.
        int retryOffset = Integer.parseInt(result);
        this.owner.payload.size = this.owner.payload.data.length - retryOffset;
        this.owner.payload.offset = retryOffset;
        this.owner.uploader.uploadImage(this.owner.items, this.owner.config, this.owner.payload, this.owner.listener, this.owner.index);
        LogUtil.d("CtripFileUploader", "Retry : " + this.owner.index);
    }

    @Override
    public void onError(Response response, Exception e) {
        if (this.owner.listener != null) {
            this.owner.listener.onFailure(response, e, this.owner.items, this.owner.config, this.owner.index);
        }
        LogUtil.d("CtripFileUploader", "getOffset failed : " + this.owner.index);
        if (e != null) {
            e.printStackTrace();
        }
    }
}
