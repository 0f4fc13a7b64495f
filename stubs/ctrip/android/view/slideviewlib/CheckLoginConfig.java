// Stand-in for the slide captcha library's device-info config.
package ctrip.android.view.slideviewlib;

public class CheckLoginConfig {
    public interface IDeviceInfoConfigSource {
        String getAppVer();

        String getCarrier();

        String getClient();

        String getDeviceName();

        String getEnvAndroidID();

        String getEnvDeviceName();

        String getEnvSerialNum();

        String getGpsLatitude();

        String getGpsLongitude();

        String getIdfa();

        String getMac();

        String getOsName();

        String getOsVer();

        String getUid();
    }
}
