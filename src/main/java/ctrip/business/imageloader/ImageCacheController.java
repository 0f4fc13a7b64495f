package ctrip.business.imageloader;

import android.content.Context;

import java.io.File;

/** The loader's disk cache: one file per URL, named by the URL's MD5 with the ".cnt" extension. */
public class ImageCacheController {

    public interface ImageDownloadListener {
        void onSuccess(File file);

        void onFail(Throwable e);
    }

    static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "image_cache");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    static File getCacheFile(Context context, String uri) {
        return new File(getCacheDir(context), ctrip.business.share.util.CTUtil.md5(uri) + ".cnt");
    }
}
