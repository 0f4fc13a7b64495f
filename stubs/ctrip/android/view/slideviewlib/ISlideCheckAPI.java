// Stand-in for the slide captcha library's API.
package ctrip.android.view.slideviewlib;

import androidx.fragment.app.DialogFragment;

import ctrip.android.view.slideviewlib.util.SlideUtil;

public interface ISlideCheckAPI {
    boolean isSetDeviceConfig();

    void sendRequest(SlideUtil.CheckLoginListener listener, DialogFragment loading, boolean isTestEnv);

    void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource source);
}
