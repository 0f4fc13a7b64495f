package ctrip.business.pic.album.model;

/**
 * A picked video: its local file and length in milliseconds (0 when unknown).
 */
public class VideoInfo {
    public String videoPath;
    public long duration;
}
