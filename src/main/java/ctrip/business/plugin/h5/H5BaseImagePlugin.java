package ctrip.business.plugin.h5;

import java.util.List;

/**
 * Picture functions that pages call.
 */
public class H5BaseImagePlugin {

    /**
     * A picture upload request: the local files, the upload channel, public or not, the most
     * kilobytes a compressed picture may keep (0: the uploader's default), whether to send the
     * originals uncompressed and whether to upload all at once.
     */
    public static class Params {
        public List<String> filePathList;
        public String channel;
        public boolean isPublic;
        public int maxSize;
        public boolean needOriginalImage;
        public boolean isConcurrent;
    }
}
