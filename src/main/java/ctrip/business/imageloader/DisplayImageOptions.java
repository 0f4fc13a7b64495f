package ctrip.business.imageloader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** How one image is shown: placeholders, caching, fade-in and tap to retry. */
public class DisplayImageOptions {
    final int loadingRes;
    final int failRes;
    final int emptyRes;
    final Drawable loadingDrawable;
    final Drawable failDrawable;
    final Drawable emptyDrawable;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean webpEnable;
    final int fadeDuration;
    final boolean tapToRetryEnabled;

    private DisplayImageOptions(Builder b) {
        loadingRes = b.loadingRes;
        failRes = b.failRes;
        emptyRes = b.emptyRes;
        loadingDrawable = b.loadingDrawable;
        failDrawable = b.failDrawable;
        emptyDrawable = b.emptyDrawable;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        webpEnable = b.webpEnable;
        fadeDuration = b.fadeDuration;
        tapToRetryEnabled = b.tapToRetryEnabled;
    }

    Drawable getImageOnLoading(Resources res) {
        return pick(loadingDrawable, loadingRes, res);
    }

    Drawable getImageOnFail(Resources res) {
        return pick(failDrawable, failRes, res);
    }

    Drawable getImageForEmptyUri(Resources res) {
        return pick(emptyDrawable, emptyRes, res);
    }

    private static Drawable pick(Drawable drawable, int resId, Resources res) {
        if (drawable != null) {
            return drawable;
        }
        return resId != 0 ? res.getDrawable(resId) : null;
    }

    public static class Builder {
        private int loadingRes;
        private int failRes;
        private int emptyRes;
        private Drawable loadingDrawable;
        private Drawable failDrawable;
        private Drawable emptyDrawable;
        private boolean cacheInMemory = true;
        private boolean cacheOnDisk = true;
        private boolean webpEnable = true;
        private int fadeDuration;
        private boolean tapToRetryEnabled;

        public Builder showImageOnLoading(int resId) {
            loadingRes = resId;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            loadingDrawable = drawable;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            failRes = resId;
            return this;
        }

        public Builder showImageOnFail(Drawable drawable) {
            failDrawable = drawable;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            emptyRes = resId;
            return this;
        }

        public Builder showImageForEmptyUri(Drawable drawable) {
            emptyDrawable = drawable;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setWebpEnable(boolean webpEnable) {
            this.webpEnable = webpEnable;
            return this;
        }

        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        public Builder setTapToRetryEnabled(boolean enabled) {
            this.tapToRetryEnabled = enabled;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
