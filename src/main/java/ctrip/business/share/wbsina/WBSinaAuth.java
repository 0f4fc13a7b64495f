package ctrip.business.share.wbsina;

/** Weibo app key and redirect URL, read from the manifest by CTShare. */
public class WBSinaAuth {
    public static String CONSUMER_KEY;
    public static String REDIRECTURL;
}
