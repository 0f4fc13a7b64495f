package ctrip.business.pic.edit.stickerv2.model;

import java.util.List;

/**
 * A sticker of the sticker list: its template type, its size (twice the dip size), the image it
 * shows, if any, and its texts.
 */
public class StickerItemModel {
    public String type;
    public float width;
    public float height;
    public String imageUrl;
    public List<StickerItemTextModel> texts;

    public String getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<StickerItemTextModel> getTexts() {
        return texts;
    }
}
