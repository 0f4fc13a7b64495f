package ctrip.business.plugin.model;

/**
 * Album request from a page: how many pictures may be picked (1 when not given).
 */
public class SelectAlbumParams {
    public int maxPhotoCount;
}
