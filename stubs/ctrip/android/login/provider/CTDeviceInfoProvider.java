// Stand-in for the member sign-in module's device-info hook (the app hands in its provider).
package ctrip.android.login.provider;

import org.json.JSONObject;

import java.util.Map;

public class CTDeviceInfoProvider {
    private static IDeviceInfoProvider provider;

    public interface IDeviceInfoProvider {
        JSONObject getDeviceInfo();

        Map<String, String> getDeviceInfoMap();
    }

    public static void setIDeviceInfoProvider(IDeviceInfoProvider deviceInfoProvider) {
        provider = deviceInfoProvider;
    }

    public static IDeviceInfoProvider getIDeviceInfoProvider() {
        return provider;
    }
}
