package ctrip.business.share;

public final class ShareDimens {
    public static final int share_sdk_horizontal_item_margin_left = R.dimen.share_sdk_horizontal_item_margin_left;
    public static final int share_sdk_horizontal_item_space = R.dimen.share_sdk_horizontal_item_space;
}
