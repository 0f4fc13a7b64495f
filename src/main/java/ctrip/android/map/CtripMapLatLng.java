package ctrip.android.map;

import java.io.Serializable;

/** A map coordinate: latitude and longitude in degrees. */
public class CtripMapLatLng implements Serializable {

    public double latitude;
    public double longitude;

    public CtripMapLatLng() {
    }

    public CtripMapLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
