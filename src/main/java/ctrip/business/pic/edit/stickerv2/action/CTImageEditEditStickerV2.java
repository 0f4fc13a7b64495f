package ctrip.business.pic.edit.stickerv2.action;

/**
 * Marks a view as a sticker of the image editor.
 */
public interface CTImageEditEditStickerV2 {
}
