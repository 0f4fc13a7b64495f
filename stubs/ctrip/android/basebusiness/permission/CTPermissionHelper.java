// Stand-in for the base library's runtime-permission helper: asks through the activity and reports each permission's result.
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.BaseBusinessConfig;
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
     * back through a headless fragment of the activity. With showGuide, a refusal first shows the
     * app's permission dialog: 取消 reports it, 设置 opens the app's settings, then reports it.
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
        fragment.showGuide = showGuide;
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
        boolean showGuide;

        @Override
        public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
            final Activity activity = getActivity();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback == null) {
                return;
            }
            if (grantResults.length == 0) {
                callback.onPermissionsError("request cancelled", permissions, null);
                return;
            }
            final CTPermissionCallback answer = callback;
            final PermissionResult[] results = toResults(grantResults);
            String refused = null;
            for (int i = grantResults.length - 1; i >= 0; i--) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused = permissions[i];
                }
            }
            PermissionConfig.PermissionConfigInterface guide = BaseBusinessConfig.instance().getPermissionConfig();
            if (!showGuide || refused == null || guide == null || activity == null) {
                answer.onPermissionCallback(permissions, results);
                return;
            }
            guide.showPermissionDialog("请在设置中允许" + refused.substring(refused.lastIndexOf('.') + 1) + "权限", activity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answer.onPermissionCallback(permissions, results);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                            answer.onPermissionCallback(permissions, results);
                        }
                    });
        }
    }
}
