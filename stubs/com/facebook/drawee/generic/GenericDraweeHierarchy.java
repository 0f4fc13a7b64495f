// Stand-in for Fresco's GenericDraweeHierarchy: the image with an optional overlay drawn on top.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.facebook.drawee.interfaces.DraweeHierarchy;

public class GenericDraweeHierarchy implements DraweeHierarchy {
    private final Drawable image;
    private Drawable overlay;

    public GenericDraweeHierarchy(Drawable image) {
        this.image = image;
    }

    public void setOverlayImage(Drawable overlayImage) {
        overlay = overlayImage;
    }

    @Override
    public Drawable getTopLevelDrawable() {
        // Builds a new LayerDrawable on each call, unlike Fresco, which returns one fixed
        // top-level drawable.
        return overlay == null ? image : new LayerDrawable(new Drawable[]{image, overlay});
    }
}
