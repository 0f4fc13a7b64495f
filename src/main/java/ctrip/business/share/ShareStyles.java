package ctrip.business.share;

public final class ShareStyles {
    public static final int dialogWindowAnim = R.style.dialogWindowAnim;
    public static final int ShareSDKPromoDialog = R.style.ShareSDKPromoDialog;
}
