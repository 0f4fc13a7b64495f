// Stand-in for the base-business library's common UI helpers.
package ctrip.android.basebusiness.utils;

import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CommonUtil {
    public static void showToast(final String message) {
        if (message == null || FoundationContextHolder.getContext() == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> Toast.makeText(FoundationContextHolder.getContext(), message, Toast.LENGTH_SHORT).show());
    }
}
