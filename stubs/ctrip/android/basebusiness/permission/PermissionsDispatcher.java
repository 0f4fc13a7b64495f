// Stand-in for the base-business library's permission requests: the system request, answered in onRequestPermissionsResult.
package ctrip.android.basebusiness.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionsDispatcher {
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
