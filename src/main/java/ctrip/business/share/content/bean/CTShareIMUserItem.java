package ctrip.business.share.content.bean;

import java.io.Serializable;

/** One IM contact of the sheet's contact row; imID "imID_more" is the entry that opens the IM list. */
public class CTShareIMUserItem implements Serializable {
    public String imID;
    public String name;
    public String avatar;
}
