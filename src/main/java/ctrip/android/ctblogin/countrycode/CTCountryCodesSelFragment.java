/*
 * Shows a plain list of country codes fetched from the server. onCreate registers for bus events,
 * shows a loading dialog and sends the request. The CountryCodeEvent reply closes the dialog, then
 * fills countryList and the adapter in the same order, so a tapped row's position indexes its
 * model. That model goes to the hosting activity if it implements CountryCodeSelCallBack.
 * onDestroy unregisters from the bus.
 */
package ctrip.android.ctblogin.countrycode;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.network.GetCountryCode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Country-code list loaded from the server; a tap hands the chosen code to the hosting activity.
 */
public class CTCountryCodesSelFragment extends Fragment {
    private static final String TAG_DIALOG_LOADING_COUNTRYCODE = "TAG_DIALOG_LOADING_COUNTRYCODE";
    /**
     * Parallel to the adapter rows: row i shows countryList.get(i), which is what a tap hands on.
     */
    private final List<GetCountryCode.CountryCodeInfoModel> countryList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static CTCountryCodesSelFragment getNewInstance(Bundle bundle) {
        CTCountryCodesSelFragment fragment = new CTCountryCodesSelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the request is sent lets the reply event reach onEvent.
        CtripEventBus.register(this);
        LoadingProgressDialogFragment.showLoading(getFragmentManager(), TAG_DIALOG_LOADING_COUNTRYCODE, "");
        CtripBLoginHttpManager.getInstance().getCountryCodes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        // Starts empty; onEvent fills it once the reply arrives.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the activity does not implement CountryCodeSelCallBack, a tap does nothing.
                if (getActivity() instanceof CountryCodeSelCallBack) {
                    ((CountryCodeSelCallBack) getActivity()).onItemClick(countryList.get(position));
                }
            }
        });
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        CtripEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.CountryCodeEvent event) {
        // The loading dialog closes on every reply, failed or not, before the result is checked.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), TAG_DIALOG_LOADING_COUNTRYCODE);
        if (!event.success || event.countryInfoList == null) {
            CommonUtil.showToast("请求异常");
            return;
        }
        // Both lists are cleared and refilled together, so a repeated reply replaces the rows
        // instead of appending to them. A model with code 86 is shown as its cn name followed by "
        // +86".
        countryList.clear();
        countryList.addAll(event.countryInfoList);
        adapter.clear();
        for (GetCountryCode.CountryCodeInfoModel model : countryList) {
            adapter.add(model.cn + " +" + model.code);
        }
    }
}
