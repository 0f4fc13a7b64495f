package ctrip.android.pkg.util;

import ctrip.android.pkg.PackageFilePath;

public class PackageUtil {

    public static String getHybridModuleDirectoryPath(String productName) {
        return PackageFilePath.getWebappWorkPath() + productName;
    }

    /** Where an installed module waits while its replacement is moved in; renamed back if that fails. */
    public static String toBeRenamedBackPathForPackage(String productName) {
        return PackageFilePath.getHybridRootPath() + "webapp_work_backup/" + productName;
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0, so "1.0.0" equals "1.0". */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null || v1.isEmpty() ? new String[0] : v1.split("\\.");
        String[] b = v2 == null || v2.isEmpty() ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
