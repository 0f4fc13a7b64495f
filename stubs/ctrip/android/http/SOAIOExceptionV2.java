/* Stand-in for the HTTP library's failure of a request that got a non-2xx reply; it holds that reply. */
package ctrip.android.http;

import java.io.IOException;

import okhttp3.Response;

public class SOAIOExceptionV2 extends IOException {
    public Response response;

    public SOAIOExceptionV2(String message, Response response) {
        super(message);
        this.response = response;
    }
}
