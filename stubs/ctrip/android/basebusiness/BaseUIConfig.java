// Stand-in for the base-business library's UI configuration: the app's log and business callbacks.
package ctrip.android.basebusiness;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.business.sotp.CtripBussinessExchangeModel;

import java.util.Map;

public class BaseUIConfig {
    private static BaseUILogConfig logConfig;
    private static BaseUIBusinessConfig businessConfig;

    public interface BaseUILogConfig {
        int createPageviewIdentify();

        void logCode(String code);

        void logPage(String pageName, Map<String, Object> attributes);

        void logTrace(String name, Map<String, Object> data);

        void logPage(String pageName, Map<String, Object> attributes, Map<String, String> extras);

        void logTrace(String name, Object data, Map<String, String> extras);
    }

    public interface BaseUIBusinessConfig {
        Map<String, Integer> getConstantCode();

        void getTargetNow(CtripBussinessExchangeModel model, Fragment fragment, FragmentActivity activity);

        void goNext(Class clazz, CacheBean cacheBean, CtripBussinessExchangeModel model, Fragment fragment, FragmentActivity activity);
    }

    public static void init(BaseUILogConfig log, BaseUIBusinessConfig business) {
        logConfig = log;
        businessConfig = business;
    }

    public static BaseUILogConfig getUILogConfig() {
        return logConfig;
    }

    public static BaseUIBusinessConfig getUIBusinessConfig() {
        return businessConfig;
    }
}
