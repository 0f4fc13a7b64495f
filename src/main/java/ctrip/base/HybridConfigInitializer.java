/*
 * Wires the app's hybrid (H5) layer into global configuration in a single static call. First it
 * registers a page ID provider that names H5 pages by URL or sandbox. Then it passes three configs
 * to HybridConfig.init. The view config shows confirm dialogs through CtripDialogManager. The
 * business config mostly returns fixed values or does nothing, but it also registers the
 * JavaScript plugins on each web view. The URL config opens links in the H5 container.
 */
package ctrip.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.HybridDefaultBusinessConfig;
import ctrip.android.view.h5.plugin.H5BaseLocatePlugin;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5DownloaderPlugin;
import ctrip.android.view.h5.plugin.H5EncryptPlugin;
import ctrip.android.view.h5.plugin.H5EventPlugin;
import ctrip.android.view.h5.plugin.H5FilePlugin;
import ctrip.android.view.h5.plugin.H5NetworkPlugin;
import ctrip.android.view.h5.plugin.H5PagePlugin;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5StoragePlugin;
import ctrip.android.view.h5.plugin.H5UBTPlugin;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.common.hybrid.H5BusinessPlugin;
import ctrip.common.hybrid.H5HyAppPlugin;
import ctrip.common.hybrid.H5HyWebViewPlugin;
import ctrip.common.hybrid.H5NavBarPlugin;
import ctrip.common.hybrid.H5SharePlugin;
import ctrip.common.hybrid.H5UserPlugin;
import ctrip.common.hybrid.H5UtilPlugin;
import ctrip.common.location.H5LocatePlugin;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HybridConfigInitializer {
    public static void initHybridConfig() {
        // The provider gives page IDs only for H5Container activities; every other activity gets
        // null.
        FoundationContextHolder.setActivityPageIDProviders(new FoundationContextHolder.ActivityPageIDProvider() {
            @Override
            public String getPageIDForActivity(Activity activity) {
                if (activity instanceof H5Container) {
                    String loadURL = ((H5Container) activity).getLoadURL();
                    // An http or https URL is reduced to the text before its first "?", so the
                    // same page with different query strings gets one ID. A URL with no "?" comes
                    // back whole, because split then returns a single element. Any exception in
                    // that step yields null.
                    if (loadURL.startsWith("http")) {
                        try {
                            return loadURL.contains(loadURL) ? loadURL.split("\\?")[0] : loadURL;
                        } catch (Exception e) {
                            return null;
                        }
                    } else {
                        // Non-http URLs, such as packaged local pages, are identified by the
                        // sandbox name PackageFilePath derives from them.
                        return PackageFilePath.getSandboxNameByPageURL(loadURL);
                    }
                }
                return null;
            }
        });
        // HybridConfig.init receives the view, business and URL configs in that order.
        HybridConfig.init(new HybridConfig.HybridViewConfig() {
            @Override
            public void showDialog(Fragment fragment, String title, String content, String positiveTitle, String negativeTitle, final HybridConfig.DialogClickListener clickListener) {
                // With a null fragment there is no manager to host the dialog, so nothing is shown
                // and the listener is never called.
                if (fragment != null) {
                    // Builds an EXCUTE-type dialog model titled with the given title, whose body
                    // and button labels come from the other arguments.
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, title);
                    dialogExchangeModelBuilder.setDialogContext(content).setPostiveText(positiveTitle).setNegativeText(negativeTitle);
                    CtripDialogCallBackContainer callBackContainer = new CtripDialogCallBackContainer();
                    // Each button callback checks clickListener for null, so a dialog without a
                    // listener still shows and its buttons simply dismiss it.
                    callBackContainer.negativeClickCallBack = new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (clickListener != null) {
                                clickListener.onNegative();
                            }
                        }
                    };
                    callBackContainer.positiveClickCallBack = new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (clickListener != null) {
                                clickListener.onPositive();
                            }
                        }
                    };
                    // The dialog is attached to the fragment manager hosting the fragment, not to
                    // the fragment's child manager.
                    CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), dialogExchangeModelBuilder.creat(), callBackContainer, null, null);
                }
            }

            @Override
            public String getLoadingFailedText() {
                // The text and the two layout ids return null and -1 instead of resources, leaving
                // those choices to HybridConfig.
                return null;
            }

            @Override
            public int getHybridLoadingLayoutResId() {
                return -1;
            }

            @Override
            public int getHybridErrorLayoutResId() {
                return -1;
            }
        }, new HybridDefaultBusinessConfig() {

            // Downloading, cookie setup, message box clearing and sharing are empty here, so H5
            // requests for them have no effect.
            @Override
            public void downloadFile(String zipUrl, String unzip_path, String filename) {
            }

            @Override
            public void checkToSetCookie() {
            }

            @Override
            public void clearMessageBoxMsg() {
            }

            @Override
            public void commonShare(Activity h5activity, String jsCallback, String shareParamsStr, String type, String shareFlowID) {
            }

            @Override
            public Class getH5TestClazz() {
                return null;
            }

            @Override
            public boolean getEnableWebviewZoom() {
                return false;
            }

            @Override
            public void getMessageBoxMsgStatus(Context context, boolean forceCheckMessageBox, HybridConfig.MessageBoxStatusCallback callback) {
            }

            @Override
            public String getUserId() {
                // The user id and ext source id are empty strings, never null.
                return "";
            }

            @Override
            public String getExtSourceId() {
                return "";
            }

            @Override
            public Activity getCurrentActivity() {
                // Delegates to FoundationContextHolder, so the H5 layer sees the same current
                // activity as the rest of the foundation code.
                return FoundationContextHolder.getCurrentActivity();
            }

            @Override
            public boolean defaultHideNavBar() {
                return false;
            }

            @Override
            public JSONObject getHybridInitParams(Context context) {
                JSONObject jsonObject = super.getHybridInitParams(context);
                // A null result from the default implementation is replaced by an empty object, so
                // callers can add keys without a null check.
                return jsonObject == null ? new JSONObject() : jsonObject;
            }

            @Override
            public H5BusinessJob getBusinessJob(int type) {
                // Only type 4 yields a job, fetched through Bus from "payment/hybridBusinessJob"
                // and cast to H5BusinessJob; every other type returns null.
                if (type == 4) {
                    return (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                }
                return null;
            }

            @Override
            public boolean isHomeCreated() {
                // Both checks are hard-wired to true, so the H5 layer treats the home page as
                // created and the member as logged in.
                return true;
            }

            @Override
            public boolean isMemberLogin() {
                return true;
            }

            @Override
            public void openImageChooser(Activity activity, ValueCallback<Uri[]> callback) {
            }

            @Override
            public void putUserData(Context context, String key, String value) {
            }

            @Override
            public boolean handleWebViewSSLError(SslErrorHandler handler, boolean isAppDebug) {
                // SSL errors are handled exactly as the default business config handles them.
                return super.handleWebViewSSLError(handler, isAppDebug);
            }

            // Creates one instance of each plugin for this web view and exposes each to page
            // JavaScript under a name. Most names are the plugin's TAG, while three use fixed
            // literal names. The same instances are then recorded in pluginList. Each call builds
            // new instances, so plugins are never shared between web views.
            @Override
            public void addPlugins(Object activity, H5WebView webView, List<H5Plugin> pluginList) {
                H5FilePlugin filePlugin = new H5FilePlugin();
                H5DownloaderPlugin downloaderPlugin = new H5DownloaderPlugin();
                H5PagePlugin pagePlugin = new H5PagePlugin();
                H5StoragePlugin storagePlugin = new H5StoragePlugin();
                H5EventPlugin eventPlugin = new H5EventPlugin();
                H5UBTPlugin ubtPlugin = new H5UBTPlugin();
                H5EncryptPlugin encryptPlugin = new H5EncryptPlugin();
                H5BaseUtilPlugin baseUtilPlugin = new H5BaseUtilPlugin();
                H5UtilPlugin utilPlugin = new H5UtilPlugin();
                H5BusinessPlugin businessPlugin = new H5BusinessPlugin();
                H5HyAppPlugin hyAppPlugin = new H5HyAppPlugin();
                H5HyWebViewPlugin hyWebViewPlugin = new H5HyWebViewPlugin();
                H5NavBarPlugin navBarPlugin = new H5NavBarPlugin();
                H5SharePlugin sharePlugin = new H5SharePlugin();
                H5UserPlugin userPlugin = new H5UserPlugin();
                H5BaseLocatePlugin locatePlugin = new H5LocatePlugin();

                webView.addJavascriptInterface(filePlugin, filePlugin.TAG);
                webView.addJavascriptInterface(downloaderPlugin, downloaderPlugin.TAG);
                webView.addJavascriptInterface(pagePlugin, pagePlugin.TAG);
                webView.addJavascriptInterface(storagePlugin, storagePlugin.TAG);
                webView.addJavascriptInterface(eventPlugin, eventPlugin.TAG);
                webView.addJavascriptInterface(ubtPlugin, ubtPlugin.TAG);
                webView.addJavascriptInterface(encryptPlugin, encryptPlugin.TAG);
                webView.addJavascriptInterface(baseUtilPlugin, H5BaseUtilPlugin.TAG);
                webView.addJavascriptInterface(businessPlugin, "Business_a");
                webView.addJavascriptInterface(hyAppPlugin, "HyApp_a");
                webView.addJavascriptInterface(hyWebViewPlugin, "HyWebView_a");
                webView.addJavascriptInterface(navBarPlugin, H5NavBarPlugin.TAG);
                webView.addJavascriptInterface(utilPlugin, H5BaseUtilPlugin.TAG);
                webView.addJavascriptInterface(sharePlugin, sharePlugin.TAG);
                webView.addJavascriptInterface(userPlugin, userPlugin.TAG);
                webView.addJavascriptInterface(locatePlugin, locatePlugin.TAG);

                // The network plugin is registered after the others but placed fourth in
                // pluginList, so list order does not match registration order.
                H5NetworkPlugin networkPlugin = new H5NetworkPlugin();
                webView.addJavascriptInterface(networkPlugin, networkPlugin.TAG);

                // On a null list, a fresh local list is filled and the caller does not receive it.
                // Otherwise the caller's list is cleared and refilled, which drops any earlier
                // entries.
                if (pluginList == null) {
                    pluginList = new ArrayList<>();
                }
                pluginList.clear();
                pluginList.add(filePlugin);
                pluginList.add(downloaderPlugin);
                pluginList.add(pagePlugin);
                pluginList.add(networkPlugin);
                pluginList.add(storagePlugin);
                pluginList.add(eventPlugin);
                pluginList.add(ubtPlugin);
                pluginList.add(encryptPlugin);
                pluginList.add(baseUtilPlugin);
                pluginList.add(businessPlugin);
                pluginList.add(hyAppPlugin);
                pluginList.add(hyWebViewPlugin);
                pluginList.add(navBarPlugin);
                pluginList.add(utilPlugin);
                pluginList.add(sharePlugin);
                pluginList.add(userPlugin);
                pluginList.add(locatePlugin);
                if (activity instanceof Fragment) {
                    ((Fragment) activity).getActivity();
                } else if (!(activity instanceof Activity)) {
                    webView.getContext();
                }
                // Attaches the plugins to the activity or fragment passed in.
                webView.addPluginAttachedView(activity, webView);
                LogUtil.d("JS", "PluginList: " + pluginList.toString());
            }

            @Override
            public String useragentAppName() {
                // Keeps the default user agent app name.
                return super.useragentAppName();
            }
        }, new HybridConfig.HybridUrlConfig() {
            // webviewUrlHandler and jumpByUrl return false for every URL and goToH5Container does
            // nothing; openUrl opens the URL in the H5 container.
            @Override
            public boolean webviewUrlHandler(String url) {
                return false;
            }

            @Override
            public void goToH5Container(Context context, String url, String params) {
            }

            @Override
            public boolean jumpByUrl(String url) {
                return false;
            }

            @Override
            public void openUrl(Context context, String url, String title) {
                CtripH5Manager.openUrl(context, url, title);
            }
        });
    }
}
