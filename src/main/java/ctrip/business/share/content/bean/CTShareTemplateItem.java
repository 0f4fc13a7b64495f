package ctrip.business.share.content.bean;

import java.io.Serializable;

/** One template of the sheet's template row: opens its link, or goes to the caller's listener. */
public class CTShareTemplateItem implements Serializable {
    public String templateType;
    public String templateTitle;
    public String templateIcon;
    public String templateLinkUrl;
}
