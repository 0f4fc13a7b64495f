// Stand-in for the React Native container's channel environment: its channel info type.
package ctrip.android.reactnative.packages;

public class CRNChannelEnv {
    public static class ChannelInfo {
    }
}
