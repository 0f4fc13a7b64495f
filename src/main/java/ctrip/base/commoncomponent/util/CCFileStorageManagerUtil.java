package ctrip.base.commoncomponent.util;

import java.io.File;

import ctrip.foundation.FoundationContextHolder;

/**
 * Folders the common components keep their files in.
 */
public class CCFileStorageManagerUtil {

    /**
     * The cache folder for temporary media (picked, compressed or edited pictures and videos),
     * created on demand; ends with a separator.
     */
    public static String getTempMediaPath() {
        File dir = new File(FoundationContextHolder.getContext().getCacheDir(), "ctrip_media_temp");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
