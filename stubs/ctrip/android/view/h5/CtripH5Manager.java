// Stand-in for the H5 container's entry: opens a URL in the H5Container activity.
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ctrip.android.view.h5.view.H5Container;

public class CtripH5Manager {

    public static void openUrl(Context context, String url, String title) {
        goToH5Container(context, url, title);
    }

    /** The flag (hide the navigation bar) has no effect: the stand-in container has none. */
    public static void openUrl(Context context, String url, String title, boolean hideNavBar) {
        goToH5Container(context, url, title);
    }

    public static void goToH5Container(Context context, String url, String title) {
        Intent intent = new Intent(context, H5Container.class);
        intent.putExtra(H5Container.EXTRA_URL, url);
        intent.putExtra(H5Container.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
