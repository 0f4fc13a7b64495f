// Stand-in for the foundation library's provider of user and device identity to the libraries.
package ctrip.foundation;

import android.app.Activity;
import android.app.AlertDialog;

public abstract class BaseInfoProvider {
    public abstract String getClientID();

    public abstract String getDeviceId();

    public abstract String getUserSAuth();

    public abstract String getFcmPushToken();

    public abstract String getPushToken();

    public abstract String getUserId();

    public abstract String getUserAuth();

    public abstract String getLocale();

    /**
     * Privacy-restricted mode is off unless the app's provider turns it on.
     */
    public boolean getPrivacyRestrictedMode() {
        return false;
    }

    /**
     * Asks the user on the current activity; with no activity the answer is a decline.
     */
    public void showPrivacyDialog(final FoundationLibConfig.PrivacyDialogCallback callback) {
        Activity activity = FoundationContextHolder.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            callback.onNegativeClick();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("该功能需要您同意隐私政策后使用")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callback.onPositiveClick())
                .setNegativeButton("取消", (dialog, which) -> callback.onNegativeClick())
                .show();
    }
}
