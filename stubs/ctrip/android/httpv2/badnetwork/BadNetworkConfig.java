/* Stand-in for the HTTP library's bad-network setting of a request. */
package ctrip.android.httpv2.badnetwork;

public class BadNetworkConfig {
    public final boolean enable;

    public BadNetworkConfig(boolean enable) {
        this.enable = enable;
    }
}
