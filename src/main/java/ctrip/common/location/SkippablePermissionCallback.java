/*
 * Adds the result reported when provence 1 falls within the two-day hold, instead of showing the
 * dialog.
 */
package ctrip.common.location;

public interface SkippablePermissionCallback extends PermissionResultCallback {
    void onAlreadyProhibited();
}
