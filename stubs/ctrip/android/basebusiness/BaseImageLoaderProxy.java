// Stand-in for the base-business library's image loader holder.
package ctrip.android.basebusiness;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BaseImageLoaderProxy {
    private static final BaseImageLoaderProxy INSTANCE = new BaseImageLoaderProxy();
    private BaseImageLoader imageLoader;

    public interface ImageLoadListener {
        void onLoadingStarted(String uri, ImageView imageView);

        void onLoadingFailed(String uri, ImageView imageView, Throwable error);

        void onLoadingComplete(String uri, ImageView imageView, Bitmap bitmap);
    }

    public interface DrawableLoadListener {
        void onLoadingStarted(String uri, ImageView imageView);

        void onLoadingFailed(String uri, ImageView imageView, Throwable error);

        void onLoadingComplete(String uri, ImageView imageView, Drawable drawable);
    }

    public static BaseImageLoaderProxy getInstance() {
        return INSTANCE;
    }

    public void init(BaseImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public BaseImageLoader getImageLoader() {
        return imageLoader;
    }
}
