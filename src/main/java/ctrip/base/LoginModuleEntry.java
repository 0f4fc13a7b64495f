package ctrip.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Module-list entry of the member-login demo screen.
 */
public class LoginModuleEntry {
    public void action(Activity activity) {
        activity.startActivity(new Intent(activity, LoginModuleEntry$LoginDemoActity.class));
    }
}
