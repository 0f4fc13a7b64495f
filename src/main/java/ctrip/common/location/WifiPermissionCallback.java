/*
 * Results of the Wi-Fi check: already on Wi-Fi, or the dialog's cancel or settings button.
 */
package ctrip.common.location;

public interface WifiPermissionCallback {
    void onWifiConnected();

    void onCancelled();

    void onSettingsClicked();
}
