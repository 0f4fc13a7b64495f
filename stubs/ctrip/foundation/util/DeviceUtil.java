// Stand-in for the foundation library's device facts, read from the Android APIs.
package ctrip.foundation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import ctrip.foundation.FoundationContextHolder;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {
    private static Context context() {
        return FoundationContextHolder.getContext();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static String getAndroidID() {
        try {
            String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * The hardware address of wlan0, or "" when the system hides it.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface list
        }
        return "";
    }

    public static String getMac() {
        return getMacAddress();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric") || model.contains("google_sdk")
                || model.contains("Emulator") || model.contains("Android SDK built for");
    }

    /**
     * Width and height in pixels.
     */
    public static int[] getScreenSize(DisplayMetrics dm) {
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(metrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics dm, float dip) {
        return (int) (dip * dm.density + 0.5f);
    }
}
