package ctrip.business.share.qqapi;

/** QQ app id and key, read from the manifest by CTShare. */
public class QQAppConfig {
    public static String appId;
    public static String appKey;
}
