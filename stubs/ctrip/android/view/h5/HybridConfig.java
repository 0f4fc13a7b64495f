// Stand-in for the H5 container's configuration holder: keeps the app's view, business and URL configs.
package ctrip.android.view.h5;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class HybridConfig {
    private static HybridViewConfig viewConfig;
    private static HybridDefaultBusinessConfig businessConfig;
    private static HybridUrlConfig urlConfig;

    public static void init(HybridViewConfig view, HybridDefaultBusinessConfig business, HybridUrlConfig url) {
        viewConfig = view;
        businessConfig = business;
        urlConfig = url;
    }

    public static HybridDefaultBusinessConfig getHybridBusinessConfig() {
        return businessConfig;
    }

    public static HybridUrlConfig getHybridUrlConfig() {
        return urlConfig;
    }

    public interface HybridViewConfig {
        void showDialog(Fragment fragment, String title, String content, String positiveTitle, String negativeTitle, DialogClickListener clickListener);

        String getLoadingFailedText();

        int getHybridLoadingLayoutResId();

        int getHybridErrorLayoutResId();
    }

    public interface DialogClickListener {
        void onPositive();

        void onNegative();
    }

    public interface MessageBoxStatusCallback {
    }

    public interface HybridUrlConfig {
        boolean webviewUrlHandler(String url);

        void goToH5Container(Context context, String url, String params);

        boolean jumpByUrl(String url);

        void openUrl(Context context, String url, String title);
    }
}
