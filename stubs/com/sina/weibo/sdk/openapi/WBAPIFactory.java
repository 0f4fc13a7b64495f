// Stands in for the Weibo SDK (com.sina.weibo.sdk).
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.ArrayList;

public class WBAPIFactory {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_SHARE = 765;
    /** The result extras the Weibo app answers a share with. */
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_STR = "_weibo_resp_errstr";
    static final int ERR_OK = 0;
    static final int ERR_CANCEL = 1;

    public static IWBAPI createWBAPI(Activity activity) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain");
                if (authInfo != null) {
                    intent.putExtra("weibo_app_key", authInfo.getAppKey());
                }
                if (message.textObject != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
                }
                if (message.imageObject != null && message.imageObject.imageData != null) {
                    intent.setType("image/jpeg").putExtra("weibo_image_data", message.imageObject.imageData);
                }
                ArrayList<Uri> uris = message.multiImageObject == null ? null : message.multiImageObject.imageList;
                if (uris != null && !uris.isEmpty()) {
                    intent.setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (uris.size() == 1) {
                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                }
                activity.startActivityForResult(intent, REQUEST_SHARE);
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                // A share left without an answer (Back) brings no data.
                int code = data == null ? ERR_CANCEL : data.getIntExtra(EXTRA_ERR_CODE, ERR_OK);
                if (code == ERR_OK) {
                    callback.onComplete();
                } else if (code == ERR_CANCEL) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(code, data.getStringExtra(EXTRA_ERR_STR), null));
                }
            }
        };
    }
}
