package ctrip.business.share;

/** String ids of this package's R. */
public final class g {
    public static final int share_sdk_success = R.string.share_sdk_success;
    public static final int share_sdk_cancel = R.string.share_sdk_cancel;
    public static final int share_sdk_failure = R.string.share_sdk_failure;
}
