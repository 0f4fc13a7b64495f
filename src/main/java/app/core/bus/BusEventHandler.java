package app.core.bus;

import ctrip.android.bus.BusManager;

/**
 * Registers the app's own bus hosts when BusManager.init runs.
 */
public class BusEventHandler implements BusManager.BusHandler {
    @Override
    public void registerBusObjects() {
        // The app's hosts are registered here, e.g. BusManager.register(new SomeBusObject("host")).
        BusManager.register(new ctrip.android.qrcode.QRCodeBusObject("qrcode"));
        BusManager.register(new ctrip.android.login.bus.LoginBusObject("login"));
        BusManager.register(new ctrip.android.ctblogin.bus.BLoginBusObject("blogin"));
        BusManager.register(new ctrip.android.ctblogin.bus.BestonBusObject("beston"));
    }
}
