package ctrip.base.ui.gallery;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.business.plugin.InvokFromPlatform;

/**
 * What a gallery page shows: its items, the one shown first and who opened it.
 */
public class PhotoViewDetailOption implements Serializable {
    public int position;
    public String businessCode;
    public ArrayList<ImageItem> images;
    public boolean hideDownload;
    public boolean needHideShareBtn;
    public String videoId;
    public InvokFromPlatform platform;
}
