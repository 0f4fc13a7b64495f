package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface DrawableLoadListener {
    void onLoadingStarted(String uri, ImageView imageView);

    void onLoadingFailed(String uri, ImageView imageView, Throwable failReason);

    void onLoadingComplete(String uri, ImageView imageView, Drawable drawable);
}
