package ctrip.business.share.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;

/** Hands the share to the QQ app and reports its result to the listener set by the caller. */
public class TencentEntryActivity extends Activity {
    public static CTShare.CTShareType shareType;
    public static CTShare.CTShareResultListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CTShareUtil.startShareForResult(this, shareType, resultListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CTShareUtil.onShareResult(this, shareType, resultListener, resultCode);
    }
}
