// Stand-in for the foundation library's encoder; Decode hands the bytes back unchanged (no decoder here).
package ctrip.foundation.util;

import android.content.Context;

public class EncodeUtil {
    /**
     * Nothing to set up for the stand-in.
     */
    public static void setInfo(boolean enable, Context context) {
    }

    public static byte[] Decode(byte[] data) {
        return data;
    }
}
