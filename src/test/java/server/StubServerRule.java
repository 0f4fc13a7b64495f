package server;

import ctrip.base.NetworkInitializer;
import ctrip.foundation.sp.SharedPreferenceUtil;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on 127.0.0.1 (any free port), points test_soa_base_url at it and installs the
 * app's network config, as MainApplication.doInit does. Use as {@code @Rule public StubServerRule server = new StubServerRule();}
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        SharedPreferenceUtil.putString("test_soa_base_url", server.url());
        NetworkInitializer.initNetworkConfig();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (15 s at most), then once more. */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
