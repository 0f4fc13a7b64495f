// Stand-in for the base-business library's image loader contract, implemented by the app.
package ctrip.android.basebusiness;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BaseImageLoader {
    Bitmap loadBitmapSync(String uri);

    void loadBitmap(String uri, BaseImageLoaderProxy.ImageLoadListener listener);

    void loadBitmap(String uri, ImageView imageView, BaseImageLoaderProxy.ImageLoadListener listener);

    void displayImage(String uri, ImageView imageView, BaseImageLoaderProxy.DrawableLoadListener listener);
}
