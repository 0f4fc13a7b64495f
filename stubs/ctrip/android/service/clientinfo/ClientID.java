/* Stand-in for the client-info library's client ID holder: the ID persists in CTKVStorage. */
package ctrip.android.service.clientinfo;

import ctrip.foundation.storage.CTKVStorage;

public class ClientID {
    private static final String DOMAIN = "CtripClientIDDomain";
    private static final String KEY = "clientID";

    public static String getClientID() {
        return CTKVStorage.getInstance().getString(DOMAIN, KEY, "");
    }

    public static void saveClientID(String clientID) {
        CTKVStorage.getInstance().setString(DOMAIN, KEY, clientID);
    }
}
