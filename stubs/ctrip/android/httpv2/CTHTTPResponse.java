/* Stand-in for the HTTP library's reply: the body parsed into the request's response class. */
package ctrip.android.httpv2;

public class CTHTTPResponse<T> {
    public int statusCode;
    public T responseBean;
}
