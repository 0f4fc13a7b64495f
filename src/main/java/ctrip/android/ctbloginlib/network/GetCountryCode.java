/*
 * Describes the country-code lookup. A BaseHTTPRequest subclass carries a sort value and a fixed
 * timeout, and the response holds a list of country entries. Each entry can render a subset of its
 * fields as a JSONObject under different key names.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCountryCode {
    private static final int mTimeOut = 30000;

    public static class GetCountryCodeResponse extends BaseHTTPResponse {
        public List<CountryCodeInfoModel> countryInfoList;
    }

    public static class GetCountryCodeRequest extends BaseHTTPRequest {

        public String sort = "";

        /**
         * Turns the https flag off and applies the shared timeout before storing sort. A null
         * argument replaces the empty-string default.
         */
        public GetCountryCodeRequest(String sort) {
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            this.sort = sort;
        }

        @Override
        public String getPath() {
            return "12687/GetCountryCode.json";
        }
    }

    public static class CountryCodeInfoModel implements Serializable {
        public int code = 0;
        public String cn = "";
        public String en = "";
        public String py = "";
        public String country = "";
        public int open = 0;
        public String countryId = "";
        public String provinceId = "";
        public String heat = "";

        /**
         * Reads from the model argument, not from this instance, and renames as it copies: cn to
         * showName, en to nameEN, py to namePY, country to countryName, open to openSMS. code is
         * written as a string, so 86 becomes "86", while open stays a number. countryId,
         * provinceId and heat are not written, and under org.json a null string field leaves its
         * key out.
         */
        public JSONObject toJSONString(CountryCodeInfoModel model) {
            JSONObject json = new JSONObject();
            try {
                json.put("showName", model.cn);
                json.put("countryCode", model.code + "");
                json.put("openSMS", model.open);
                json.put("nameEN", model.en);
                json.put("namePY", model.py);
                json.put("countryName", model.country);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }
    }

}
