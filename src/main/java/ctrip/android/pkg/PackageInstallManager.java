/*
 * Installs a downloaded, checked package. Hotfix packages go to the configured InstallProvider,
 * and every other type is unzipped and swapped into the product's module directory. A successful
 * install is recorded in PackageDBUtil, and every result is logged. Installs hold the class lock,
 * so two packages never move directories at the same time. The class also keeps the set of
 * products that the newest-package update must skip.
 */
package ctrip.android.pkg;

import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a checked package zip into its product's module directory and records it. */
public class PackageInstallManager {

    /**
     * A concurrent set, since adding and querying products do not take the install lock.
     */
    private static final Set<String> ignoreInstallProducts = ConcurrentHashMap.newKeySet();

    /** The newest-package update leaves this product alone (e.g. while a previewed package is installed). */
    public static void addIgnoreInstallForProduct(String productName) {
        ignoreInstallProducts.add(productName);
    }

    public static boolean isIgnoreInstallForProduct(String productName) {
        return ignoreInstallProducts.contains(productName);
    }

    public static synchronized Error installPackage(PackageModel model, byte[] zip) {
        Error error;
        if ("AndroidHotfix".equals(model.packageType)) {
            InstallProvider provider = PackageConfig.getInstallProvider();
            // No provider counts as result -1, so it fails like a negative provider result; zero
            // or above is success.
            int result = provider == null ? -1 : provider.installHotfix(model.productName, new ByteArrayInputStream(zip));
            error = result < 0 ? new Error(Error.INSTALL_FAILED, "hotfix install returned " + result) : null;
        } else {
            error = unpack(model.productName, zip);
        }
        // Only a successful install is recorded, and PackageManager compares newer versions
        // against that record.
        if (error == null) {
            PackageDBUtil.saveDownloadedHybridPackageModel(model);
        }
        PackageLogUtil.logInstallResult(model, error);
        return error;
    }

    private static Error unpack(String productName, byte[] zip) {
        // For product "foo": module is files/ctrip_hybrid/webapp_work/foo, unpacked is
        // webapp_work/foo.unzip beside it, and backup is ctrip_hybrid/webapp_work_backup/foo.
        File module = new File(PackageUtil.getHybridModuleDirectoryPath(productName));
        File unpacked = new File(module.getPath() + ".unzip");
        File backup = new File(PackageUtil.toBeRenamedBackPathForPackage(productName));
        // Clears leftovers of an earlier unfinished install before unzipping into a fresh folder.
        // The live module is not touched until the zip has fully unpacked.
        FileUtil.deleteFolderAndFile(unpacked);
        try {
            unzip(zip, unpacked);
        } catch (IOException e) {
            FileUtil.deleteFolderAndFile(unpacked);
            return new Error(Error.INSTALL_FAILED, "unzip failed: " + e.getMessage());
        }
        FileUtil.deleteFolderAndFile(backup);
        backup.getParentFile().mkdirs();
        // The old module is moved aside rather than deleted, so it can be put back if the new one
        // cannot be moved in. A product installed for the first time has no module to move.
        if (module.exists() && !module.renameTo(backup)) {
            FileUtil.deleteFolderAndFile(unpacked);
            return new Error(Error.INSTALL_FAILED, "cannot move " + module);
        }
        if (!unpacked.renameTo(module)) {
            // Puts the previous module back from the backup path.
            backup.renameTo(module);
            FileUtil.deleteFolderAndFile(unpacked);
            return new Error(Error.INSTALL_FAILED, "cannot move " + unpacked);
        }
        // The backup is dropped only once the new module is in place.
        FileUtil.deleteFolderAndFile(backup);
        return null;
    }

    private static void unzip(byte[] zip, File dir) throws IOException {
        // The trailing separator makes the prefix check exact. With dir foo.unzip, an entry
        // resolving into a sibling such as foo.unzip2 does not match.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            dir.mkdirs();
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Rejects any entry whose resolved path leaves dir, such as one named ../x. The
                // IOException makes unpack delete whatever was already written.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // Copies one entry: read returns -1 at the end of the current entry, and
                    // getNextEntry then moves to the next.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
