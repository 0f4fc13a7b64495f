package ctrip.base.ui.gallery;

import java.io.Serializable;

import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

/**
 * One item of a gallery page; a video item carries its player params.
 */
public class ImageItem implements Serializable {
    public CTVideoPlayerPagerParams videoPlayerModelParams;
}
