package ctrip.business.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.foundation.FoundationContextHolder;

/**
 * Loads http(s), file, content and res:// images on a background pool, keeps decoded bitmaps in a
 * memory cache and downloads in a disk cache as the options ask, and reports on the main thread.
 */
public class CtripImageLoader {
    private static final CtripImageLoader instance = new CtripImageLoader();

    private volatile CtripImageLoaderConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CtripImageLoader");
            t.setDaemon(true);
            return t;
        }
    });
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<ImageView, String> pendingViews = new WeakHashMap<>();

    public static CtripImageLoader getInstance() {
        return instance;
    }

    /** Keeps the config; nothing is loaded until the first request. */
    public void lazyInit(CtripImageLoaderConfig config) {
        this.config = config;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null);
    }

    public void displayImage(String uri, ImageView imageView, DrawableLoadListener listener) {
        displayImage(uri, imageView, null, listener);
    }

    public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options,
                             final DrawableLoadListener listener) {
        final DisplayImageOptions opts = options != null ? options : config().defaultDisplayImageOptions;
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        synchronized (pendingViews) {
            pendingViews.put(imageView, uri);
        }
        if (uri == null || uri.length() == 0) {
            imageView.setImageDrawable(opts.getImageForEmptyUri(imageView.getResources()));
            if (listener != null) {
                listener.onLoadingFailed(uri, imageView, new IllegalArgumentException("empty uri"));
            }
            return;
        }
        Bitmap cached = opts.cacheInMemory ? memoryCache.get(uri) : null;
        if (cached != null) {
            showBitmap(uri, imageView, opts, cached, listener, false);
            return;
        }
        imageView.setImageDrawable(opts.getImageOnLoading(imageView.getResources()));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(uri, opts);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isCurrent(imageView, uri)) {
                                showBitmap(uri, imageView, opts, bitmap, listener, true);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrent(imageView, uri)) {
                                return;
                            }
                            imageView.setImageDrawable(opts.getImageOnFail(imageView.getResources()));
                            if (opts.tapToRetryEnabled) {
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        v.setOnClickListener(null);
                                        displayImage(uri, imageView, opts, listener);
                                    }
                                });
                            }
                            if (listener != null) {
                                listener.onLoadingFailed(uri, imageView, e);
                            }
                        }
                    });
                }
            }
        });
    }

    public void loadBitmap(String uri, ImageLoadListener listener) {
        loadBitmap(uri, null, null, listener);
    }

    /** Loads the bitmap (into the view when one is given) and hands it to the listener. */
    public void loadBitmap(final String uri, final ImageView imageView, DisplayImageOptions options,
                           final ImageLoadListener listener) {
        final DisplayImageOptions opts = options != null ? options : config().defaultDisplayImageOptions;
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(uri, opts);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                            if (listener != null) {
                                listener.onLoadingComplete(uri, imageView, bitmap);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadingFailed(uri, imageView, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Loads on the calling thread; null when the image cannot be had. */
    public Bitmap loadBitmapSync(String uri, DisplayImageOptions options) {
        try {
            return decode(uri, options != null ? options : config().defaultDisplayImageOptions);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Puts the image's bytes in the disk cache (local files are used in place) and hands over the file. */
    public void fetchToDiskCache(final String uri, final ImageCacheController.ImageDownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetchFile(uri, true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(e);
                        }
                    });
                }
            }
        });
    }

    private void showBitmap(String uri, ImageView imageView, DisplayImageOptions opts, Bitmap bitmap,
                            DrawableLoadListener listener, boolean fade) {
        Drawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        imageView.setImageDrawable(drawable);
        if (fade && opts.fadeDuration > 0) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(opts.fadeDuration);
        }
        if (listener instanceof DrawableInfoListener) {
            ((DrawableInfoListener) listener).onLoadingComplete(uri, imageView, drawable,
                    new CtripImageInfo(bitmap.getWidth(), bitmap.getHeight(), 0));
        } else if (listener != null) {
            listener.onLoadingComplete(uri, imageView, drawable);
        }
    }

    private boolean isCurrent(ImageView imageView, String uri) {
        synchronized (pendingViews) {
            return uri.equals(pendingViews.get(imageView));
        }
    }

    private CtripImageLoaderConfig config() {
        if (config == null) {
            config = new CtripImageLoaderConfig.Builder(FoundationContextHolder.getContext()).build();
        }
        return config;
    }

    private Bitmap decode(String uri, DisplayImageOptions opts) throws IOException {
        if (uri == null || uri.length() == 0) {
            throw new IOException("empty uri");
        }
        Bitmap bitmap = opts.cacheInMemory ? memoryCache.get(uri) : null;
        if (bitmap != null) {
            return bitmap;
        }
        if (uri.startsWith("res:")) {
            bitmap = decodeResource(uri);
        } else if (uri.startsWith("content:")) {
            try (InputStream in = config().context.getContentResolver().openInputStream(Uri.parse(uri))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else {
            File file = fetchFile(uri, opts.cacheOnDisk);
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (!opts.cacheOnDisk && isRemote(uri)) {
                file.delete();
            }
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        if (opts.cacheInMemory) {
            memoryCache.put(uri, bitmap);
        }
        return bitmap;
    }

    /** res://[package]/id-or-drawable-name */
    private Bitmap decodeResource(String uri) throws IOException {
        Context context = config().context;
        String name = Uri.parse(uri).getLastPathSegment();
        if (name == null) {
            throw new IOException("no resource in " + uri);
        }
        int id = name.matches("\\d+") ? Integer.parseInt(name)
                : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            throw new IOException("no resource " + name);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(id);
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private static boolean isRemote(String uri) {
        return uri.startsWith("http:") || uri.startsWith("https:") || uri.startsWith("//");
    }

    /** A local file for the URI: the file itself, or the download (kept in the disk cache when asked). */
    private File fetchFile(String uri, boolean keepOnDisk) throws IOException {
        if (uri.startsWith("file:")) {
            return existing(new File(Uri.parse(uri).getPath()));
        }
        if (uri.startsWith("/") && !uri.startsWith("//")) {
            return existing(new File(uri));
        }
        if (!isRemote(uri)) {
            throw new IOException("unsupported uri " + uri);
        }
        CtripImageLoaderConfig cfg = config();
        File cacheFile = ImageCacheController.getCacheFile(cfg.context, uri);
        if (keepOnDisk && cacheFile.isFile()) {
            return cacheFile;
        }
        String url = uri.startsWith("//") ? (cfg.httpsMode ? "https:" : "http:") + uri : uri;
        File tmp = File.createTempFile("download", ".tmp", ImageCacheController.getCacheDir(cfg.context));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (cfg.userAgent != null) {
                connection.setRequestProperty("User-Agent", cfg.userAgent);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (!keepOnDisk) {
            return tmp;
        }
        if (!tmp.renameTo(cacheFile)) {
            tmp.delete();
            throw new IOException("cannot write " + cacheFile);
        }
        return cacheFile;
    }

    private static File existing(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("no file " + file);
        }
        return file;
    }
}
