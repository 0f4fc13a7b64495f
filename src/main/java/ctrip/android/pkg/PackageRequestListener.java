/*
 * Callback for package-list requests: a list with a null error, or null with an Error.
 */
package ctrip.android.pkg;

import java.util.ArrayList;

public interface PackageRequestListener {

    void onPackageRequestCallback(ArrayList<PackageModel> models, Error error);
}
