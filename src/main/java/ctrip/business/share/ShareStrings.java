package ctrip.business.share;

public final class ShareStrings {
    public static final int share_sdk_cancel = R.string.share_sdk_cancel;
}
