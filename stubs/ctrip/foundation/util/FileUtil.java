// Stand-in for the foundation library's file helpers.
package ctrip.foundation.util;

import java.io.File;

public class FileUtil {
    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFolderAndFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderAndFile(child);
            }
        }
        return file.delete();
    }
}
