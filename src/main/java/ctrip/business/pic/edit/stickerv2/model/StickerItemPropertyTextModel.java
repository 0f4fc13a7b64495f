package ctrip.business.pic.edit.stickerv2.model;

public class StickerItemPropertyTextModel {
    public String text;

    public String getText() {
        return text;
    }
}
