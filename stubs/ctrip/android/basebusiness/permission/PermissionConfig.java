// Stand-in for the base-business library's permission configuration contract.
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.DialogInterface;

public class PermissionConfig {
    public interface PermissionConfigInterface {
        void showPermissionDialog(String message, Activity activity, DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener);
    }
}
