package ctrip.business.share.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.CTShare;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.util.CTShareConfig;

/** Reads the IM contacts of the sheet from the share config when the mask asks for the IM list. */
public class CTShareIMUserLoader {
    public static final String IM_MORE_ID = "imID_more";

    public static List<CTShareIMUserItem> loadIMUserItems(int shareTypes) {
        List<CTShareIMUserItem> items = new ArrayList<>();
        CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
        int imDetail = CTShare.CTShareType.CTShareTypeIMDetail.getValue();
        if (source == null || (shareTypes & imDetail) != imDetail || !source.isIMUser()) {
            return items;
        }
        JSONArray list = source.getIMList(shareTypes);
        if (list == null || list.length() == 0) {
            return items;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (json != null && json.optString("imID").length() > 0) {
                CTShareIMUserItem item = new CTShareIMUserItem();
                item.imID = json.optString("imID");
                item.name = json.optString("name");
                item.avatar = json.optString("avatar");
                items.add(item);
            }
        }
        if (!items.isEmpty()) {
            CTShareIMUserItem more = new CTShareIMUserItem();
            more.imID = IM_MORE_ID;
            items.add(more);
        }
        return items;
    }

    public static Serializable toSerializable(ArrayList<CTShareTemplateItem> templates) {
        return new ArrayList<>(templates);
    }
}
