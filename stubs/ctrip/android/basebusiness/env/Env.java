// Stand-in for the base-business library's environment switch: the network environment is kept in preferences.
package ctrip.android.basebusiness.env;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;

public class Env {
    private static final String KEY = "basebusiness_network_env";

    public enum eNetworkEnvType {
        PRD("PRD"),
        UAT("UAT"),
        FAT("FAT");

        private final String name;

        eNetworkEnvType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static void saveNetworkEnv(eNetworkEnvType type) {
        SharedPreferenceUtil.putString(KEY, (type == null ? eNetworkEnvType.PRD : type).name());
    }

    /**
     * PRD until another environment is saved.
     */
    public static eNetworkEnvType getNetworkEnvType() {
        if (FoundationContextHolder.getContext() == null) {
            return eNetworkEnvType.PRD;
        }
        String saved = SharedPreferenceUtil.getString(KEY, eNetworkEnvType.PRD.name());
        for (eNetworkEnvType type : eNetworkEnvType.values()) {
            if (type.name().equals(saved)) {
                return type;
            }
        }
        return eNetworkEnvType.PRD;
    }

    public static boolean isProductEnv() {
        return getNetworkEnvType() == eNetworkEnvType.PRD;
    }

    public static boolean isTestEnv() {
        return !isProductEnv();
    }

    public static boolean canShowDebugViewForProductEnv() {
        return false;
    }

    public static boolean isBaolei() {
        return false;
    }
}
