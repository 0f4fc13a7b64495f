package ctrip.business.pic.edit.imagesedit.utils;

import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

public class MultipleImagesEditLogUtil {

    public static void stickerItemDeleteLog(Map logMap) {
        UBTLogUtil.logTrace("c_platform_image_edit_sticker_delete", logMap);
    }

    public static void stickerItemAdjustLog(Map logMap) {
        UBTLogUtil.logTrace("c_platform_image_edit_sticker_adjust", logMap);
    }
}
