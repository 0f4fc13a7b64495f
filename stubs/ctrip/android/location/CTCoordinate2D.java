// Stand-in for the location library's coordinate.
package ctrip.android.location;

public class CTCoordinate2D {
    public double latitude;
    public double longitude;

    public CTCoordinate2D() {
    }

    public CTCoordinate2D(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
