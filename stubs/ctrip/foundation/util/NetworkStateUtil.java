// Stand-in for the foundation library's network facts, read from ConnectivityManager/TelephonyManager.
package ctrip.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ctrip.foundation.FoundationContextHolder;

public class NetworkStateUtil {
    /**
     * "WIFI", "2G", "3G", "4G", "5G", "Unknown", or "None" without a connection.
     */
    public static String getNetworkTypeInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) FoundationContextHolder.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "None";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "Unknown";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "3G";
            }
        } catch (Exception e) {
            return "Unknown";
        }
    }

    public static String getCarrierName() {
        try {
            TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
