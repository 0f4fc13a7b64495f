package app.core.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ctrip.android.bus.Bus;
import ctrip.android.qrcode.QRCodeBusObject;
import ctrip.android.view.h5.HybridConfig;
import ctrip.base.MainApplication;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class BusEventHandlerTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void initRoutesTheAppHostsAndAnUnknownHostGivesNull() {
        ((MainApplication) RuntimeEnvironment.getApplication()).doInit();

        SharedPreferenceUtil.putString(QRCodeBusObject.SCAN_TEXT_KEY, "menu-42");
        List<Object> results = new ArrayList<>();
        Bus.asyncCallData(null, "qrcode/scanQRCode", (code, result) -> results.add(result[0]));
        assertEquals("[menu-42]", results.toString());

        // No payment module is registered: the hybrid business job asks the bus and gets null.
        assertNull(HybridConfig.getHybridBusinessConfig().getBusinessJob(4));
        assertNull(Bus.callData(null, "payment/goNext"));
    }
}
