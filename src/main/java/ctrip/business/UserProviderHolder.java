/*
 * Static slot for a UserProvider that opens URIs and reports user ID, token and login state;
 * getProvider returns null until setProvider is called.
 */
package ctrip.business;

import android.app.Activity;
import android.net.Uri;

public class UserProviderHolder {
    private static UserProvider provider = null;

    public interface UserProvider {
        void openUri(Activity activity, Uri uri);

        String getUserID();

        String getToken();

        void refreshSession();

        boolean isMemberLogin();
    }

    public static UserProvider getProvider() {
        return provider;
    }

    public static void setProvider(UserProvider userProvider) {
        provider = userProvider;
    }
}
