/* Stand-in for the crash-report library's provider of the app's state at crash time. */
package ctrip.android.crash;

public interface CrashContextProvider {
    String getClientID();

    String getUserId();

    String getSourceId();

    boolean isAppOnForeground();
}
