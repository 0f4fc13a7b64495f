package ctrip.business.share.qqapi;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareEntryActivity;

/** Hands the share to the QQ app and reports its result to the listener set by the caller. */
public class TencentEntryActivity extends CTShareEntryActivity {
    public static CTShare.CTShareType shareType;
    public static CTShare.CTShareResultListener resultListener;

    @Override
    protected CTShare.CTShareType shareType() {
        return shareType;
    }

    @Override
    protected CTShare.CTShareResultListener resultListener() {
        return resultListener;
    }
}
