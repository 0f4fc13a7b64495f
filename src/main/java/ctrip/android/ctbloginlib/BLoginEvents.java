/*
 * Events that carry the replies of the passport calls. Each BLoginBaseEvent subclass differs only
 * in type, so subscribers tell the calls apart by event class. CountryCodeEvent stands apart from
 * the base class and holds a list instead of a ResultModel.
 */
package ctrip.android.ctbloginlib;

import java.util.List;

import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.ctbloginlib.network.ResultModel;

/**
 * Replies of the passport calls, posted on CtripEventBus by CtripBLoginHttpManager. success is false
 * when the request failed; otherwise result holds the server's code, message and data.
 */
public class BLoginEvents {

    /**
     * When a request errors or gets no body, success stays false and result stays null, so
     * handlers must check success before using result.
     */
    public static class BLoginBaseEvent {
        public boolean success;
        public ResultModel result;
    }

    /**
     * Subclasses add no fields; only their type tells a subscriber which call replied.
     */
    public static class SMLoginEvent extends BLoginBaseEvent {
    }

    public static class SMTokenLoginEvent extends BLoginBaseEvent {
    }

    public static class SendDynLoginPhoneCodeEvent extends BLoginBaseEvent {
    }

    public static class CheckPhoneCodeEvent extends BLoginBaseEvent {
    }

    public static class GetAccountInfoEvent extends BLoginBaseEvent {
    }

    public static class ResetPasswordEvent extends BLoginBaseEvent {
    }

    public static class SendBindPhoneCodeEvent extends BLoginBaseEvent {
    }

    public static class ChangeMobileEvent extends BLoginBaseEvent {
    }

    public static class SendBindEmailEvent extends BLoginBaseEvent {
    }

    public static class CheckEmailCodeEvent extends BLoginBaseEvent {
    }

    public static class ChangeEmailEvent extends BLoginBaseEvent {
    }

    public static class CheckSessionEvent extends BLoginBaseEvent {
    }

    /**
     * Not a BLoginBaseEvent. countryInfoList is null whenever success is false.
     */
    public static class CountryCodeEvent {
        public boolean success;
        public List<GetCountryCode.CountryCodeInfoModel> countryInfoList;
    }
}
