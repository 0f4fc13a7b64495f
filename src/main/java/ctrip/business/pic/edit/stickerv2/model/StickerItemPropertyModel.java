package ctrip.business.pic.edit.stickerv2.model;

import java.util.List;

/**
 * A placed sticker as saved: its centre as a share of the image frame, its scale, rotation and
 * texts.
 */
public class StickerItemPropertyModel {
    public Float percentX;
    public Float percentY;
    public Float scale;
    public Float rotation;
    public List<StickerItemPropertyTextModel> texts;

    public Float getPercentX() {
        return percentX;
    }

    public Float getPercentY() {
        return percentY;
    }

    public Float getScale() {
        return scale;
    }

    public Float getRotation() {
        return rotation;
    }

    public List<StickerItemPropertyTextModel> getTexts() {
        return texts;
    }
}
