/* Stand-in for the HTTP library's configuration: the options NetworkConfigManager applies to every request. */
package ctrip.android.http;

import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;

import java.util.Map;

public class HttpConfig {

    public static class HttpConfigOptions {
        private boolean autoSetCookie;
        private boolean debugMode;
        private Map<String, String> customerHeader;
        private DefaultCTHTTPUrlPolicy urlPolicy;

        public HttpConfigOptions setAutoSetCookie(boolean autoSetCookie) {
            this.autoSetCookie = autoSetCookie;
            return this;
        }

        public HttpConfigOptions setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public void setCustomerHeader(Map<String, String> customerHeader) {
            this.customerHeader = customerHeader;
        }

        public void setUrlPolicy(DefaultCTHTTPUrlPolicy urlPolicy) {
            this.urlPolicy = urlPolicy;
        }

        public boolean isAutoSetCookie() {
            return autoSetCookie;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public Map<String, String> getCustomerHeader() {
            return customerHeader;
        }

        public DefaultCTHTTPUrlPolicy getUrlPolicy() {
            return urlPolicy;
        }
    }
}
