/*
 * Keeps one process-wide static text value for sharing, initially empty.
 */
package ctrip.business.share.wxapi;

/**
 * 暂存微信分享的文本内容
 */
public class ShareTextHolder {

    public static String text = "";

}
