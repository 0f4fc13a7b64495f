/*
 * Decides whether location can be used and, when it cannot, shows one guidance dialog at a time
 * that sends the user to system, app or Wi-Fi settings. Public check methods test permission,
 * providers and Wi-Fi. They then either report to a caller callback or hand off to
 * showAlertDialog, which swaps the tracked dialog on the UI thread. A time stamp in shared
 * preferences lets callers and PendingChainHandler hold dialogs back for two days. It is written
 * when a no-location dialog is shown and when the chain dialog is answered.
 */
package ctrip.common.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import common.res.R;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationPermissionHandlerImpl {
    /**
     * PendingChainHandler sets this when it opens the chain dialog, and ChainPermissionCallback
     * clears it on either button. While it is set, further chains are queued instead of opening a
     * second dialog.
     */
    static boolean dialogShowing = false;
    /**
     * Marked volatile so the double-checked lock in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile LocationPermissionHandlerImpl instance;
    /**
     * Captured once when the class loads. The provider checks report false when it is null.
     */
    private static Context appContext = FoundationContextHolder.getContext();

    private static SharedPreferences prefs = FoundationContextHolder.getContext().getSharedPreferences("CTPermissionHelper_Guard", Context.MODE_PRIVATE);

    /**
     * The dialog this instance last showed, so showAlertDialog can close it before opening
     * another. It is only read or written inside the UI-thread runnable.
     */
    private LocationPermissionDialog currentDialog;

    /**
     * Chooses the icon, title and message in showAlertDialog. Only the two no-location types
     * record the prohibit time when shown.
     */
    public enum AlertType {
        TYPE_NO_LOCATION_NO_WIFI,
        TYPE_NO_LOCATION_WITH_WIFI,
        TYPE_NO_WIFI_LOW_PRECISION,
        TYPE_NO_LOCATION_PERMISSION
    }

    private LocationPermissionHandlerImpl() {}

    public static LocationPermissionHandlerImpl getInstance() {
        if (instance == null) {
            synchronized (LocationPermissionHandlerImpl.class) {
                if (instance == null) {
                    instance = new LocationPermissionHandlerImpl();
                }
            }
        }
        return instance;
    }

    // Utility methods
    private boolean hasCoarseLocationAccess(Activity activity) {
        // True only when coarse permission is granted and the location service is available. If
        // either is missing, the check methods go toward the dialog.
        return (PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PermissionChecker.PERMISSION_GRANTED)
                && (CTLocationUtil.isLocationServiceAvailable());
    }

    private boolean isWifiConnected() {
        // Any network type other than the exact string WIFI counts as not on Wi-Fi.
        return StringUtil.equals(NetworkStateUtil.getNetworkTypeInfo(), "WIFI");
    }

    public static void recordProhibitTime(){
        // Stores the current wall-clock time. A later call overwrites the earlier stamp, and apply
        // writes it asynchronously.
        prefs.edit().putLong("lastProhibitTime", System.currentTimeMillis()).apply();
    }
    public static boolean isProhibitedRecently(){
        // The -1 default means nothing was ever recorded, and the > 0 test treats that as not
        // prohibited. Example: with a stamp at 10:00, a check at 09:00 two days later is 47 hours
        // on, so it returns true; at 11:00 it is 49 hours on, so it returns false.
        long lastProhibitTime = prefs.getLong("lastProhibitTime", -1);
        if (lastProhibitTime > 0 && ((System.currentTimeMillis() - lastProhibitTime) <= 172800000)){  // 2 days
            return true;
        }

        return false;
    }

    /**
     * Every branch ends by running readyToProceedRunnable. On the two settings branches this
     * happens right away, without waiting for the user to return; on the request branch it happens
     * after the system answers. All checks and requests go through the current foreground
     * activity.
     */
    final void requestLocationPermission(Activity activity, Runnable readyToProceedRunnable) {
        // Check if permission was requested before and is still denied
        if (CTPermissionHelper.permissionHasBeenRequested(Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(FoundationContextHolder.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_DENIED) {
            // Fine permission was already asked for and is still denied, so the user is sent to
            // settings instead of being asked again.
            openAppSettings(FoundationContextHolder.getCurrentActivity());

            // Continue the chain even if permission was denied
            readyToProceedRunnable.run();
            return;
        }

        // If location service is explicitly disabled, go to setting
        if (!isLocationEnabled()) {
            // With neither the network nor the GPS provider on, a permission grant alone would not
            // give a location, so settings is opened.
            openAppSettings(FoundationContextHolder.getCurrentActivity());

            // Continue the chain even if location is disabled
            readyToProceedRunnable.run();
            return;
        }

        // Both permissions are requested together. Only results[0] is logged; a null or empty
        // result array skips logging but still proceeds.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(), permissions, false, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] requestedPermissions, CTPermissionHelper.PermissionResult[] results) {
                // The catch keeps a logging failure from stopping the runnable below.
                try {
                    if (results != null && results.length > 0) {
                        Map<String, String> data = new HashMap<>();
                        data.put("result", "" + results[0].grantResult);
                        UBTLogUtil.logDevTrace("o_permission_guide_dialog_permission", data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                readyToProceedRunnable.run();
            }

            @Override
            public void onPermissionsError(String info, String[] requestedPermissions, CTPermissionHelper.PermissionResult[] results) {
                readyToProceedRunnable.run();
            }
        });
    }

    /**
     * Logs the service, request and grant state. It then opens the location source settings when
     * the location service is off, or otherwise this app's details page, addressed by a package:
     * URI. Any exception, such as a null activity, is logged and swallowed, so the caller carries
     * on.
     */
    private static void openAppSettings(Activity activity) {
        try {
            Map<String, String> data = new HashMap<>();
            boolean serviceAvailable = CTLocationUtil.isLocationServiceAvailable();
            boolean hasRequestPermission = CTPermissionHelper.permissionHasBeenRequested(Manifest.permission.ACCESS_FINE_LOCATION);
            int result = PermissionChecker.checkSelfPermission(FoundationContextHolder.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            data.put("locationServiceAvailable", ""+serviceAvailable);
            data.put("hasRequestPermission", ""+hasRequestPermission);
            data.put("locationPermissionResult", ""+result);
            UBTLogUtil.logDevTrace("o_permission_guide_dialog_setting", data);
            if (!serviceAvailable) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            } else {
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e("error when go to app setting", e);
        }
    }

    private void openWifiSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

    public static void registerPreLocationHandler() {
        // Each call installs a new PendingChainHandler with an empty queue.
        CTLocationManager.getInstance().setPreLocationHandler(new PendingChainHandler());
    }

    public static boolean isGpsEnabled() {
        boolean enabled = false;
        if (appContext != null) {
            // Uses the application context, so no activity is needed. A null context or a missing
            // service gives false.
            LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                enabled = true;
            }
        }
        return enabled;
    }

    public static boolean isNetworkEnabled() {
        boolean enabled = false;
        if (appContext != null) {
            LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * With a null activity, no callback is made. If access is present, onPermissionGranted is
     * called; otherwise skip chooses between showing the no-location dialog and reporting
     * onCancelled at once.
     */
    public void checkLocation(Activity activity, boolean skip, PermissionResultCallback callback, String alertDialogMessage) {
        if (null == activity) {
            return;
        }

        if (hasCoarseLocationAccess(activity)) {
            callback.onPermissionGranted();
        } else if (skip) {
            showNoLocationDialog(activity, callback, alertDialogMessage);
        } else if(callback != null) {
            callback.onCancelled();
        }
    }

    /**
     * An empty message makes showAlertDialog keep the built-in text for the type.
     */
    public void checkLocationWithDefault(Activity activity, boolean skip, int provence, SkippablePermissionCallback callback) {
        checkLocationWithFlags(activity, skip, provence, callback, "");
    }

    /**
     * Unlike checkLocation, when access is missing and skip is false, no callback is made at all.
     */
    public void checkLocationWithFlags(Activity activity, boolean skip, int provence, SkippablePermissionCallback callback, String alertDialogMessage) {
        if (null == activity) {
            return;
        }

        if (hasCoarseLocationAccess(activity)) {
            callback.onPermissionGranted();
        } else if (skip) {
            // Example: with provence 1 and a one-day-old stamp, the caller gets
            // onAlreadyProhibited. With provence 0 and the same stamp, the dialog still shows, and
            // showing it records a fresh stamp.
            if (provence == 1 && isProhibitedRecently()) {
                if (callback != null) {
                    callback.onAlreadyProhibited();
                }
                return;
            }
            showNoLocationDialog(activity, callback, alertDialogMessage);
        }
    }

    /**
     * Chooses the Wi-Fi or no-Wi-Fi wording. On settings, the permission request runs with an
     * empty follow-up, and callback.onSettingsClicked fires straight away, before any system
     * result.
     */
    private void showNoLocationDialog(Activity activity, PermissionResultCallback callback, String alertDialogMessage) {
        LocationPermissionDialog.DialogActionCallback listener = new LocationPermissionDialog.DialogActionCallback() {
            @Override
            public void onSettingsClicked() {
                requestLocationPermission(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Nothing needs to be done here for the new flow
                    }
                });

                if (callback != null) {
                    callback.onSettingsClicked();
                }
            }

            @Override
            public void onCancelled() {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        };

        if (isWifiConnected()) {
            showAlertDialog(activity, AlertType.TYPE_NO_LOCATION_WITH_WIFI, listener, alertDialogMessage);
        } else {
            showAlertDialog(activity, AlertType.TYPE_NO_LOCATION_NO_WIFI, listener, alertDialogMessage);
        }
    }

    public void checkWifiLocation(Activity activity, WifiPermissionCallback callback) {
        checkWifiLocationWithMessage(activity, callback, "");
    }

    /**
     * On Wi-Fi, onWifiConnected is reported at once. Otherwise the low-precision dialog appears,
     * and its settings button opens the Wi-Fi list.
     */
    public void checkWifiLocationWithMessage(Activity activity, WifiPermissionCallback callback, String alertDialogMessage) {
        if (null == activity) {
            return;
        }

        if (!isWifiConnected()) {
            showAlertDialog(activity, AlertType.TYPE_NO_WIFI_LOW_PRECISION, new LocationPermissionDialog.DialogActionCallback() {
                @Override
                public void onSettingsClicked() {
                    openWifiSettings(activity);
                    if (callback != null) {
                        callback.onSettingsClicked();
                    }
                }

                @Override
                public void onCancelled() {
                    if (callback != null) {
                        callback.onCancelled();
                    }
                }
            }, alertDialogMessage);
        } else {
            callback.onWifiConnected();
        }
    }

    public boolean isLocationEnabled() {
        // True when either provider is on. requestLocationPermission uses this to decide whether
        // to route to settings.
        return isNetworkEnabled() || isGpsEnabled();
    }

    /**
     * The passed activity supplies only string resources and the UI thread. The dialog itself is
     * built on the current foreground activity.
     */
    public void showAlertDialog(Activity activity, AlertType alertType, LocationPermissionDialog.DialogActionCallback listener, String alertDialogMessage) {
        int iconRes = R.drawable.location_services;
        String title = "";
        String message = "";

        switch (alertType) {
            case TYPE_NO_LOCATION_NO_WIFI:
                iconRes = R.drawable.location_services;
                title = activity.getResources().getString(R.string.no_location_alert_title);
                message = activity.getResources().getString(R.string.no_location_no_wifi_alert_message);
                break;
            case TYPE_NO_LOCATION_PERMISSION:
                iconRes = R.drawable.location_services;
                title = activity.getResources().getString(R.string.no_location_alert_title_no_permission);
                message = activity.getResources().getString(R.string.no_location_with_wifi_alert_message_no_permission);
                break;
            case TYPE_NO_LOCATION_WITH_WIFI:
                iconRes = R.drawable.location_services;
                title = activity.getResources().getString(R.string.no_location_alert_title);
                message = activity.getResources().getString(R.string.no_location_with_wifi_alert_message);
                break;
            case TYPE_NO_WIFI_LOW_PRECISION:
                iconRes = R.drawable.location_wifi;
                title = activity.getResources().getString(R.string.no_wifi_with_low_location_precision_alert_title);
                message = activity.getResources().getString(R.string.no_wifi_with_low_location_precision_alert_message);
                break;
            // All four types have a case, so this only returns, without showing anything or
            // calling the listener, for a type added later.
            default:
                return;
        }

        // A non-empty caller message replaces only the message; the icon and title still follow
        // the type.
        if (!TextUtils.isEmpty(alertDialogMessage)) {
            message = alertDialogMessage;
        }

        String finalMessage = message;
        int finalIconRes = iconRes;
        String finalTitle = title;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one dialog is tracked. The previous one is closed before the new one opens,
                // and its reference is dropped even if it was left open.
                if (currentDialog != null) {
                    if (currentDialog.isShowing()) {
                        // Only dismiss when the owning activity is still alive
                        Context dialogContext = ((ContextWrapper) currentDialog.getContext()).getBaseContext();
                        if (dialogContext instanceof Activity) {
                            Activity ownerActivity = (Activity) dialogContext;
                            if (!(ownerActivity.isFinishing() || ownerActivity.isDestroyed())) {
                                currentDialog.dismiss();
                            }
                        } else {
                            currentDialog.dismiss();
                        }
                    }

                    currentDialog = null;
                }

                // With no live foreground activity there is nothing to show on, so the listener
                // hears a cancel. For ChainPermissionCallback this clears the flag and lets the
                // chain proceed.
                Activity currentActivity = FoundationContextHolder.getCurrentActivity();
                if (currentActivity == null || currentActivity.isDestroyed()) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                } else {
                    LocationPermissionDialog.LocationPermissionDialogBuilder dialogBuilder = new LocationPermissionDialog.LocationPermissionDialogBuilder(currentActivity);
                    dialogBuilder.setIconRes(finalIconRes);
                    dialogBuilder.setTitle(finalTitle);
                    dialogBuilder.setMessage(finalMessage);
                    dialogBuilder.setListener(listener);
                    LocationPermissionDialog dialog = dialogBuilder.build();
                    // Cleared once dismissed, so the closed dialog does not keep its activity.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // The identity check keeps a newer dialog, because a dismiss callback
                            // can arrive after a replacement has already been stored.
                            if (currentDialog == d) {
                                currentDialog = null;
                            }
                        }
                    });
                    dialog.show();

                    Map<String, String> data = new HashMap<>();
                    data.put("type", alertType.name());
                    UBTLogUtil.logDevTrace("o_permission_guide_dialog_show", data);

                    // Stored after show so the next call can find and close this dialog.
                    currentDialog = dialog;

                    // Record prohibit time
                    if (alertType == AlertType.TYPE_NO_LOCATION_NO_WIFI || alertType == AlertType.TYPE_NO_LOCATION_WITH_WIFI) {
                        // Only the two no-location types record the time on show. The permission
                        // type is recorded by ChainPermissionCallback when the user answers, and
                        // the Wi-Fi type is never recorded here.
                        recordProhibitTime();
                    }
                }
            }
        });
    }
}
