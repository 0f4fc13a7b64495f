package ctrip.business.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

/** Holds what the host app gives the share module: images, IM, custom links, promo config. */
public class CTShareConfig {
    private static final CTShareConfig instance = new CTShareConfig();
    private IShareConfigSource shareConfigSource;

    public static CTShareConfig getInstance() {
        return instance;
    }

    public IShareConfigSource getShareConfigSource() {
        return shareConfigSource;
    }

    public void setShareConfigSource(IShareConfigSource source) {
        this.shareConfigSource = source;
    }

    public interface IShareConfigSource {
        void displayImage(String url, ImageView imageView);

        void loadBitmap(String url, ImageLoadListener listener);

        void doCustomOnClick(Context context, String url);

        void doIMOnClick(Context context, CTShareModel shareModel, CTIMShareResultListener listener, String imId);

        boolean isIMUser();

        JSONArray getIMList(int type);

        JSONObject getPromoFromMobileConfig();

        void displayImage(String url, ImageView imageView, CTShareImageLoader.ImageLoaderOptions options,
                          CTShareImageLoader.Callback callback);

        void fetchToDiskCache(String url, ImageDownloadListener listener);
    }

    public interface CTIMShareResultListener {
        void onIMShareResultBlock(CTShare.CTShareResult shareResult, String message);
    }

    public interface ImageDownloadListener {
        void onSuccess(File file);

        void onFail(Throwable e);
    }

    public interface ImageLoadListener {
        void onLoadingStarted(String url, ImageView view);

        void onLoadingFailed(String url, ImageView view, Throwable failReason);

        void onLoadingComplete(String url, ImageView view, Bitmap loadedImage);
    }
}
