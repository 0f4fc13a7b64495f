package ctrip.business.share;

/** View ids and tag keys of this package's R. */
public final class ShareViewTagKeys {
    public static final int share_sdk_cancel_btn1 = R.id.share_sdk_cancel_btn1;
    public static final int share_sdk_promo_btn = R.id.share_sdk_promo_btn;
    public static final int llShareTopRight = R.id.llShareTopRight;
    public static final int share_sdk_content_container = R.id.share_sdk_content_container;
    public static final int share_sdk_rvscrolllayout = R.id.share_sdk_rvscrolllayout;
    public static final int share_sdk_recycler_horizontal = R.id.share_sdk_recycler_horizontal;
    public static final int share_sdk_recycler_grid = R.id.share_sdk_recycler_grid;
    public static final int promo_close = R.id.promo_close;
    public static final int promo_box_img = R.id.promo_box_img;
    public static final int promo_content_html = R.id.promo_content_html;
    public static final int share_sdk_full_screen_image = R.id.share_sdk_full_screen_image;
    public static final int share_sdk_recyclerView_layout = R.id.share_sdk_recyclerView_layout;
    public static final int share_sdk_below_image_view = R.id.share_sdk_below_image_view;
    public static final int share_sdk_image_close = R.id.share_sdk_image_close;
    public static final int share_sdk_image_recycler = R.id.share_sdk_image_recycler;
    public static final int share_type = R.id.share_type;
}
