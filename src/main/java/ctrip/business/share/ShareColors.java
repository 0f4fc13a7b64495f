package ctrip.business.share;

public final class ShareColors {
    public static final int share_sdk_transparent = R.color.share_sdk_transparent;
}
