/*
 * Posted by startScanQRCode after camera permission is granted; it asks the bus to run
 * "qrcode/scanQRCode" asynchronously for the plugin's activity, with ScanQRCodeResultListener
 * receiving the result.
 */
package ctrip.common.hybrid;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5URLCommand;

class ScanQRCodeBusTask implements Runnable {
    final H5UtilPlugin plugin;
    final H5URLCommand command;

    ScanQRCodeBusTask(H5UtilPlugin h5UtilPlugin, H5URLCommand h5URLCommand) {
        plugin = h5UtilPlugin;
        command = h5URLCommand;
    }

    @Override
    public void run() {
        Bus.asyncCallData(plugin.h5Activity, "qrcode/scanQRCode", new ScanQRCodeResultListener(this));
    }
}
