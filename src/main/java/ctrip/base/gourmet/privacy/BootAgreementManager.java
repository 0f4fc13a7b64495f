/*
 * Stores whether the user has accepted the boot privacy agreement, as key "checkAppBootAgreement"
 * in the private preferences file "global_app_boot", and runs a callback once it is accepted.
 * requestAgreement calls back at once when consent is already stored. Otherwise it shows
 * BootPermissionDialog: accepting saves true, calls back and dismisses the dialog, while declining
 * ends the process.
 */
package ctrip.base.gourmet.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BootAgreementManager {

    private SharedPreferences bootPrefs;

    private static class InstanceHolder {
        /**
         * The holder class delays creation until the first getInstance call, and class
         * initialization makes sure it happens only once.
         */
        public static BootAgreementManager INSTANCE = new BootAgreementManager();
    }

    public static BootAgreementManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BootAgreementManager() {
        // FoundationContextHolder must already hold a context when getInstance is first called.
        bootPrefs = FoundationContextHolder.getContext().getSharedPreferences("global_app_boot", Context.MODE_PRIVATE);
    }

    public boolean isAgreed() {
        return bootPrefs.getBoolean("checkAppBootAgreement", false);
    }

    public void requestAgreement(Activity activity, AgreementCallback callback) {
        if (isAgreed()) {
            if (callback != null) {
                callback.onAgreed();
            }
        } else {
            BootPermissionDialog dialog = new BootPermissionDialog(activity);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.logCode("c_private_agree_continue");
                    // apply writes in the background but updates the in-memory value right away,
                    // so a later isAgreed call sees true immediately.
                    bootPrefs.edit().putBoolean("checkAppBootAgreement", true).apply();
                    if (callback != null) {
                        callback.onAgreed();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.logCode("c_private_disagree_cancel");
                    // Ends the process with status 0; the callback is never run on this path.
                    System.exit(0);
                }
            });
            dialog.show();
            // Records a metric with value 0.0 and status false each time the dialog is shown.
            Map<String, Object> bizTag = new HashMap<>();
            bizTag.put("status", false);
            LogUtil.logMetric("boot_permission_granted", 0.0, bizTag);
        }

    }

    public interface AgreementCallback {
        void onAgreed();
    }
}
