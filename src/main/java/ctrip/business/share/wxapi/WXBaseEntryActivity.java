/*
 * Receives WeChat SDK callbacks and turns share responses into results. onCreate passes the
 * launching intent to the IWXAPI held by CTShareUtil, which calls back onReq or onResp on this
 * activity. onResp ignores auth responses and passes the rest to handleShareResult. That method
 * maps the error code to success, cancel or failure, logs a trace and a metric with
 * CTShare.dictionary and the elapsed time, and calls the static shareResultListener with
 * shareTypeEnum. It then optionally shows a toast and finishes. The static fields must hold the
 * listener, type and toast flag before a response arrives.
 */
package ctrip.business.share.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

/**
 * 微信分享回调入口Activity
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Called without a null check in every handled branch of handleShareResult, so it must be set
     * before a share response arrives.
     */
    public static CTShare.CTShareResultListener shareResultListener;
    public static CTShare.CTShareType shareTypeEnum;
    /**
     * A static boolean defaults to false, so no toast appears unless it is set; the Weibo activity
     * defaults to true instead.
     */
    public static boolean isShowResultToast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("WXEntryActivity","onCreate executed");
        super.onCreate(savedInstanceState);

        CTShareUtil.getInstance().getIWXAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.e("WXEntryActivity","onReq openId : "+req.openId);
        LogUtil.e("WXEntryActivity","onReq transaction : "+req.transaction);
        LogUtil.e("WXEntryActivity","onReq type : "+req.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e("WXEntryActivity",baseResp.getType()+"("+baseResp.errStr+")");
        // 登录授权的响应不在此处理
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            handleShareResult(baseResp);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleShareResult(BaseResp baseResp) {
        // Any other error code falls to default, where nothing is logged or reported and finish is
        // not called, so the activity stays open.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 0代表分享成功
                UBTLogUtil.logTrace("c_share_result_success",CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_success",System.currentTimeMillis() - CTShare.shareStartTime,CTShare.dictionary);
                // 分享成功
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, this.getString(R.string.share_sdk_success));
                if(isShowResultToast){
                    CTUtil.showToast(this,this.getString(R.string.share_sdk_success));
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // -2代表用户取消
                UBTLogUtil.logTrace("c_share_result_cancel",CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_cancel",System.currentTimeMillis() - CTShare.shareStartTime,CTShare.dictionary);
                // 分享取消
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, this.getString(R.string.share_sdk_cancel));
                if(isShowResultToast){
                    CTUtil.showToast(this,this.getString(R.string.share_sdk_cancel));
                }
                finish();
                break;
            // Both failure codes pass the response's errStr to the listener instead of a string
            // resource; only their toasts differ, a fixed "auth denied" here and the failure
            // resource below.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // -4代表授权失败
                UBTLogUtil.logTrace("c_share_result_failed",CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_fail",System.currentTimeMillis() - CTShare.shareStartTime,CTShare.dictionary);
                // 分享失败
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, baseResp.errStr);
                if(isShowResultToast){
                    CTUtil.showToast(this,"auth denied");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                // -3代表发送失败
                UBTLogUtil.logTrace("c_share_result_failed",CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_fail",System.currentTimeMillis() - CTShare.shareStartTime,CTShare.dictionary);
                // 分享失败
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, baseResp.errStr);
                if(isShowResultToast){
                    CTUtil.showToast(this,this.getString(R.string.share_sdk_failure));
                }
                finish();
                break;
            default:
                break;
        }
    }
}
