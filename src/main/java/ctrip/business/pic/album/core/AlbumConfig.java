package ctrip.business.pic.album.core;

import java.io.Serializable;

/**
 * What the album lets the user pick: pictures, a video or either, and how many pictures.
 */
public class AlbumConfig implements Serializable {

    public enum ViewMode {
        IMG,
        VIDEO,
        MULTI
    }

    private ViewMode viewMode = ViewMode.IMG;
    private int maxCount = 1;

    public ViewMode getViewMode() {
        return viewMode;
    }

    public AlbumConfig setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public AlbumConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
