package ctrip.business.pic.album.core;

import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;

import java.util.ArrayList;

public interface AlbumSelectedCallback {
    void imageSelected(ArrayList<ImagePickerImageInfo> images);

    void imageSelectedCancel();

    void videoSelected(VideoInfo video);

    void videoSelectedCancel();

    void videoSelectedRecord();

    void videoRecordOrEditSelected(VideoRecordOrEditInfo info);

    void imageFilterSelected(ImagePickerImageInfo originalInfo, ImagePickerImageInfo filteredInfo);
}
