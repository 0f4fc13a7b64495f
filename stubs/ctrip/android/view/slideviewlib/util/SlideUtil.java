// Stand-in for the slide captcha library's listener type.
package ctrip.android.view.slideviewlib.util;

public class SlideUtil {
    public interface CheckLoginListener {
        void onCancel();

        void onSuccess(String ticket, String randStr);

        void onFail(String errorMsg);
    }
}
