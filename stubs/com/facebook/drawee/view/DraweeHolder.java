// Stand-in for Fresco's DraweeHolder: holds one hierarchy.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.interfaces.DraweeHierarchy;

public class DraweeHolder<DH extends DraweeHierarchy> {
    private final DH hierarchy;

    private DraweeHolder(DH hierarchy) {
        this.hierarchy = hierarchy;
    }

    public static <DH extends DraweeHierarchy> DraweeHolder<DH> create(DH hierarchy, Context context) {
        return new DraweeHolder<>(hierarchy);
    }

    /**
     * Returns null when no hierarchy is held, unlike Fresco, which throws NullPointerException
     * there.
     */
    public DH getHierarchy() {
        return hierarchy;
    }

    public Drawable getTopLevelDrawable() {
        return hierarchy == null ? null : hierarchy.getTopLevelDrawable();
    }
}
