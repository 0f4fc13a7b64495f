/* Stand-in for the HTTP library's failure of a raw request. */
package ctrip.android.http;

import java.io.IOException;

public class CtripHttpFailure {
    private final IOException exception;

    public CtripHttpFailure(IOException exception) {
        this.exception = exception;
    }

    public IOException getException() {
        return exception;
    }
}
