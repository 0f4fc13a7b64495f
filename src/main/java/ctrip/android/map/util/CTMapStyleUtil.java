/*
 * Asks the package system for the newest package of a map style, named by its id, and ignores
 * empty ids. The anonymous listener's three overrides only call PackageDownloadListener's own
 * methods, so this class adds no handling of the download result.
 */
package ctrip.android.map.util;

import android.text.TextUtils;

import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;

import java.util.List;

public class CTMapStyleUtil {

    public static void checkMapStyle(String mapStyleId) {
        // A null or empty id returns before any request is made, because TextUtils.isEmpty treats
        // both the same way.
        if (TextUtils.isEmpty(mapStyleId)) return;

        PackageManager.downloadNewestPackageWithTimeoutForProduct(mapStyleId,
                true, -1, new PackageDownloadListener() {
                    @Override
                    public boolean isInvoked() {
                        return super.isInvoked();
                    }

                    @Override
                    public void onPackageDownloadCallback(PackageModel packageModel, ctrip.android.pkg.Error error) {
                        super.onPackageDownloadCallback(packageModel, error);
                    }

                    @Override
                    public void onPackagesDownloadCallback(List<PackageModel> packageModels, List<ctrip.android.pkg.Error> errors) {
                        super.onPackagesDownloadCallback(packageModels, errors);
                    }

                });
    }
}
