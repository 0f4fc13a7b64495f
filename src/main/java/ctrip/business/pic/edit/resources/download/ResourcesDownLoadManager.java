package ctrip.business.pic.edit.resources.download;

import java.io.File;
import java.util.Set;

import ctrip.foundation.FoundationContextHolder;

/**
 * Sticker resources downloaded to the device, one file per url.
 */
public class ResourcesDownLoadManager {

    public static File getLocalFile(String url) {
        File dir = new File(FoundationContextHolder.getContext().getFilesDir(), "image_edit_resources");
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    public static boolean checkIsAllDownLoad(Set<String> resources) {
        if (resources != null) {
            for (String url : resources) {
                if (!getLocalFile(url).isFile()) {
                    return false;
                }
            }
        }
        return true;
    }
}
