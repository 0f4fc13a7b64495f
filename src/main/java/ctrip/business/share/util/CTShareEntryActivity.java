package ctrip.business.share.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.business.share.CTShare;

/** A result activity: hands the share to the app it was started for and reports that app's answer. */
public abstract class CTShareEntryActivity extends Activity {

    /** The share type the caller set on the subclass. */
    protected abstract CTShare.CTShareType shareType();

    /** The listener the caller set on the subclass. */
    protected abstract CTShare.CTShareResultListener resultListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CTShareUtil.startShareForResult(this, shareType(), resultListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CTShareUtil.onShareResult(this, shareType(), resultListener(), resultCode);
    }
}
