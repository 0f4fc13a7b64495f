// Stand-in for the member sign-in module's SOTP response hook (the app hands in its provider).
package ctrip.android.login.provider;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public class CTLoginSOTPProvider {
    private static ICtripSOTPProvider provider;

    public interface ICtripSOTPProvider {
        ResponseModel getResponseModel(String traceId);
    }

    public static void setICtripSOTPProvider(ICtripSOTPProvider sotpProvider) {
        provider = sotpProvider;
    }

    public static ICtripSOTPProvider getICtripSOTPProvider() {
        return provider;
    }
}
