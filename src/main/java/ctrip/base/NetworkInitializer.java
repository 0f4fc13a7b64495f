/*
 * Builds the two option sets that NetworkConfigManager needs, SOTP and HTTP, and passes them to
 * its shared instance in one init call. The HTTP options turn on automatic cookies and debug mode
 * in the test environment, and add custom headers. Outside MCD release packages they also allow
 * the base URL to be overridden from preferences. The SOTP option supplies the Android ID and
 * stores the client id it is given.
 */
package ctrip.base;

import android.text.TextUtils;

import ctrip.android.basebusiness.debug.CustomerHeaderManager;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.android.network.NetworkConfigManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;

public class NetworkInitializer {
    private static HttpConfig.HttpConfigOptions createHttpConfigOptions() {
        HttpConfig.HttpConfigOptions httpConfigOptions = new HttpConfig.HttpConfigOptions().setAutoSetCookie(true).setDebugMode(Env.isTestEnv());
        httpConfigOptions.setCustomerHeader(CustomerHeaderManager.getInstance().getTargetHttpHeaderMap());
        // MCD release packages keep the library's default URL policy, so the preference override
        // applies only to other packages.
        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            httpConfigOptions.setUrlPolicy(new DefaultCTHTTPUrlPolicy() {
                @Override
                public String getBaseUrl(boolean isDebug) {
                    // A test base URL stored in preferences overrides the default one
                    String baseUrl = SharedPreferenceUtil.getString("test_soa_base_url", "");
                    // A missing or empty preference value falls back to the default base URL for
                    // the given debug flag.
                    if (TextUtils.isEmpty(baseUrl)) {
                        return super.getBaseUrl(isDebug);
                    }
                    return baseUrl;
                }
            });
        }
        return httpConfigOptions;
    }

    public static NetworkConfigManager.SOTPConfigOption createSotpConfigOption() {
        NetworkConfigManager.SOTPConfigOption sotpConfigOption = new NetworkConfigManager.SOTPConfigOption();
        // useCustomClientID returning false means the provider never asks for a custom id. A
        // received client id is saved through ClientID.
        sotpConfigOption.setClientIDProvider(new CommConfig.ClientIDProvider() {
            @Override
            public String getAndroidID() {
                return DeviceUtil.getAndroidID();
            }

            @Override
            public void saveClientID(String clientID) {
                ClientID.saveClientID(clientID);
            }

            @Override
            public boolean useCustomClientID() {
                return false;
            }
        });
        return sotpConfigOption;
    }

    public static void initNetworkConfig() {
        // Java evaluates the arguments left to right, so the SOTP option is built before the HTTP
        // options.
        NetworkConfigManager.getInstance().init(createSotpConfigOption(), createHttpConfigOptions());
    }
}
