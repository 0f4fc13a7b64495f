package ctrip.business.share.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Image options and callback types the share dialogs hand to the share config's loader. */
public class CTShareImageLoader {

    public static ImageLoaderOptions getPromoImageLoaderOptions() {
        return getTransparentDefaultImageLoaderOptions();
    }

    public static ImageLoaderOptions getTransparentDefaultImageLoaderOptions() {
        ImageLoaderOptions options = new ImageLoaderOptions();
        options.defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
        return options;
    }

    public static class ImageLoaderOptions {
        public Drawable defaultDrawable;
    }

    public static class ImageInfo {
        public int width;
        public int height;
        public int gifDurationMs;
    }

    public interface Callback {
        void onLoadingStarted(String url, ImageView view);

        void onLoadingFailed(String url, ImageView view, Throwable failReason);

        void onLoadingComplete(String url, ImageView view, Drawable drawable, ImageInfo imageInfo);
    }
}
