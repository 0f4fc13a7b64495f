package ctrip.business.pic.edit.stickerv2.model;

/**
 * One text of a sticker.
 */
public class StickerItemTextModel {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
