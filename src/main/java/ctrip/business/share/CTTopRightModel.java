package ctrip.business.share;

import java.io.Serializable;

/** The top-right entry of the share sheet, parsed from the caller's JSON; shown when needShow is 1. */
public class CTTopRightModel implements Serializable {
    public int needShow;
    public String title;
    public String url;
}
