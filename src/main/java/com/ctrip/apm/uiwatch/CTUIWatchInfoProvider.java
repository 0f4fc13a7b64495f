package com.ctrip.apm.uiwatch;

import java.util.Map;

/** An activity adds its own values to the watch result. */
public interface CTUIWatchInfoProvider {

    Map<String, String> getWatchPageExtUserInfo();
}
