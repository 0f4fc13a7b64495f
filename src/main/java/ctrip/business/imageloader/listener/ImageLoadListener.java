package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {
    void onLoadingStarted(String uri, ImageView imageView);

    void onLoadingFailed(String uri, ImageView imageView, Throwable failReason);

    void onLoadingComplete(String uri, ImageView imageView, Bitmap loadedImage);
}
