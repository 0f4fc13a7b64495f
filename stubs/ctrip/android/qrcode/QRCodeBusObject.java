// Stand-in for the QR scanner module (a camera device): bus host "qrcode"; a scan hands back the text set in the preference "qrcode_scan_text", or is cancelled when it is empty.
package ctrip.android.qrcode;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.foundation.sp.SharedPreferenceUtil;

public class QRCodeBusObject extends BusObject {
    public static final String SCAN_TEXT_KEY = "qrcode_scan_text";

    public QRCodeBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        return null;
    }

    /** "qrcode/scanQRCode": result code null with the text, or "cancel" with nothing. */
    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... params) {
        if (!"qrcode/scanQRCode".equalsIgnoreCase(action) || listener == null) {
            return;
        }
        String text = SharedPreferenceUtil.getString(SCAN_TEXT_KEY, "");
        if (text == null || text.isEmpty()) {
            listener.asyncCallResult("cancel");
        } else {
            listener.asyncCallResult(null, text);
        }
    }

    @Override
    public Object doURLJob(Context context, String action) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String action, AsyncCallResultListener listener) {
    }
}
