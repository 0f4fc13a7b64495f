// Stand-in for the slide captcha: a plain dialog asks the user to confirm, then hands back a ticket it makes, or reports cancel.
package ctrip.android.view.slideviewlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.UUID;

import ctrip.android.view.slideviewlib.util.SlideUtil;

public class SlideAPIFactory {

    public static ISlideCheckAPI createSlideAPI(Activity activity, String appId, String businessSite) {
        return new SlideCheck(activity, appId, businessSite);
    }

    static class SlideCheck implements ISlideCheckAPI {
        private final Activity activity;
        private final String appId;
        private final String businessSite;
        private CheckLoginConfig.IDeviceInfoConfigSource deviceInfo;

        SlideCheck(Activity activity, String appId, String businessSite) {
            this.activity = activity;
            this.appId = appId;
            this.businessSite = businessSite;
        }

        @Override
        public boolean isSetDeviceConfig() {
            return deviceInfo != null;
        }

        @Override
        public void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource source) {
            deviceInfo = source;
        }

        @Override
        public void sendRequest(final SlideUtil.CheckLoginListener listener, final DialogFragment loading, boolean isTestEnv) {
            final boolean[] answered = new boolean[1];
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("安全验证")
                    .setMessage("请确认是本人操作")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            answered[0] = true;
                            closeLoading(loading);
                            listener.onSuccess(appId + "-" + businessSite + "-" + UUID.randomUUID(), UUID.randomUUID().toString());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (!answered[0]) {
                        answered[0] = true;
                        closeLoading(loading);
                        listener.onCancel();
                    }
                }
            });
            dialog.show();
        }

        private static void closeLoading(DialogFragment loading) {
            if (loading == null || !loading.isAdded()) {
                return;
            }
            FragmentManager fm = loading.getFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count > 0 && TextUtils.equals(loading.getTag(), fm.getBackStackEntryAt(count - 1).getName())) {
                fm.popBackStack();
            } else {
                loading.dismissAllowingStateLoss();
            }
        }
    }
}
