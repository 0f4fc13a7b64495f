/*
 * Launches a Weibo share from intent extras and reports how it ended. onCreate reads the text,
 * image path and toast flag, registers with the Weibo SDK and, when the client is installed,
 * builds and sends a WeiboMultiMessage in doWeiboShare after a 500 ms delay. The SDK's answer
 * comes back through onActivityResult and doResultIntent to onComplete, onCancel or onError. Each
 * of those logs the outcome with the time since CTShare.shareStartTime, notifies the static
 * shareResultListener, optionally shows a toast and finishes. A remote config flag chooses whether
 * the image goes out as a file URI or as decoded bitmap data.
 */
package ctrip.business.share.wbsina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WBSinaEntryActivity extends FragmentActivity implements WbShareCallback{

    public static final String KEY_CONTENT = "weibo_share_content";
    public static final String KEY_PIC = "weibo_share_pic";
    /**
     * onCreate reads the image file path under this key, not under KEY_PIC.
     */
    public static final String KEY_URL = "weibo_share_pic_url";
    /**
     * Static, so every instance shares it and reads it only when a result arrives; when it is
     * null, results are still logged and toasted but nobody is notified.
     */
    public static CTShare.CTShareResultListener shareResultListener;

    public static final String KEY_LINK_URL = "weibo_share_link_url";
    public static final String KEY_RESULT_TOAST = "weibo_show_result_toast";
    /** 待分享 Content*/
    private String textWB;

    /** 待分享 图片路径*/
    private String picUrlWB;

    private String linkUrlWB;

    /**
     * Defaults to true when the extra is absent, so a caller must pass false explicitly to
     * suppress the result toast.
     */
    private boolean isShowResultToast;

    private AuthInfo mAuthInfo;

    /** 微博分享接口实例 */
    private IWBAPI mWBAPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        picUrlWB = intent.getStringExtra(KEY_URL);
        textWB = intent.getStringExtra(KEY_CONTENT);
        linkUrlWB = intent.getStringExtra(KEY_LINK_URL);
        isShowResultToast = intent.getBooleanExtra(KEY_RESULT_TOAST, true);

        /**
         * 初始化微博的分享SDK接口
         */
        mAuthInfo = new AuthInfo(this, WBSinaAuth.CONSUMER_KEY,WBSinaAuth.REDIRECTURL, "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog,invitation_write");
        // Registration with the auth info happens before the install check and before doWeiboShare
        // uses mWBAPI.
        mWBAPI = WBAPIFactory.createWBAPI(this);
        this.mWBAPI.registerApp(this, mAuthInfo);
        // When the client is missing, the activity finishes without logging or calling
        // shareResultListener, so the caller receives no result.
        if (this.mWBAPI.isWBAppInstalled()) {
            // The share is posted 500 ms later rather than sent inside onCreate; the activity then
            // stays open until one of the result callbacks calls finish.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doWeiboShare();
                }
            }, 500);
        } else {
            CTUtil.showToast(this, "未安装微博");
            finish();
        }
    }

    /**
     * A null or empty text or image path is simply left out, so with both empty an empty message
     * still reaches shareMessage. Example: text "hi" and path "/sdcard/a.jpg" with the config flag
     * true give a textObject plus a one-element multiImageObject.
     */
    private void doWeiboShare() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        if (!StringUtil.emptyOrNull(textWB)) {
            message.textObject = getTextObj(textWB);
        }
        if (!StringUtil.emptyOrNull(picUrlWB)) {
            if(useImagePath()) {
                message.multiImageObject = getMultiImageObject(picUrlWB);
            }else{
                message.imageObject = getImageObjWithPath(picUrlWB);
            }
        }
        mWBAPI.shareMessage(message, false);
    }

    /**
     * Builds a raw map holding a boolean "shareResultListener" entry that says whether a listener
     * is set, then every entry of CTShare.dictionary; because putAll runs second, a dictionary key
     * with the same name replaces the flag.
     */
    private Map getLogMap() {
        Map map = new HashMap();
        map.put("shareResultListener",shareResultListener!=null);
        if(CTShare.dictionary != null) {
            map.putAll(CTShare.dictionary);
        }
        return map;
    }

    private MultiImageObject getMultiImageObject(String path){
        MultiImageObject multiImageObject = new MultiImageObject();
        try {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 系统版本 >= 24 时使用FileProvider替代Uri.fromFile
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(this, CTUtil.getFileProviderAuthorities(this), file);
                grantUriPermission("com.sina.weibo", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uris.add(uri);
            } else {
                uris.add(Uri.fromFile(new File(path)));
            }
            multiImageObject.imageList = uris;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiImageObject;
    }

    /**
     * Wraps a bitmap that is already in memory as image data, without reading any file.
     */
    public ImageObject getImageObjWithBitmap(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bitmap);
        return imageObject;
    }

    /**
     * The image data is set only when the path decodes to a BitmapDrawable. A cast or decode failure
     * is swallowed and an empty ImageObject is returned.
     */
    public ImageObject getImageObjWithPath(String path){
        ImageObject imageObject = new ImageObject();
        try {
            Drawable drawable = Drawable.createFromPath(path);
            imageObject.setImageData(((BitmapDrawable) drawable).getBitmap());
        } catch (ClassCastException | NullPointerException e) {
            e.printStackTrace();
        }
        return imageObject;
    }

    public TextObject getTextObj(String content){
        TextObject textObject = new TextObject();
        textObject.text = content;
        return textObject;
    }

    /**
     * Hands the returned intent to the SDK with this activity as the WbShareCallback, which is how
     * onComplete, onCancel or onError get invoked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mWBAPI != null) {
            this.mWBAPI.doResultIntent(data, this);
        }
    }



    /**
     * The metric value is milliseconds since CTShare.shareStartTime, e.g. a start of 1000 and a
     * current time of 3500 give 2500; getLogMap is built separately for each of the two log calls.
     */
    @Override
    public void onCancel() {
        UBTLogUtil.logTrace("c_share_result_cancel",getLogMap());
        UBTLogUtil.logMetric("o_bbz_share_cancel",System.currentTimeMillis() - CTShare.shareStartTime,getLogMap());
        // 取消
        if(shareResultListener != null){
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel,CTShare.CTShareType.CTShareTypeSinaWeibo,this.getString(R.string.share_sdk_cancel));
        }
        if(isShowResultToast){
            CTUtil.showToast(this,this.getString(R.string.share_sdk_cancel));
        }
        finish();
    }

    /**
     * Follows the same sequence as onCancel with the success keys and message: trace, metric,
     * listener, optional toast, then finish.
     */
    @Override
    public void onComplete() {
        UBTLogUtil.logTrace("c_share_result_success",getLogMap());
        UBTLogUtil.logMetric("o_bbz_share_success",System.currentTimeMillis() - CTShare.shareStartTime,getLogMap());
        // 分享成功
        if(shareResultListener != null){
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess,CTShare.CTShareType.CTShareTypeSinaWeibo,this.getString(R.string.share_sdk_success));
        }
        if(isShowResultToast){
            CTUtil.showToast(this,this.getString(R.string.share_sdk_success));
        }
        finish();
    }

    /**
     * The error fields are joined into one string, e.g. code 1, message "x", detail "y" give
     * "errorCode:1 errorMessage:x errorDetail:y". The log map is merged after it, so a dictionary
     * entry named error_msg would overwrite it. A null error still logs and reports a failure.
     */
    @Override
    public void onError(UiError error) {
        Map map = new HashMap();
        if(error != null) {
            String error_msg = "errorCode:" + error.errorCode + " errorMessage:" + error.errorMessage + " errorDetail:" + error.errorDetail;
            map.put("error_msg",error_msg);
        }
        map.putAll(getLogMap());
        UBTLogUtil.logTrace("c_share_result_failed",map);
        UBTLogUtil.logMetric("o_bbz_share_fail",System.currentTimeMillis() - CTShare.shareStartTime,map);
        // 分享失败
        if(shareResultListener != null){
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail,CTShare.CTShareType.CTShareTypeSinaWeibo,this.getString(R.string.share_sdk_failure));
        }
        if(isShowResultToast){
            CTUtil.showToast(this,this.getString(R.string.share_sdk_failure));
        }
        finish();
    }
    /**
     * 是否使用图片路径分享，true时使用multiImage分享
     * key：wbShareUseImagePath
     */
    public boolean useImagePath(){
        // Stays false unless the "shareConfig" category exists and its JSON sets
        // wbShareUseImagePath, e.g. {"wbShareUseImagePath":true}; any failure while looking up or
        // parsing the config is caught as Throwable and leaves it false.
        boolean use = false;
        try{
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig");
            if(model != null){
                JSONObject jsonObject = JSON.parseObject(model.configContent);
                if(jsonObject.containsKey("wbShareUseImagePath")){
                    use = jsonObject.getBooleanValue("wbShareUseImagePath");
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return use;
    }
}
