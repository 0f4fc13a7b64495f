// Stand-in for the base-business library's configuration: keeps the app's business config and permission dialog provider.
package ctrip.android.basebusiness;

import ctrip.android.basebusiness.permission.PermissionConfig;

public class BaseBusinessConfig {
    private static final BaseBusinessConfig INSTANCE = new BaseBusinessConfig();
    private BusinessConfig businessConfig;
    private PermissionConfig.PermissionConfigInterface permissionConfig;

    /**
     * What the app tells the library about its business.
     */
    public interface BusinessConfig {
    }

    public static BaseBusinessConfig instance() {
        return INSTANCE;
    }

    public void config(BusinessConfig businessConfig, PermissionConfig.PermissionConfigInterface permissionConfig) {
        this.businessConfig = businessConfig;
        this.permissionConfig = permissionConfig;
    }

    public BusinessConfig getBusinessConfig() {
        return businessConfig;
    }

    public PermissionConfig.PermissionConfigInterface getPermissionConfig() {
        return permissionConfig;
    }
}
