/* Stand-in for the HTTP library's failure: HTTP status (-1 when none came) and the cause. */
package ctrip.android.httpv2;

public class CTHTTPError {
    public final int statusCode;
    public final Exception exception;

    public CTHTTPError(int statusCode, Exception exception) {
        this.statusCode = statusCode;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "CTHTTPError " + statusCode + " " + exception;
    }
}
