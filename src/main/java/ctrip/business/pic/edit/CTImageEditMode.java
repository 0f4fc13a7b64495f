package ctrip.business.pic.edit;

/**
 * What a touch on the image editor currently works on.
 */
public enum CTImageEditMode {
    NONE,
    STICKER
}
