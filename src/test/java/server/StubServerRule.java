package server;

import ctrip.base.NetworkInitializer;
import ctrip.foundation.sp.SharedPreferenceUtil;

import org.junit.rules.ExternalResource;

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
}
