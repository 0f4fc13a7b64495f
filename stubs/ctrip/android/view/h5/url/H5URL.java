// Stand-in for the H5 container's URL helper: where a hybrid module's pages are served from.
package ctrip.android.view.h5.url;

import ctrip.android.pkg.util.PackageUtil;

public class H5URL {
    /** The file URL of a hybrid module's unpacked package folder, ending with '/'. */
    public static String getHybridModuleURL(String module) {
        String dir = PackageUtil.getHybridModuleDirectoryPath(module);
        return "file://" + dir + (dir.endsWith("/") ? "" : "/");
    }
}
