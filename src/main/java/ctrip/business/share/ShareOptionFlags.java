package ctrip.business.share;

/** The share mask of the latest doCommonShare / doCustomShare call. */
public final class ShareOptionFlags {
    public static int shareOptionFlag;
}
