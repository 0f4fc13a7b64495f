package ctrip.business.share.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.foundation.util.UBTLogUtil;

/** Share funnel traces. */
public class CTShareLogUtil {

    public static void shareInitLog(Map<String, String> dictionary, ArrayList<CTShareTemplateItem> templates) {
        HashMap<String, String> map = new HashMap<>(dictionary);
        if (templates != null && !templates.isEmpty()) {
            StringBuilder types = new StringBuilder();
            for (CTShareTemplateItem item : templates) {
                if (types.length() > 0) {
                    types.append(',');
                }
                types.append(item.templateType);
            }
            map.put("templates", types.toString());
        }
        UBTLogUtil.logTrace("c_share_init", map);
    }

    public static void shareInitOneLog(Map<String, String> dictionary) {
        UBTLogUtil.logTrace("c_share_init_one", new HashMap<>(dictionary));
    }

    public static void shareOperationClickLog(Map<String, String> dictionary) {
        UBTLogUtil.logTrace("c_share_operation_click", new HashMap<>(dictionary));
    }
}
