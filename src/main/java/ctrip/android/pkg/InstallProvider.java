/*
 * Operations the host supplies to install bundles and hotfixes; PackageConfig holds the one in
 * use.
 */
package ctrip.android.pkg;

import java.io.InputStream;

public interface InstallProvider {

    String getBundleOriginalApkPath(String bundleName);

    boolean installBundle(String bundleName, String apkPath);

    int installHotfix(String productName, InputStream inputStream);
}
