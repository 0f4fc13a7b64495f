/* Stand-in for the AB-test library's result filter. */
package ctrip.android.service.abtest;

import java.util.Map;

public interface ABTestFilter {
    CtripABTestingManager.CtripABTestResultModel extABTestfilter(String expCode, Map<String, Object> map);
}
