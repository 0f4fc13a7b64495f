/*
 * Keeps the installed hybrid packages current. Both entry points ask PackageListRequest for the
 * server's newest models and cache each answer per product. They then pass the models newer than
 * the recorded install to PackageDownloader. The all-products update is gated by the requesting
 * flag, which is cleared when the list request fails or the download batch ends. The per-product
 * path may reuse a cached answer, and it wraps the caller's listener so that a timer and the
 * download race to report first.
 */
package ctrip.android.pkg;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The app's hybrid package manager: asks for the newest packages and installs those newer than the installed ones. */
public class PackageManager {

    /**
     * Last server answer per product, which the per-product path reads to skip a list request.
     * removeCachedResponseForProduct makes the next call ask again.
     */
    private static final Map<String, PackageModel> cachedResponses = new ConcurrentHashMap<>();
    private static final AtomicBoolean requesting = new AtomicBoolean();

    /** Asks for the newest packages of all products and installs the newer ones; one request at a time. */
    public static void requestAndDownloadNewestPackagesIfNeed() {
        // A second call while a request or its downloads are still running returns at once without
        // queuing.
        if (!requesting.compareAndSet(false, true)) {
            return;
        }
        PackageListRequest.requestNewestPackages(Collections.<String>emptyList(), new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> models, Error error) {
                if (models == null) {
                    // Cleared here on failure; on success the flag stays set until the download
                    // batch reports.
                    requesting.set(false);
                    LogUtil.d("PackageManager", "no newest packages: " + error);
                    return;
                }
                List<PackageModel> newer = new ArrayList<>();
                for (PackageModel model : models) {
                    cachedResponses.put(model.productName, model);
                    if (isNewerThanInstalled(model)) {
                        newer.add(model);
                    }
                }
                // An empty list of newer packages still completes, because downloadPackages
                // reports an empty batch at once and so clears the flag.
                PackageDownloader.getInstance().downloadPackages(newer, new PackageDownloadListener() {
                    @Override
                    public void onPackagesDownloadCallback(List<PackageModel> installed, List<Error> errors) {
                        requesting.set(false);
                        LogUtil.d("PackageManager", "installed " + installed + ", errors " + errors);
                    }
                });
            }
        });
    }

    /**
     * Installs the newest package of the product if it is newer than the installed one. The listener hears once:
     * with the installed (or already newest) package, or with an error; after timeout ms (not when -1) with a
     * timeout error.
     */
    public static void downloadNewestPackageWithTimeoutForProduct(final String productName, boolean ignoreCachedResponse,
                                                                  int timeout, final PackageDownloadListener listener) {
        final PackageDownloadListener once = new PackageDownloadListener() {
            @Override
            public synchronized void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                if (listener != null && !listener.isInvoked()) {
                    listener.onPackageDownloadCallback(packageModel, error);
                }
            }
        };
        // A zero or negative timeout, such as -1, starts no timer.
        if (timeout > 0) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reported as a package-level callback with no model, through the same gate as
                    // a real result.
                    once.onPackageDownloadCallback(null, new Error(Error.TIMEOUT, "timeout for " + productName));
                }
            }, timeout);
        }
        // A cached answer skips the network. ignoreCachedResponse forces a fresh request, whose
        // answer replaces the cache.
        PackageModel cached = ignoreCachedResponse ? null : cachedResponses.get(productName);
        if (cached != null) {
            downloadIfNewer(cached, once);
            return;
        }
        PackageListRequest.requestNewestPackages(Collections.singletonList(productName), new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> models, Error error) {
                // A null list is treated as empty and falls through to the report below. A list
                // without this product gives NO_PACKAGE when the request itself had no error.
                for (PackageModel model : models == null ? new ArrayList<PackageModel>() : models) {
                    if (productName.equals(model.productName)) {
                        cachedResponses.put(productName, model);
                        downloadIfNewer(model, once);
                        return;
                    }
                }
                once.onPackageDownloadCallback(null, error != null ? error : new Error(Error.NO_PACKAGE, "no package " + productName));
            }
        });
    }

    public static void removeCachedResponseForProduct(String productName) {
        cachedResponses.remove(productName);
    }

    private static void downloadIfNewer(PackageModel model, PackageDownloadListener listener) {
        if (!isNewerThanInstalled(model)) {
            // A model that is not newer, including one for a product set to be left alone, is
            // reported as success with the server's model, and nothing is downloaded.
            listener.onPackageDownloadCallback(model, null);
            return;
        }
        PackageDownloader.getInstance().downloadPackages(Collections.singletonList(model), listener);
    }

    private static boolean isNewerThanInstalled(PackageModel model) {
        if (PackageInstallManager.isIgnoreInstallForProduct(model.productName)) {
            return false;
        }
        PackageModel installed = PackageDBUtil.getDownloadedHybridPackageModel(model.productName);
        // No recorded install counts as newer. Server 1.2.10 against installed 1.2.9 compares part
        // by part, 10 > 9, so it is newer; 1.2 against 1.2.0 is equal and not newer.
        return installed == null || PackageUtil.compareVersion(model.version, installed.version) > 0;
    }
}
