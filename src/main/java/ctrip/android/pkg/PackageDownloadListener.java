package ctrip.android.pkg;

import java.util.List;

/** Told once per package and once for the whole batch; isInvoked tells whether it was told already. */
public class PackageDownloadListener {

    private volatile boolean invoked;

    public boolean isInvoked() {
        return invoked;
    }

    public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
        invoked = true;
    }

    public void onPackagesDownloadCallback(List<PackageModel> packageModels, List<Error> errors) {
        invoked = true;
    }
}
