package ctrip.business.share;

public final class ShareLayouts {
    public static final int alter_dialog_share_sdk_layout = R.layout.alter_dialog_share_sdk_layout;
    public static final int share_promo_dialog_layout = R.layout.share_promo_dialog_layout;
    public static final int share_sdk_full_screen_image_layout = R.layout.share_sdk_full_screen_image_layout;
}
