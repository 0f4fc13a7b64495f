package ctrip.android.pkg;

import ctrip.foundation.FoundationContextHolder;

public class PackageFilePath {

    static final String WORK_DIR = "webapp_work";

    /** Root of the installed hybrid packages: files/ctrip_hybrid/. */
    public static String getHybridRootPath() {
        return FoundationContextHolder.getContext().getFilesDir().getAbsolutePath() + "/ctrip_hybrid/";
    }

    /** Folder holding one module directory per product. */
    public static String getWebappWorkPath() {
        return getHybridRootPath() + WORK_DIR + "/";
    }

    /** The product (sandbox) whose module directory holds the page, or "" for a page outside them. */
    public static String getSandboxNameByPageURL(String pageURL) {
        if (pageURL == null) {
            return "";
        }
        String marker = "/" + WORK_DIR + "/";
        int start = pageURL.indexOf(marker);
        if (start < 0) {
            return "";
        }
        String rest = pageURL.substring(start + marker.length());
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return rest.substring(0, end);
    }
}
