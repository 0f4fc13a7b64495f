/*
 * Declares an H5BusinessJob subtype that adds no members or behavior.
 */
package ctrip.common.hybrid;

import ctrip.android.view.h5.plugin.H5BusinessJob;

public class PermissionJob extends H5BusinessJob {

}
