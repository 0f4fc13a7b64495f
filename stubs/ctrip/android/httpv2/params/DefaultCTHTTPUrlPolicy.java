/* Stand-in for the HTTP library's URL policy: the base URL that relative service paths are resolved on. */
package ctrip.android.httpv2.params;

public class DefaultCTHTTPUrlPolicy {

    public String getBaseUrl(boolean isDebug) {
        return isDebug ? "https://m.fat.example/restapi/soa2/" : "https://m.example/restapi/soa2/";
    }
}
