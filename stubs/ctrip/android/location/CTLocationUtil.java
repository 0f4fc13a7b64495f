// Stand-in for the location library's helpers: service state from LocationManager and the last fix kept in memory.
package ctrip.android.location;

import android.content.Context;
import android.location.LocationManager;

import ctrip.foundation.FoundationContextHolder;

public class CTLocationUtil {
    private static CTCoordinate2D cachedCoordinate;
    /** The stand-in resolves no city: the city stays unknown and the region NONE. */
    private static CTCtripCity cachedCity;
    private static CTHMTType cachedHMTType = CTHMTType.NONE;

    /** True when the GPS or the network provider is on. */
    public static boolean isLocationServiceAvailable() {
        Context context = FoundationContextHolder.getContext();
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static CTCoordinate2D getCachedCoordinate() {
        return cachedCoordinate;
    }

    public static CTCtripCity getCachedCtripCity() {
        return cachedCity;
    }

    public static CTHMTType getCachedHMTType() {
        return cachedHMTType;
    }

    /** Kept by CTLocationManager after each fix. */
    static void setCachedCoordinate(CTCoordinate2D coordinate) {
        cachedCoordinate = coordinate;
    }

    /** China's outline, roughly, as longitude/latitude pairs clockwise from the north (Hong Kong, Macau, Hainan and Taiwan inside). */
    private static final double[] CHINA_OUTLINE = {
            122.3, 53.6, 125.5, 53.0, 127.5, 49.8, 130.6, 48.9, 134.8, 48.3, 133.5, 45.9, 131.9, 45.3, 131.0, 44.9,
            131.2, 43.5, 130.6, 42.4, 129.5, 42.4, 128.0, 41.6, 126.5, 41.5, 124.3, 39.9, 123.0, 37.0, 123.0, 31.0,
            122.5, 29.0, 122.5, 25.6, 122.2, 21.7, 120.5, 21.5, 114.5, 21.8, 113.0, 21.5, 111.3, 19.0, 110.0, 17.9,
            108.4, 18.3, 108.1, 21.5, 106.7, 22.0, 106.0, 22.9, 105.3, 23.3, 104.0, 22.8, 103.0, 22.5, 102.1, 22.4,
            101.7, 22.5, 101.2, 21.2, 100.1, 21.5, 99.2, 22.1, 98.7, 24.0, 97.5, 23.9, 98.7, 27.5, 97.5, 28.3,
            95.0, 29.2, 92.0, 27.9, 89.0, 28.0, 86.0, 28.0, 84.0, 28.6, 81.0, 30.2, 79.0, 31.0, 78.8, 32.5,
            79.5, 34.5, 77.8, 35.5, 75.0, 37.0, 74.5, 38.5, 73.6, 39.5, 75.5, 40.5, 76.5, 40.4, 78.5, 41.5,
            80.2, 42.2, 80.5, 44.9, 82.5, 45.5, 83.0, 47.2, 85.5, 47.0, 87.3, 49.2, 88.5, 48.4, 90.5, 46.0,
            91.0, 45.0, 93.5, 44.9, 95.5, 44.2, 97.0, 42.8, 101.0, 42.5, 105.0, 41.6, 107.0, 42.4, 110.5, 42.6,
            111.9, 43.7, 115.0, 45.4, 116.5, 46.5, 119.9, 46.7, 117.8, 47.9, 115.5, 48.2, 116.7, 49.85, 117.8, 49.5,
            119.3, 50.3, 120.3, 51.9, 121.5, 53.3};

    /** Inside China's outline (Hong Kong, Macau and Taiwan included), by counting crossings of the outline. */
    public static boolean isDemosticLocation(CTCoordinate2D c) {
        if (c == null) {
            return false;
        }
        boolean inside = false;
        int n = CHINA_OUTLINE.length;
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            double xi = CHINA_OUTLINE[i], yi = CHINA_OUTLINE[i + 1], xj = CHINA_OUTLINE[j], yj = CHINA_OUTLINE[j + 1];
            if ((yi > c.latitude) != (yj > c.latitude) && c.longitude < (xj - xi) * (c.latitude - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static boolean isTaiwanLocation(CTCoordinate2D c) {
        return c != null && c.latitude >= 21.8 && c.latitude <= 25.4 && c.longitude >= 119.3 && c.longitude <= 122.1;
    }
}
