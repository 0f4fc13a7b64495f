// Stand-in for the module bus: the base of a module's bus handler, registered under its host name.
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {
    private final String host;

    public interface AsyncCallResultListener {
        void asyncCallResult(String code, Object... result);
    }

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public abstract Object doDataJob(Context context, String actionName, Object... params);

    public abstract void doAsyncDataJob(Context context, String actionName, AsyncCallResultListener listener, Object... params);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener);
}
