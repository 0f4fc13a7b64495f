package ctrip.business.pic.edit.stickerv2.menu;

import android.text.TextUtils;

import ctrip.business.pic.edit.stickerv2.model.StickerItemModel;

import java.util.HashSet;
import java.util.Set;

/**
 * The sticker list of the editor.
 */
public class StickerListAdapter {

    /**
     * The urls of the resources a sticker needs on the device before it can be shown.
     */
    public static Set<String> getResourceSet(StickerItemModel model) {
        Set<String> resources = new HashSet<>();
        if (model != null && !TextUtils.isEmpty(model.getImageUrl())) {
            resources.add(model.getImageUrl());
        }
        return resources;
    }
}
