// Stand-in for the base library's runtime-permission helper: asks through the activity and reports each permission's result.
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.foundation.FoundationContextHolder;

public class CTPermissionHelper {
    private static final String PREFS = "CTPermissionHelper_Requested";

    public interface CTPermissionCallback {
        void onPermissionCallback(String[] permissions, PermissionResult[] results);

        void onPermissionsError(String info, String[] permissions, PermissionResult[] results);
    }

    public static class PermissionResult {
        public int grantResult;

        PermissionResult(int grantResult) {
            this.grantResult = grantResult;
        }
    }

    /**
     * Granted permissions are reported at once; otherwise the system asks and the results come
     * back through a headless fragment of the activity. The guide flag has no effect here.
     */
    public static void requestPermissions(Activity activity, String[] permissions, boolean showGuide, CTPermissionCallback callback) {
        if (activity == null || permissions == null || permissions.length == 0) {
            callback.onPermissionsError("no activity or no permission to ask for", permissions, null);
            return;
        }
        int[] grants = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            grants[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            allGranted &= grants[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onPermissionCallback(permissions, toResults(grants));
            return;
        }
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            callback.onPermissionsError("activity cannot ask for permissions", permissions, toResults(grants));
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, PREFS).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, 1);
    }

    public static boolean permissionHasBeenRequested(String permission) {
        return prefs().getBoolean(permission, false);
    }

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static PermissionResult[] toResults(int[] grants) {
        PermissionResult[] results = new PermissionResult[grants.length];
        for (int i = 0; i < grants.length; i++) {
            results[i] = new PermissionResult(grants[i]);
        }
        return results;
    }

    /** Receives the system's answer for one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        CTPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback == null) {
                return;
            }
            if (grantResults.length == 0) {
                callback.onPermissionsError("request cancelled", permissions, null);
            } else {
                callback.onPermissionCallback(permissions, toResults(grantResults));
            }
        }
    }
}
