// Stand-in for the H5 container screen: loads a URL in an H5WebView with the app's plugins attached.
package ctrip.android.view.h5.view;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.plugin.H5Plugin;

import java.util.ArrayList;
import java.util.List;

public class H5Container extends CtripBaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    public H5WebView mWebView;
    private final List<H5Plugin> plugins = new ArrayList<>();
    private String loadURL;
    /** Set while the page has handed over to the QR scanner. */
    private boolean jumpToQrScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadURL = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        mWebView = new H5WebView(this);
        setContentView(mWebView);
        if (HybridConfig.getHybridBusinessConfig() != null) {
            HybridConfig.getHybridBusinessConfig().addPlugins(this, mWebView, plugins);
        }
        if (loadURL != null && !loadURL.isEmpty()) {
            mWebView.loadUrlWithPackageCheck(loadURL, null);
        }
    }

    @Override
    protected void onDestroy() {
        for (H5Plugin plugin : plugins) {
            plugin.clear();
        }
        mWebView.destroy();
        super.onDestroy();
    }

    public String getLoadURL() {
        return loadURL == null ? "" : loadURL;
    }

    public void setIsJumpToQrScanFragment(boolean jump) {
        jumpToQrScan = jump;
    }
}
