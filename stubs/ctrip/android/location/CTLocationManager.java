// Stand-in for the location library's manager: each request passes the registered pre-location hook, then reads the device's last known fix.
package ctrip.android.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import ctrip.foundation.FoundationContextHolder;

public class CTLocationManager {
    private static final CTLocationManager INSTANCE = new CTLocationManager();
    private PreLocationHandler preLocationHandler;

    public interface PreLocationHandler {
        void beforeLocation(PreLocationHandlerChain chain, String alertMessage, CTLocationType locationType, boolean requestGPSState);
    }

    public interface PreLocationHandlerChain {
        void proceed();
    }

    /** Hears the last known coordinate, or null when there is none or no permission. */
    public interface LocationResultListener {
        void onLocationResult(CTCoordinate2D coordinate);
    }

    public static CTLocationManager getInstance() {
        return INSTANCE;
    }

    public void setPreLocationHandler(PreLocationHandler handler) {
        preLocationHandler = handler;
    }

    /** Runs the request once the hook lets its chain proceed (at once when no hook is set). */
    public void startLocating(String alertMessage, CTLocationType locationType, boolean requestGPSState, LocationResultListener listener) {
        PreLocationHandlerChain chain = () -> listener.onLocationResult(locate());
        if (preLocationHandler == null) {
            chain.proceed();
        } else {
            preLocationHandler.beforeLocation(chain, alertMessage, locationType, requestGPSState);
        }
    }

    @SuppressLint("MissingPermission")
    private CTCoordinate2D locate() {
        Context context = FoundationContextHolder.getContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix != null) {
            CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(fix.getLongitude(), fix.getLatitude()));
        }
        return CTLocationUtil.getCachedCoordinate();
    }
}
