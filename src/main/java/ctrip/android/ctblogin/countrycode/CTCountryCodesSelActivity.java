/*
 * Hosts the country-code picker fragment, built from this activity's intent extras, and relays a
 * picked item to a callback registered beforehand through the static setter. onItemClick forwards
 * the item when a callback is set and then always finishes. Because the callback is cleared once
 * the finishing activity is destroyed, each launch needs a fresh registration before it starts.
 */
package ctrip.android.ctblogin.countrycode;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.network.GetCountryCode;

public class CTCountryCodesSelActivity extends CtripBaseActivity implements CountryCodeSelCallBack {
    /**
     * Static, so it outlives a recreated activity instance; cleared when the screen finishes.
     */
    private static CountryCodeSelCallBack countryCodeSelCallBack;

    /**
     * CallBack
     **/
    public static void setCountryCodeCallBack(CountryCodeSelCallBack countryCodeSelCallBack) {
        CTCountryCodesSelActivity.countryCodeSelCallBack = countryCodeSelCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTCountryCodesSelFragment fragment = CTCountryCodesSelFragment.getNewInstance(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            CtripFragmentExchangeController.initFragment(fragmentManager, fragment, "CTCountryCodesSelFragment");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real close from a configuration-change recreation, during which
        // the callback must survive for the new instance.
        if (isFinishing()) {
            countryCodeSelCallBack = null;
        }
    }

    @Override
    public void onItemClick(GetCountryCode.CountryCodeInfoModel infoModel) {
        // With no callback registered, the pick is dropped but the screen still closes.
        if (countryCodeSelCallBack != null) {
            countryCodeSelCallBack.onItemClick(infoModel);
        }
        finish();
    }
}
