// Stand-in for the location library's coordinate systems.
package ctrip.android.location;

public enum CTCoordinateType {
    WGS84,
    GCJ02,
    BD09
}
