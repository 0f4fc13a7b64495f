package ctrip.business.pic.album.model;

/**
 * A picked picture: its local file and size in pixels.
 */
public class ImagePickerImageInfo {
    public String imagePath;
    public int width;
    public int height;
}
