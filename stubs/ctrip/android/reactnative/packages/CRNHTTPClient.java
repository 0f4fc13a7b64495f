// Stand-in for the React Native container's HTTP client: its network hook type only.
package ctrip.android.reactnative.packages;

public class CRNHTTPClient {
    public interface CRNNetworkHook {
    }
}
