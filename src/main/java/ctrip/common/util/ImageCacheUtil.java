/*
 * Maps image URLs to file paths in one image folder under external storage, naming each file by
 * the MD5 digest of the URL text. getImageCachePath joins the folder returned by getImageCacheDir
 * with that digest.
 */
package ctrip.common.util;

import android.os.Environment;

import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;

public class ImageCacheUtil {
    /**
     * Computed once, when the class loads, from the external storage path.
     */
    public static final String destinationDir = (Environment.getExternalStorageDirectory().getPath() + "/Android/data/ctrip.android.view/destination/");

    private static void createNoMediaFile(String path) {
        // The path must end with a separator, as the image folder does, or the marker lands beside
        // the folder instead of inside it.
        File noMediaFile = new File(path + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every call creates the cache directory and its ".nomedia" file if they are missing. Even a
     * plain lookup therefore touches storage.
     */
    public static final String getImageCacheDir() {
        String imageCacheDir = destinationDir + "image/";
        createDir(imageCacheDir);
        createNoMediaFile(imageCacheDir);
        return imageCacheDir;
    }

    public static final String getMd5(String src) {
        // getBytes uses the platform default charset, so the digest of a non-ASCII URL depends on
        // that charset.
        return StringUtil.getMD5(src.getBytes());
    }

    public static final String getImageCachePath(String url) {
        return getImageCacheDir() + getMd5(url);
    }

    private static void createDir(String pathName) {
        File file = new File(pathName);
        if (!file.exists()) {
            // The mkdirs result is not checked, and the path is returned either way.
            file.mkdirs();
        }
    }
}
