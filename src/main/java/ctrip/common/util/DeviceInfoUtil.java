/*
 * Collects identifying and location details about the device into a string map, and offers thin
 * pass-throughs to DeviceUtil for model, MAC, IMEI and screen metrics. getDeviceInfoMap fills the
 * map from the user provider, the client id, the cached coordinate, the telephony cell location
 * and the IMEI. getDeviceInfoJson then copies that map key by key into a JSONObject. Both methods
 * swallow exceptions, so callers always get an object back, though it may hold fewer keys.
 */
package ctrip.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.UserProviderHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfoUtil {
    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getMacAddress() {
        return DeviceUtil.getMacAddress();
    }

    public static int getPixelFromDip(DisplayMetrics dm, float dip) {
        return DeviceUtil.getPixelFromDip(dm, dip);
    }

    public static int[] getScreenSize(DisplayMetrics dm) {
        return DeviceUtil.getScreenSize(dm);
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getImei() {
        return DeviceUtil.getTelePhoneIMEI();
    }

    /**
     * A failure while building the map or in JSONObject.put is printed, and the object built so
     * far is returned.
     */
    public static JSONObject getDeviceInfoJson() {
        JSONObject jsonDeviceInfo = new JSONObject();
        try {
            Map<String, String> keyValue = getDeviceInfoMap();
            for (String key : keyValue.keySet()) {
                jsonDeviceInfo.put(key, keyValue.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonDeviceInfo;
    }

    /**
     * Keys are added in order inside one try block, so an exception stops the filling and leaves
     * only the keys already put. For example, a failure reading the cell location leaves out
     * areaCode, baseStation, wifiMac, OS and IMEI.
     */
    public static Map<String, String> getDeviceInfoMap() {
        Map<String, String> deviceInfo = new HashMap<>();
        try {
            deviceInfo.put("account", nullToEmpty(UserProviderHolder.getProvider().getUserID()));
            deviceInfo.put("clientID", nullToEmpty(ClientID.getClientID()));
            // When reached, port, IP and wifiMac are always written as empty strings.
            deviceInfo.put("port", "");
            deviceInfo.put("IP", "");
            deviceInfo.put("mac", nullToEmpty(getMacAddress()));
            CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
            // It stays "" when no cached coordinate exists.
            String longitude = "";
            // Concatenating a double with "" gives text such as "31.23", which is never null or
            // empty, so nullToEmpty passes it through. The null check on coordinate is what
            // produces "" here.
            deviceInfo.put("latitude", coordinate != null ? nullToEmpty("" + coordinate.latitude) : "");
            if (coordinate != null) {
                longitude = nullToEmpty("" + coordinate.longitude);
            }
            deviceInfo.put("longitude", longitude);
            TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cl = tm.getCellLocation();
            String baseStation = "";
            String areaCode = "";
            // Only GSM and CDMA locations are read. GSM gives the cell id and area code, and CDMA
            // gives the base station id and network id. Any other location type, or no location,
            // leaves both values empty.
            if (cl != null) {
                if (cl instanceof GsmCellLocation) {
                    GsmCellLocation cellLocation = (GsmCellLocation) cl;
                    baseStation = Integer.toString(cellLocation.getCid());
                    areaCode = Integer.toString(cellLocation.getLac());
                } else if (cl instanceof CdmaCellLocation) {
                    CdmaCellLocation cdma = (CdmaCellLocation) cl;
                    baseStation = Integer.toString(cdma.getBaseStationId());
                    areaCode = Integer.toString(cdma.getNetworkId());
                }
            }
            deviceInfo.put("areaCode", areaCode);
            deviceInfo.put("baseStation", baseStation);
            deviceInfo.put("wifiMac", "");
            deviceInfo.put("OS", "\u5b89\u5353");
            // IMEI is added only when it is non-empty, so unlike the other keys it may be missing
            // from the result.
            String imei = getImei();
            if (!StringUtil.emptyOrNull(imei)) {
                deviceInfo.put("IMEI", imei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Returns "" for anything StringUtil.emptyOrNull flags and the input unchanged otherwise, so
     * the map values above are never null.
     */
    private static String nullToEmpty(String s) {
        return StringUtil.emptyOrNull(s) ? "" : s;
    }

    public enum DeviceType {
        PHONE,
        TABLET,
        UNKNOW
    }
}
