package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import ctrip.common.sotp.SOTPBusinessHandler;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends a service request through the SOTP proxy: each request carries a trace id, its outcome is kept as a
 * ResponseModel in SOTPBusinessHandler under that id and reported to NetworkPerformanceMonitor.
 */
public class SOTPClient {
    public static final String TRACE_HEADER = "x-sotp-trace-id";
    private static final SOTPClient instance = new SOTPClient();

    public static SOTPClient getInstance() {
        return instance;
    }

    public <T> void sendRequest(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback) {
        final String traceId = UUID.randomUUID().toString();
        final CTHTTPClient http = CTHTTPClient.getInstance();
        Call call = http.newCall(request, TRACE_HEADER, traceId);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(-1, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    finish(0, null, http.read(request, response));
                } catch (IOException e) {
                    finish(response.code(), e, null);
                }
            }

            private void finish(int status, IOException e, CTHTTPResponse<T> reply) {
                ResponseModel model = new ResponseModel();
                model.traceId = traceId;
                if (reply != null) {
                    model.responseBean = reply.responseBean;
                } else {
                    model.responseState = "1";
                    model.errorCode = status;
                    model.errorInfo = String.valueOf(e);
                }
                SOTPBusinessHandler.putResponse(traceId, model);
                NetworkPerformanceMonitor.getInstance().reportSOTP(reply != null);
                http.deliver(request, callback, reply, reply != null ? null : new CTHTTPError(status, e));
            }
        });
    }
}
