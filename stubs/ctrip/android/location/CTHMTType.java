// Stand-in for the location library's Hong Kong / Macau / Taiwan marker of a city.
package ctrip.android.location;

public enum CTHMTType {
    NONE,
    HONGKONG,
    MACAU,
    TAIWAN
}
