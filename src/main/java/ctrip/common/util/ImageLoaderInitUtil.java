/*
 * Configures the shared image loader with default display options and an HTTPS switch read from
 * shared preferences, then hands the config to lazyInit.
 */
package ctrip.common.util;

import android.content.Context;

import com.trip.gourmet.R;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.CtripImageLoaderConfig;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

public class ImageLoaderInitUtil {
    public static void empty() {
    }

    public static void initImageLoader(Context context) {
        // One drawable serves as the placeholder while loading, on failure and for an empty URI.
        // Images are cached in memory and on disk, WebP is enabled, and the fade duration is 200.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_pic_loading_s).showImageOnFail(R.drawable.common_pic_loading_s).showImageForEmptyUri(R.drawable.common_pic_loading_s).cacheInMemory(true).cacheOnDisk(true).setWebpEnable(true).setFadeDuration(200).build();
        // The switch defaults to true, so HTTPS mode is on unless the preference was stored as
        // false.
        boolean httpsMode = SharedPreferenceUtil.getBoolean("imageloader_https_switch", true);
        LogUtil.d("initCtripImageLoader", "httpsMode=" + httpsMode);
        CtripImageLoader.getInstance().lazyInit(new CtripImageLoaderConfig.Builder(context).userAgent("FrescoImageLoader").httpsMode(httpsMode).defaultDisplayImageOptions(defaultOptions).build());
    }
}
