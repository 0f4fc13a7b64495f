/*
 * Forwards a chosen country-code item straight to the given selection callback, which must not be
 * null.
 */
package ctrip.android.ctblogin.countrycode;

import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.network.GetCountryCode;

public class CTCountryCodeUtil {
    public void selectCountryCode(CountryCodeSelCallBack countryCodeSelCallBack, GetCountryCode.CountryCodeInfoModel item) {
        countryCodeSelCallBack.onItemClick(item);
    }
}
