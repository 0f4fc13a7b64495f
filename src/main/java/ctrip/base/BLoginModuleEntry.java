package ctrip.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Module-list entry of the B-login demo screen.
 */
public class BLoginModuleEntry {
    public void action(Activity activity) {
        activity.startActivity(new Intent(activity, BLoginModuleEntry$BLoginDemoActity.class));
    }
}
