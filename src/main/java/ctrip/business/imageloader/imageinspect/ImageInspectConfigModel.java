/*
 * Carries the settings for image inspection, parsed from the remote JSON config by
 * ImageInspectUtils. enable starts false, so inspection stays off unless the config turns it on.
 * The ratio is the image-to-view area threshold above which an image is reported. The minimum
 * sizes are handed to SmallPixelPolicy, and repeatCacheMaxSize is the capacity of RepeatPolicy's
 * cache.
 */
package ctrip.business.imageloader.imageinspect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class ImageInspectConfigModel {
    private final double IMAGE_INSPECT_DEFAULT_RATIO = 3;
    private final int IMAGE_INSPECT_DEFAULT_MIN_WIDTH = 100;
    private final int IMAGE_INSPECT_DEFAULT_MIN_HEIGHT = 100;
    private final int IMAGE_INSPECT_DEFAULT_MAX_CACHE = 1000;

    private boolean enable;

    /**
     * The field initializers supply these values until a setter or the parser replaces them; with
     * ratio 3, a 600x600 image in a 300x300 view gives 4 and is reported.
     */
    private double ratio = IMAGE_INSPECT_DEFAULT_RATIO;
    private int minImageWidth = IMAGE_INSPECT_DEFAULT_MIN_WIDTH;
    private int minImageHeight = IMAGE_INSPECT_DEFAULT_MIN_HEIGHT;
    /**
     * Passed straight to LruCache, which throws for a size of zero or less, so RepeatPolicy cannot
     * be built with such a value.
     */
    private int repeatCacheMaxSize = IMAGE_INSPECT_DEFAULT_MAX_CACHE;

    public int getMinImageHeight() {
        return minImageHeight;
    }

    public int getMinImageWidth() {
        return minImageWidth;
    }

    public double getRatio() {
        return ratio;
    }

    public int getRepeatCacheMaxSize() {
        return repeatCacheMaxSize;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMinImageHeight(int minImageHeight) {
        this.minImageHeight = minImageHeight;
    }

    public void setMinImageWidth(int minImageWidth) {
        this.minImageWidth = minImageWidth;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setRepeatCacheMaxSize(int repeatCacheMaxSize) {
        this.repeatCacheMaxSize = repeatCacheMaxSize;
    }

    @Override
    public String toString() {
        return "ImageInspectConfigModel{" +
                "enable=" + enable +
                ", ratio=" + ratio +
                ", minImageWidth=" + minImageWidth +
                ", minImageHeight=" + minImageHeight +
                ", repeatCacheMaxSize=" + repeatCacheMaxSize +
                '}';
    }
}
