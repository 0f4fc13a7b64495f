/*
 * Forwards every activity result to the shared CtripActivityResultManager instance, keeping the
 * debug float view and back-key handling inherited from BaseActivityShadow.
 */
package ctrip.base;

import android.content.Intent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.component.CtripActivityResultManager;

public class ActivityResultShadow extends BaseActivityShadow {
    @Override
    public void onActivityResult(CtripBaseActivity activity, int requestCode, int resultCode, Intent data) {
        CtripActivityResultManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
