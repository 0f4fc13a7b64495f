package ctrip.business.imageloader;

import android.content.Context;

/** Loader settings given once at start: context, HTTP user agent, https mode and default options. */
public class CtripImageLoaderConfig {
    final Context context;
    final String userAgent;
    final boolean httpsMode;
    final DisplayImageOptions defaultDisplayImageOptions;

    private CtripImageLoaderConfig(Builder b) {
        context = b.context;
        userAgent = b.userAgent;
        httpsMode = b.httpsMode;
        defaultDisplayImageOptions = b.defaultDisplayImageOptions != null
                ? b.defaultDisplayImageOptions : new DisplayImageOptions.Builder().build();
    }

    public static class Builder {
        private final Context context;
        private String userAgent;
        private boolean httpsMode;
        private DisplayImageOptions defaultDisplayImageOptions;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder httpsMode(boolean httpsMode) {
            this.httpsMode = httpsMode;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultDisplayImageOptions = options;
            return this;
        }

        public CtripImageLoaderConfig build() {
            return new CtripImageLoaderConfig(this);
        }
    }
}
