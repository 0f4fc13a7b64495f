/* Stand-in for the crash-report library's settings (report limits; kept, not acted on here). */
package ctrip.android.crash;

public class CtripCrashConfig {
    public final int maxReportCount;
    public final long reportInterval;
    public final boolean nativeCrashEnabled;
    public final int maxRecordCount;
    public final long startDelay;

    public CtripCrashConfig(int maxReportCount, long reportInterval, boolean nativeCrashEnabled, int maxRecordCount, long startDelay) {
        this.maxReportCount = maxReportCount;
        this.reportInterval = reportInterval;
        this.nativeCrashEnabled = nativeCrashEnabled;
        this.maxRecordCount = maxRecordCount;
        this.startDelay = startDelay;
    }
}
