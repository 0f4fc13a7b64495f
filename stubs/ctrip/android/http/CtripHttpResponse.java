/* Stand-in for the HTTP library's reply to a raw request. */
package ctrip.android.http;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class CtripHttpResponse {
    private final Response response;
    private String responseString;

    public CtripHttpResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public String getResponseString() throws IOException {
        if (responseString == null) {
            ResponseBody body = response.body();
            responseString = body == null ? "" : body.string();
        }
        return responseString;
    }
}
