/*
 * Chooses a map provider and coordinate system for a location, and holds the package names of
 * outside map apps, the keys for coordinate parameters, and a privacy-mode check. getSuggestedMap
 * sorts the coordinate with CTLocationUtil and wraps the chosen pair in a CTSuggestedMap.
 * CTMapType pairs each provider with a description and an int value.
 */
package ctrip.android.map.util;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationLibConfig;

/**
 * 地图工具类
 *
 */
public class CTMapUtil {

    /**
     * 获取目标坐标系
     *
     * @param coordinate2D 目标坐标
     * @return CTSuggestedMap返回封装好的目标坐标系
     */
    public static CTSuggestedMap getSuggestedMap(CTCoordinate2D coordinate2D) {
        //国内
        if (CTLocationUtil.isDemosticLocation(coordinate2D) && !CTLocationUtil.isTaiwanLocation(coordinate2D)) {
            // Only a location that is domestic and not in Taiwan reaches this branch, and it gets
            // the DEFAULT map with GCJ02 coordinates.
            return new CTSuggestedMap(CTMapType.DEFAULT, CTCoordinateType.GCJ02);
        }
        //国内以外
        else {
            // Every other location gets GOOGLE with WGS84, including Taiwan and any point not
            // judged domestic.
            return new CTSuggestedMap(CTMapType.GOOGLE, CTCoordinateType.WGS84);
        }
    }

    /**
     * 目标地图和坐标系的封装
     */
    public static class CTSuggestedMap {
        public CTMapType mapType;
        public CTCoordinateType coordinateType;

        public CTSuggestedMap(CTMapType type, CTCoordinateType cType) {
            mapType = type;
            coordinateType = cType;
        }

    }

    /**
     * The enum constants carry mutable fields, so setMapDes or setValue changes that constant for
     * every user in the process.
     */
    public enum CTMapType {

        DEFAULT("Native百度地图", 0),
        GOOGLE("WebView Google地图", 1);

        private String mapDes;
        private int value;
        private CTMapType(String des, int value) {
            mapDes = des;
            this.value = value;
        }


        public String getMapDes() {
            return mapDes;
        }

        /**
         * Gives 0 for DEFAULT and 1 for GOOGLE unless setValue has changed it.
         */
        public int getValue() {
            return value;
        }

        public void setMapDes(String mapDes) {
            this.mapDes = mapDes;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * 地图应用包名与启动参数
     */
    public static final String PACKAGE_GOOGLE_MAP_NAME = "com.google.android.apps.maps";              //google地图包名
    public static final String PACKAGE_TENCENT_MAP_NAME = "com.tencent.map";                          //腾讯地图包名
    public static final String PACKAGE_BAIDU_MAP_NAME = "com.baidu.BaiduMap";                         //百度地图包名
    public static final String PACKAGE_AUTONAVI_MAP_NAME = "com.autonavi.minimap";                    //高德地图包名
    /**
     * Longitude and latitude string keys, with a separate pair of keys for Google.
     */
    public static final String PARAM_LON_STRING_GOOGLE = "mGeoLongStr_google";
    public static final String PARAM_LAT_STRING_GOOGLE = "mGeoLatStr_google";
    public static final String PARAM_LON_STRING = "mGeoLongStr";
    public static final String PARAM_LAT_STRING = "mGeoLatStr";

    /**
     * True only when a base info provider is registered and that provider reports restricted mode.
     * With no provider the result is false.
     */
    public static boolean isPrivacyRestrictedMode() {
        return FoundationLibConfig.getBaseInfoProvider() != null
                && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
    }
}
