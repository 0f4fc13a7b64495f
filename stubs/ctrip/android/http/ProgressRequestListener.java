/* Stand-in for the HTTP library's upload progress listener. */
package ctrip.android.http;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
