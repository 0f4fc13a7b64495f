// Stand-in for the location library's request kinds.
package ctrip.android.location;

public enum CTLocationType {
    Default,
    Force
}
