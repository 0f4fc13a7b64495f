package ctrip.business.share.util;

/** Layout numbers of the horizontal share row. */
public class CTShareViewCalculateUtil {

    /** How far the first item of the horizontal row is pulled left of the edge margin. */
    public static int getMoveLeftWidth() {
        return 0;
    }
}
