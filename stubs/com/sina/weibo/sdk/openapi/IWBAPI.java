// Stands in for the Weibo SDK (com.sina.weibo.sdk).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    boolean isWBAppInstalled();

    /** Hands the message to the installed Weibo app; its answer comes back through doResultIntent. */
    void shareMessage(WeiboMultiMessage message, boolean clientOnly);

    void doResultIntent(Intent data, WbShareCallback callback);
}
