/*
 * Handles a scanned developer preview link by checking it, reading its `_scanPlatform` and `url`
 * query values, and fetching a preview package for that platform. `previewPacakge` rejects links
 * that lack the expected scheme prefix, the `getMcdPublishPreviewData` marker or either required
 * key. `preView` then builds the request URL on an IO thread and picks one of three handlers by
 * platform name. Each handler asks `PackageListRequest` for package models and takes the first
 * one. It clears local state for that product, saves a placeholder database entry holding only the
 * product name, then starts downloading that single model. Toasts always go through the UI thread.
 */
package ctrip.android.pkg;

import android.net.Uri;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 应用内部预览reactnative模块包
 */

public class PackagePreViewManager {

    /**
     * The constant names are compared case-sensitively with the `_scanPlatform` value; only
     * ReactNative, AndroidHotfix and MiniApp have a handler.
     */
    enum PreViewEnum {

        ReactNative,
        AndroidHotfix,
        MobileConfig,
        MiniApp,
    }

    /**
     * Returns early when either value is null or empty, so an accepted link can still end here
     * without any request.
     */
    private static void preView(final String scanUrl, final Map<String, String> peramMap) {

        final String mPreViewType = peramMap.get("_scanPlatform");

        if (StringUtil.isEmpty(mPreViewType)) {
            return;
        }

        final String realDownloadUrl = peramMap.get("url");
        if (StringUtil.isEmpty(realDownloadUrl)) {
            return;
        }

        // URL building and dispatch run on an IO thread, so the caller returns right away and gets
        // no result from the request.
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                String previewurl = String.format("%s&versioncode=%s&platform=2&appEnv=%s",
                        realDownloadUrl, AppInfoConfig.getAppInnerVersionCode(), Env.getNetworkEnvType().getName());
                // Any other platform value, including MobileConfig, falls through every branch and
                // nothing happens.
                if (mPreViewType.equals(PreViewEnum.ReactNative.name())) {
                    preViewCrn(previewurl);
                } else if (mPreViewType.equals(PreViewEnum.AndroidHotfix.name())) {
                    preViewHotfix(previewurl);
                } else if (mPreViewType.equals(PreViewEnum.MiniApp.name())) {
                    preViewMiniApp(previewurl);
                }
            }
        });
    }


    /**
     * Handles ReactNative previews; of the three handlers, only this one also tells
     * `PackageInstallManager` to skip installing the product.
     */
    private static void preViewCrn(String url) {


        PackageListRequest.getPreviewPackageModelByURL(url, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(final ArrayList<PackageModel> models, final Error error) {

                // Only the first model is used; a null or empty list skips all install steps, but
                // the error toast below still runs.
                if (models != null && models.size() > 0) {

                    final PackageModel packageModel = models.get(0);

                    // Drops any cached response for this product before its files are deleted and
                    // downloaded again.
                    PackageManager.removeCachedResponseForProduct(packageModel.productName);

                    String itemFilePath = PackageUtil.getHybridModuleDirectoryPath(packageModel.productName);

                    File itemFile = new File(itemFilePath);

                    if (itemFile.exists()) {
                        // 直接删除包信息
                        FileUtil.deleteFolderAndFile(itemFile);
                    }

                    // Also removes the backup path kept for renaming, so no older copy of the
                    // product stays on disk under either location.
                    String toBeRenamedPath = PackageUtil.toBeRenamedBackPathForPackage(packageModel.productName);

                    File toBeRenamedFile = new File(toBeRenamedPath);
                    if (toBeRenamedFile.exists()) {
                        FileUtil.deleteFolderAndFile(toBeRenamedFile);
                    }


                    // The placeholder has an empty URL and package id and keeps only the product
                    // name, and it is saved before the download starts.
                    PackageModel cacheModel = new PackageModel();
                    cacheModel.pkgURL = "";
                    cacheModel.setPkgId("");
                    cacheModel.productName = packageModel.productName;

                    PackageDBUtil.saveDownloadedHybridPackageModel(cacheModel);

                    // Marks the product to be skipped by the install manager before the download
                    // is queued.
                    PackageInstallManager.addIgnoreInstallForProduct(cacheModel.productName);

                    // Android toasts need a thread with a Looper, so the message is posted to the
                    // UI thread; it appears as soon as the model arrives, before the download
                    // begins.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(String.format("预览下载成功: %s - %s", packageModel.productName, packageModel.getPkgId()));
                        }
                    });

                    // The downloader takes a list, so the single model is wrapped in one.
                    final ArrayList<PackageModel> list = new ArrayList<>();
                    list.add(packageModel);
                    PackageDownloader.getInstance().startDownloadHybridPackagesV2(list);
                }


                // This runs on every callback, so when models and an error arrive together, both
                // toasts are shown.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            CommonUtil.showToast(error.desc);
                        }

                    }
                });


            }
        });
    }


    /**
     * Handles AndroidHotfix previews; unlike the other two handlers, it leaves the cached response
     * and the files on disk alone and only saves the placeholder and downloads.
     */
    private static void preViewHotfix(String url) {

        PackageListRequest.getPreviewPackageModelByURL(url, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(final ArrayList<PackageModel> models, final Error error) {

                if (models != null && models.size() > 0) {

                    final PackageModel packageModel = models.get(0);

                    PackageModel cacheModel = new PackageModel();
                    cacheModel.pkgURL = "";
                    cacheModel.setPkgId("");
                    cacheModel.productName = packageModel.productName;

                    PackageDBUtil.saveDownloadedHybridPackageModel(cacheModel);

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(String.format("Hotfix预览下载成功: %s - %s", packageModel.productName, packageModel.getPkgId()));
                        }
                    });

                    final ArrayList<PackageModel> list = new ArrayList<>();
                    list.add(packageModel);
                    PackageDownloader.getInstance().startDownloadHybridPackagesV2(list);
                }


                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            CommonUtil.showToast(error.desc);
                        }

                    }
                });


            }
        });
    }


    /**
     * Handles MiniApp previews with the same cleanup as the ReactNative handler, but it does not
     * mark the product to skip installation.
     */
    private static void preViewMiniApp(String url) {

        PackageListRequest.getPreviewPackageModelByURL(url, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(final ArrayList<PackageModel> models, final Error error) {

                if (models != null && models.size() > 0) {

                    final PackageModel packageModel = models.get(0);

                    PackageManager.removeCachedResponseForProduct(packageModel.productName);

                    String itemFilePath = PackageUtil.getHybridModuleDirectoryPath(packageModel.productName);

                    File itemFile = new File(itemFilePath);

                    if (itemFile.exists()) {
                        // 直接删除包信息
                        FileUtil.deleteFolderAndFile(itemFile);
                    }

                    String toBeRenamedPath = PackageUtil.toBeRenamedBackPathForPackage(packageModel.productName);

                    File toBeRenamedFile = new File(toBeRenamedPath);
                    if (toBeRenamedFile.exists()) {
                        FileUtil.deleteFolderAndFile(toBeRenamedFile);
                    }

                    PackageModel cacheModel = new PackageModel();
                    cacheModel.pkgURL = "";
                    cacheModel.setPkgId("");
                    cacheModel.productName = packageModel.productName;

                    PackageDBUtil.saveDownloadedHybridPackageModel(cacheModel);

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(String.format("MiniApp预览下载成功: %s - %s", packageModel.productName, packageModel.getPkgId()));
                        }
                    });

                    final ArrayList<PackageModel> list = new ArrayList<>();
                    list.add(packageModel);
                    PackageDownloader.getInstance().startDownloadHybridPackagesV2(list);
                }


                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            CommonUtil.showToast(error.desc);
                        }

                    }
                });


            }
        });
    }

    /**
     * 预览特殊包
     */
    public static boolean previewPacakge(String scanUrl) {


        // 通过判断前缀，然后判断platform类型
        if (StringUtil.isEmpty(scanUrl)) {
            return false;
        }

        // The prefix check is case-sensitive, while the marker below may appear anywhere in the
        // link.
        if (!scanUrl.startsWith("trip-dev://wireless/newMCD")) {
            return false;
        }

        if (!scanUrl.contains("getMcdPublishPreviewData")) {
            return false;
        }

        Uri uri = Uri.parse(scanUrl);

        // Builds a map from the link's query parameters, which both key checks below use.
        Map<String, String> valueMap = CtripURLUtil.getValueMap(uri);

        // A null or empty map means the link has no query to read, so it is rejected.
        if (valueMap == null || valueMap.size() == 0) {
            return false;
        }

        if (!valueMap.containsKey("_scanPlatform")) {
            return false;
        }

        if (!valueMap.containsKey("url")) {
            return false;
        }

        // The method returns true once the link passes these checks, so a key with an empty value
        // still yields true even though `preView` then stops without a request.
        preView(scanUrl, valueMap);


        return true;

    }
}
