package ctrip.business.plugin.model;

import java.io.Serializable;

/**
 * The video a gallery page plays.
 */
public class CTVideoPlayerPagerParams implements Serializable {
    public String videoUrl;
}
