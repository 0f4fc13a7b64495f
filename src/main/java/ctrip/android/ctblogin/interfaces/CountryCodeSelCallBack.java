/*
 * Receives the entry the user picks in the country code picker.
 */
package ctrip.android.ctblogin.interfaces;

import ctrip.android.ctbloginlib.network.GetCountryCode;

public interface CountryCodeSelCallBack {
    void onItemClick(GetCountryCode.CountryCodeInfoModel infoModel);
}
