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

    /** Inside mainland China's bounding box (Hong Kong, Macau and Taiwan included). */
    public static boolean isDemosticLocation(CTCoordinate2D c) {
        return c != null && c.latitude >= 3.86 && c.latitude <= 53.55 && c.longitude >= 73.66 && c.longitude <= 135.05;
    }

    public static boolean isTaiwanLocation(CTCoordinate2D c) {
        return c != null && c.latitude >= 21.8 && c.latitude <= 25.4 && c.longitude >= 119.3 && c.longitude <= 122.1;
    }
}
