/*
 * Turns each passport call into an HTTP request and delivers its reply as an event on
 * CtripEventBus. Each public method builds a request object from the network classes and creates a
 * fresh event of its own type. It hands both to send, which reads the reply's returnCode, message
 * and result JSON into a ResultModel. checkSession and getCountryCodes build their requests from a
 * path and fill their events with their own readers. All calls go through post, which runs
 * callbacks on the main thread, fills the event from any reply and then posts it, whether the
 * request succeeded or failed.
 */
package ctrip.android.ctbloginlib.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.network.CheckSession;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.ctbloginlib.network.SMDoBestLogin;
import ctrip.android.ctbloginlib.network.SMDoBind;
import ctrip.android.ctbloginlib.network.SMDynLogin;
import ctrip.android.ctbloginlib.network.SMGetAccountInfo;
import ctrip.android.ctbloginlib.network.SMGetAccountInfoByMobile;
import ctrip.android.ctbloginlib.network.SMResetPassword;
import ctrip.android.ctbloginlib.network.SMTokenLogin;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.util.StringUtil;

/**
 * Sends the passport requests to their URLs and posts each reply as an event on CtripEventBus (on
 * the main thread).
 */
public class CtripBLoginHttpManager {
    /**
     * Created lazily by getInstance; the manager keeps no other state, and each call uses its own
     * event object.
     */
    private static CtripBLoginHttpManager instance;

    /**
     * synchronized, so two threads calling first at once still share one instance.
     */
    public static synchronized CtripBLoginHttpManager getInstance() {
        if (instance == null) {
            instance = new CtripBLoginHttpManager();
        }
        return instance;
    }

    public void sendSMLogin(String slideTicket, String account, String password) {
        SMDoBestLogin.SMLoginRequest request = new SMDoBestLogin.SMLoginRequest(slideTicket, account, password);
        send(request.getUrl(), request, SMDoBestLogin.SMLoginResponse.class, new BLoginEvents.SMLoginEvent());
    }

    public void sendSMTokenLogin(String token) {
        SMTokenLogin.SMTokenLoginRequest request = new SMTokenLogin.SMTokenLoginRequest(token);
        send(request.getUrl(), request, SMTokenLogin.SMTokenLoginResponse.class, new BLoginEvents.SMTokenLoginEvent());
    }

    public void sendDynLoginPhoneCode(String slideTicket, String countryCode, String mobile) {
        SMDynLogin.SMSendDynLoginPhoneCodeRequest request = new SMDynLogin.SMSendDynLoginPhoneCodeRequest(slideTicket, countryCode, mobile);
        send(request.getUrl(), request, SMDynLogin.SMSendDynLoginPhoneCodeResponse.class, new BLoginEvents.SendDynLoginPhoneCodeEvent());
    }

    public void checkPhoneCode(String token, String countryCode, String mobile, String code, String messageCode) {
        SMDynLogin.CheckPhoneCodeRequest request = new SMDynLogin.CheckPhoneCodeRequest(token, countryCode, mobile, code, messageCode);
        send(request.getUrl(), request, SMDynLogin.CheckPhoneCodeResponse.class, new BLoginEvents.CheckPhoneCodeEvent());
    }

    /**
     * accountType is passed through as given; its meaning is left to the request class.
     */
    public void sendGetAccountInfo(String token, int accountType, String account) {
        SMGetAccountInfo.SMGetAccountInfoRequest request = new SMGetAccountInfo.SMGetAccountInfoRequest(token, accountType, account);
        send(request.getUrl(), request, SMGetAccountInfo.SMGetAccountInfoResponse.class, new BLoginEvents.GetAccountInfoEvent());
    }

    public void sendGetAccountInfoByMobile(String token, String countryCode, String mobile) {
        SMGetAccountInfoByMobile.SMGetAccountInfoByMobileRequest request = new SMGetAccountInfoByMobile.SMGetAccountInfoByMobileRequest(token, countryCode, mobile);
        // Parsed with SMGetAccountInfoResponse and posted as GetAccountInfoEvent, so subscribers
        // cannot tell this lookup from sendGetAccountInfo by type.
        send(request.getUrl(), request, SMGetAccountInfo.SMGetAccountInfoResponse.class, new BLoginEvents.GetAccountInfoEvent());
    }

    public void sendResetPassword(String token, String password) {
        SMResetPassword.SMResetPasswordRequest request = new SMResetPassword.SMResetPasswordRequest(token, password);
        send(request.getUrl(), request, SMResetPassword.SMResetPasswordResponse.class, new BLoginEvents.ResetPasswordEvent());
    }

    public void sendBindPhoneCode(String slideTicket, String countryCode, String mobile) {
        SMDoBind.SMSendBindPhoneCodeRequest request = new SMDoBind.SMSendBindPhoneCodeRequest(slideTicket, countryCode, mobile);
        send(request.getUrl(), request, SMDoBind.SMSendBindPhoneCodeResponse.class, new BLoginEvents.SendBindPhoneCodeEvent());
    }

    public void sendChangeMobile(String token, String operateType) {
        SMDoBind.SMChangeMobileRequest request = new SMDoBind.SMChangeMobileRequest(token, operateType);
        send(request.getUrl(), request, SMDoBind.SMChangeMobileResponse.class, new BLoginEvents.ChangeMobileEvent());
    }

    public void sendBindEmail(String slideTicket, String email) {
        SMDoBind.SMSendBindEmailRequest request = new SMDoBind.SMSendBindEmailRequest(slideTicket, email);
        send(request.getUrl(), request, SMDoBind.SMSendBindEmailResponse.class, new BLoginEvents.SendBindEmailEvent());
    }

    public void checkEmailCode(String token, String email, String code) {
        SMDoBind.CheckEmailCodeRequest request = new SMDoBind.CheckEmailCodeRequest(token, email, code);
        send(request.getUrl(), request, SMDoBind.CheckEmailCodeResponse.class, new BLoginEvents.CheckEmailCodeEvent());
    }

    public void sendChangeEmail(String token, String operateType) {
        SMDoBind.SMChangeEmailRequest request = new SMDoBind.SMChangeEmailRequest(token, operateType);
        send(request.getUrl(), request, SMDoBind.SMChangeEmailResponse.class, new BLoginEvents.ChangeEmailEvent());
    }

    /**
     * Asks the server whether the stored bticket is still valid; a rejected ticket of a logged-in
     * user logs the user out.
     */
    public void checkSession(String bticket) {
        CheckSession.CheckSessionRequest request = new CheckSession.CheckSessionRequest(bticket);
        // Built from getPath, unlike the URL-based calls that go through send.
        CTHTTPRequest<CheckSession.CheckSessionResponse> httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(),
                request, CheckSession.CheckSessionResponse.class);
        final BLoginEvents.CheckSessionEvent event = new BLoginEvents.CheckSessionEvent();
        post(httpRequest, event, new ReplyReader<CheckSession.CheckSessionResponse>() {
            @Override
            public void read(CheckSession.CheckSessionResponse body) {
                // A null body leaves result null and success false, the same as a transport error.
                event.success = body != null;
                if (body != null) {
                    event.result = new ResultModel();
                    // Only the code and message are copied; no result JSON is parsed here, so
                    // fields such as token stay unset.
                    event.result.returnCode = body.resultCode;
                    event.result.message = body.resultMsg;
                    // Any non-zero resultCode, for example 1, logs out a logged-in user; 0 keeps
                    // the session. The logout runs before the event is posted, because the reader
                    // runs first.
                    if (body.resultCode != 0 && CtripBLoginManager.getInstance().isUserLogin()) {
                        CtripBLoginManager.getInstance().bLoginOut();
                    }
                }
            }
        });
    }

    public void getCountryCodes() {
        GetCountryCode.GetCountryCodeRequest request = new GetCountryCode.GetCountryCodeRequest("");
        CTHTTPRequest<GetCountryCode.GetCountryCodeResponse> httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(),
                request, GetCountryCode.GetCountryCodeResponse.class);
        // Only this call sets a timeout here, taken from the request; the others use the client's
        // default.
        httpRequest.timeout(request.getTimeout());
        final BLoginEvents.CountryCodeEvent event = new BLoginEvents.CountryCodeEvent();
        post(httpRequest, event, new ReplyReader<GetCountryCode.GetCountryCodeResponse>() {
            @Override
            public void read(GetCountryCode.GetCountryCodeResponse body) {
                event.success = body != null;
                // On a null body the list is set to null rather than left as it was.
                event.countryInfoList = event.success ? body.countryInfoList : null;
            }
        });
    }

    /**
     * Every passport reply carries returnCode, message and a JSON result; they become the event's
     * ResultModel.
     */
    private <T> void send(String url, Object request, Class<T> responseClass, final BLoginEvents.BLoginBaseEvent event) {
        post(CTHTTPRequest.buildHTTPRequest(url, request, responseClass), event, new ReplyReader<T>() {
            @Override
            public void read(T bean) {
                // fastjson turns the response bean into a JSONObject so every response class can
                // be read by field name; a null bean yields null.
                JSONObject body = (JSONObject) JSON.toJSON(bean);
                event.success = body != null;
                if (body != null) {
                    String result = body.getString("result");
                    // An empty or missing result still yields a ResultModel, so on success result
                    // is never null. For example, result "{\"token\":\"t\"}" gives result.token
                    // "t".
                    event.result = StringUtil.emptyOrNull(result) ? new ResultModel() : JSON.parseObject(result, ResultModel.class);
                    // getIntValue yields 0 when returnCode is absent, so a missing code reads the
                    // same as 0.
                    event.result.returnCode = body.getIntValue("returnCode");
                    event.result.message = body.getString("message");
                }
            }
        });
    }

    /**
     * Fills an event from a reply body; it runs only in onResponse, never on error.
     */
    private interface ReplyReader<T> {
        void read(T body);
    }

    /**
     * Sends the request with its callback on the main thread; a reply is read into the event first,
     * then the event is posted either way.
     */
    private <T> void post(CTHTTPRequest<T> httpRequest, final Object event, final ReplyReader<T> reader) {
        // Callbacks on the main thread mean the reader, and any logout it triggers, run on the UI
        // thread.
        httpRequest.setCallbackToMainThread(true);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<T>() {
            @Override
            public void onResponse(CTHTTPResponse<T> response) {
                // Reading before posting ensures subscribers see the filled fields; a reader that
                // throws stops the post.
                reader.read(response.responseBean);
                CtripEventBus.post(event);
            }

            @Override
            public void onError(CTHTTPError error) {
                // Posted unfilled: success false and result or list null, so every call still gets
                // an event.
                CtripEventBus.post(event);
            }
        });
    }
}
