// Stands in for the Weibo SDK (com.sina.weibo.sdk).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    /** The image as JPEG bytes; null when no image was set. */
    public byte[] imageData;

    public void setImageData(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
