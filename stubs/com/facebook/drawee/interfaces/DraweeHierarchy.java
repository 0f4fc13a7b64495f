// Stand-in for Fresco's DraweeHierarchy (the app needs a fork-only Fresco member, so Fresco is not on the class path).
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Drawable;

public interface DraweeHierarchy {
    Drawable getTopLevelDrawable();
}
