/* Stand-in for the HTTP library's request base: a service path, scheme choice and timeout; its fields are the JSON body. */
package ctrip.android.http;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseHTTPRequest {
    private boolean https = true;
    private int timeout = 15000;

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @JSONField(serialize = false)
    public int getTimeout() {
        return timeout;
    }

    @JSONField(serialize = false)
    public String getPath() {
        return "";
    }
}
