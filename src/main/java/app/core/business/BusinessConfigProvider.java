package app.core.business;

import ctrip.android.basebusiness.BaseBusinessConfig;

/**
 * The app's business configuration for the base-business library.
 */
public class BusinessConfigProvider implements BaseBusinessConfig.BusinessConfig {
    private static final BusinessConfigProvider CONFIG = new BusinessConfigProvider();

    public static BaseBusinessConfig.BusinessConfig getConfig() {
        return CONFIG;
    }
}
