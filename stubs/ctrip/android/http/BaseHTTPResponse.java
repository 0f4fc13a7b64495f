/* Stand-in for the HTTP library's response base class. */
package ctrip.android.http;

public class BaseHTTPResponse {
}
