/* Stand-in for the HTTP library's request callback. */
package ctrip.android.httpv2;

public interface CTHTTPCallback<T> {
    void onError(CTHTTPError error);

    void onResponse(CTHTTPResponse<T> response);
}
