/* Stand-in for the HTTP library's raw-request callback. */
package ctrip.android.http;

import java.io.IOException;

public interface CtripHTTPCallbackV2 {
    void onFailure(CtripHttpFailure failure);

    void onResponse(CtripHttpResponse response) throws IOException;
}
