/*
 * Results of checkLocation and the no-location dialog: access present, cancelled, or sent to
 * settings.
 */
package ctrip.common.location;

public interface PermissionResultCallback {
    void onPermissionGranted();

    void onCancelled();

    void onSettingsClicked();
}
