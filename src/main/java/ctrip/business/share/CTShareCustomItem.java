package ctrip.business.share;

import java.io.Serializable;

/** A caller-defined item of the share sheet: a link (or a click listener) with its icon and title. */
public class CTShareCustomItem implements Serializable {
    public String customType;
    public String customLink;
    public String customIcon;
    public String customTitle;
}
