package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.CtripImageInfo;

/** A drawable listener that also hears the image's size; the loader calls this overload on completion. */
public interface DrawableInfoListener extends DrawableLoadListener {
    void onLoadingComplete(String uri, ImageView imageView, Drawable drawable, CtripImageInfo imageInfo);
}
