/*
 * Turns an image source into a display URL, preferring a cached copy from ImageCacheUtil and
 * otherwise using the source itself.
 */
package ctrip.common.util;

import ctrip.foundation.util.StringUtil;

import java.io.File;

public class ImageUrlUtil {
    public static String resolveImageUrl(String src) {
        if (StringUtil.emptyOrNull(src)) {
            return "";
        }
        // Sources of four characters or fewer give "", as null or empty ones do.
        if (src.length() < 5) {
            return "";
        }
        String fileUrl = "";
        // The case-insensitive "http" test also matches https.
        if (src.substring(0, 4).equalsIgnoreCase("http")) {
            String filePath = ImageCacheUtil.getImageCachePath(src);
            if (!new File(filePath).exists()) {
                fileUrl = src;
            } else {
                fileUrl = "file:///" + filePath;
            }
        } else {
            String filePath = ImageCacheUtil.getImageCachePath(src);
            if (new File(filePath).exists()) {
                fileUrl = "file:///" + filePath;
            } else {
                fileUrl = "file:///" + src;
            }
        }
        return fileUrl;
    }
}
