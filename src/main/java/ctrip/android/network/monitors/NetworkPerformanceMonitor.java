/*
 * Counts HTTP and SOTP request outcomes over one-minute windows. It logs a monitor event when one
 * channel's success rate falls below 0.8 while the other stays at or above it. reportHTTP and
 * reportSOTP post counter increments to TimerHandler. A runnable made in the constructor re-posts
 * itself: it checks the rates and then zeroes the counters at the end of each window. That
 * periodic check exists only if the switch provider had network reporting on when the singleton
 * was built.
 */
package ctrip.android.network.monitors;

import ctrip.business.comm.CommConfig;
import ctrip.business.util.TimerHandler;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络性能监控类
 * 1. 检测SOTP链路和HTTP链路的质量，在一个窗口期内其中一方的成功率低于临界值而另一方正常时，视作对应的功能有问题，需要上报；
 * 2. 以工作线程任务队列的形式处理网络功能调用的数据统计、网络质量的检测工作；
 * 3. 监控类对外提供了上报HTTP和SOTP网络请求调用情况的接口；
 */

public class NetworkPerformanceMonitor {

    /**
     * HTTP和SOTP监测的窗口期，默认1分钟
     */
    private static long NET_MONITOR_INTEVAL = 1 * 60 * 1000l;

    /**
     * HTTP或者SOTP成功率的临界值,如果小于该值，对应的网络质量就会被判定为不可用
     */
    private static float NET_MONITOR_RATE_VALUE = 0.8f;

    /**
     * 窗口期内计算成功率至少需要的网络调用的次数，低于该值，不触发网络质量计算
     */
    private static int NET_MONITOR_MIN_RATE_COUNT = 5;


    /**
     * 窗口期内HTTP请求成功的次数
     */
    private volatile int httpSuccessCount;

    /**
     * 窗口期内HTTP请求失败的次数
     */
    private volatile int httpFailCount;

    /**
     * 窗口期内SOTP请求成功的次数
     */
    private volatile int tcpSuccessCount;

    /**
     * 窗口期内SOTP请求失败的次数
     */
    private volatile int tcpFailCount;

    /**
     * The holder idiom creates the single instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final NetworkPerformanceMonitor instance =
                new NetworkPerformanceMonitor();
    }

    /**
     * Set only when reporting was on at construction. Each run posts it again, so the window
     * repeats for the life of the process.
     */
    private Runnable checkRunnable;

    public static NetworkPerformanceMonitor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The switch is read once here. Turning reporting on later does not start the periodic check
     * for this instance.
     */
    private NetworkPerformanceMonitor() {
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null &&
                CommConfig.getInstance().getSOTPSwitchProvider().isNetworkReporterOn()) {
            LogUtil.e("NetworkPerformanceMonitor:true");
            //定时检测网络质量
            checkRunnable = new Runnable() {
                @Override
                public void run() {
                    // The rates must be computed before reset zeroes the counters. In the reverse
                    // order every check would see zero samples.
                    checkNetwork();
                    reset();
                    // Re-posting after the work means the next window starts about one interval
                    // after this check finishes.
                    TimerHandler.getInstance().postDelayed(checkRunnable,
                            NET_MONITOR_INTEVAL);

                }
            };

            TimerHandler.getInstance().postDelayed(checkRunnable,
                    NET_MONITOR_INTEVAL);
        }
    }

    private void reset() {
        httpFailCount = 0;
        httpSuccessCount = 0;
        tcpFailCount = 0;
        tcpSuccessCount = 0;
    }

    private void checkNetwork() {

        float httprate = -1;
        // A channel with fewer than 5 calls in the window keeps the rate -1. For example, 3
        // successes and 1 failure make 4 calls, which is too few.
        if (httpSuccessCount + httpFailCount >= NET_MONITOR_MIN_RATE_COUNT) {
            // Multiplying by 1f forces float division. 4 successes out of 5 gives 0.8, which
            // counts as healthy because the later test is a strict less-than.
            httprate = httpSuccessCount * 1f / (httpSuccessCount + httpFailCount);
        }

        float tcprate = -1;
        if (tcpSuccessCount + tcpFailCount >= NET_MONITOR_MIN_RATE_COUNT) {
            tcprate = tcpSuccessCount * 1f / (tcpSuccessCount + tcpFailCount);
        }

        // Both channels need enough samples. If either one lacks them, nothing is reported for
        // this window, but the caller still resets the counters.
        if (httprate == -1 || tcprate == -1) {
            return; //采样不足
        }

        int type = -1;
        // Example: HTTP at 3/5 = 0.6 and SOTP at 9/10 = 0.9 gives type 1, and the reverse gives
        // type 2. Both below 0.8, or both at or above it, leaves type at -1 and nothing is
        // reported.
        if (httprate < NET_MONITOR_RATE_VALUE && tcprate >= NET_MONITOR_RATE_VALUE) {
            // HTTP出现故障
            type = 1;
        } else if (tcprate < NET_MONITOR_RATE_VALUE && httprate >= NET_MONITOR_RATE_VALUE) {
            //SOTP出现故障
            type = 2;
        } else {
            //HTTP和SOTP同时正常或同时故障，不上报
        }

        if (type != -1) {
            Map<String, String> custom = new HashMap<String, String>();
            custom.put("type", type + "");
            custom.put("http_success", httpSuccessCount + "");
            custom.put("http_failure", httpFailCount + "");
            custom.put("sotp_success", tcpSuccessCount + "");
            custom.put("sotp_failure", tcpFailCount + "");
            // The four raw counts are sent as strings with the type, under event name
            // o_network_exception with value 1.
            UBTLogPrivateUtil.logMonitor("o_network_exception", 1, custom);

            LogUtil.e("NetworkPerformanceMonitor-checkNetwork:" + httprate + "/" + tcprate);
        }
    }


    /**
     * Returns early only when a switch provider exists and reporting is off. With no provider the
     * outcome is still counted.
     */
    public void reportHTTP(final boolean success) {
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null &&
                !CommConfig.getInstance().getSOTPSwitchProvider().isNetworkReporterOn()) {
            return;
        }

        // The increment is posted to TimerHandler rather than done on the caller's thread, so
        // counting goes through the same handler as the periodic check.
        TimerHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    httpSuccessCount++;
                } else {
                    httpFailCount++;
                }
            }
        });
    }

    /**
     * Same gating and posting as reportHTTP, but it updates the SOTP counters, which are named tcp
     * here.
     */
    public void reportSOTP(final boolean success) {
        if (CommConfig.getInstance().getSOTPSwitchProvider() != null &&
                !CommConfig.getInstance().getSOTPSwitchProvider().isNetworkReporterOn()) {
            return;
        }

        TimerHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    tcpSuccessCount++;
                } else {
                    tcpFailCount++;
                }
            }
        });
    }

}
