package ctrip.base.ui.videoeditor.model;

/**
 * A video recorded or edited by the video editor: its local file and length in milliseconds.
 */
public class VideoRecordOrEditInfo {
    public String videoPath;
    public long duration;
}
