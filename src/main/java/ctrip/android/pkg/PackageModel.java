package ctrip.android.pkg;

public class PackageModel {

    public String productName;
    public String pkgURL;
    /** Dotted version number; a higher one is newer. */
    public String version;
    /** MD5 (hex) of the zip. */
    public String md5;
    /** ReactNative, Hybrid, MiniApp or AndroidHotfix. */
    public String packageType;
    private String pkgId;

    public String getPkgId() {
        return pkgId;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    @Override
    public String toString() {
        return productName + "/" + pkgId + "/" + version;
    }
}
