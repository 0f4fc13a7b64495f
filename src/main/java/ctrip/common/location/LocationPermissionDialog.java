/*
 * Builds the location guidance dialog, which cannot be cancelled by back press or outside touch.
 * The builder collects an icon, title, message and listener. build then inflates the layout, fills
 * its views and wires the close and settings buttons. Each button first dismisses the dialog if it
 * is showing, then calls the matching listener method, so the listener runs after the dismiss
 * call. Back press and outside touch are disabled, so the two buttons and explicit dismiss calls
 * are the only ways it closes.
 */
package ctrip.common.location;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.res.R;

public class LocationPermissionDialog extends Dialog {

    public LocationPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface DialogActionCallback {
        void onSettingsClicked();
        void onCancelled();
    }

    public static class LocationPermissionDialogBuilder {
        private Context context;
        private int iconRes;
        private String title;
        private String message;
        private DialogActionCallback listener;

        public LocationPermissionDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Title, message and icon are read here, so setters called after build do not change that
         * dialog. The listener field is read at click time, so a later setListener does change it.
         */
        public LocationPermissionDialog build() {
            final LocationPermissionDialog dialog =
                    new LocationPermissionDialog(context, R.style.Location_permission_dialog);

            LayoutInflater inflater = dialog.getLayoutInflater();
            // The layout is inflated with no parent, so its root layout params are dropped;
            // wrap-content params are supplied again in setContentView.
            View layout = inflater.inflate(R.layout.location_permission_dialog_layout, null);

            View iconView = layout.findViewById(R.id.alert_icon_iv);
            // If iconRes was never set it stays 0, which leaves the icon view with no background.
            iconView.setBackgroundResource(iconRes);

            TextView titleTV = layout.findViewById(R.id.alert_title_tv);
            titleTV.setText(title);

            TextView msgTV = layout.findViewById(R.id.alert_message_tv);
            msgTV.setText(message);

            layout.findViewById(R.id.alert_cancel_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowing check avoids dismissing a dialog that was already closed
                    // elsewhere. The listener is still called either way.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onCancelled();
                    }
                }
            });

            layout.findViewById(R.id.go_to_setting_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onSettingsClicked();
                    }
                }
            });

            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Ignoring back press and outside touches means the listener only hears explicit
            // button choices.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            return dialog;
        }

        public LocationPermissionDialogBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public LocationPermissionDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LocationPermissionDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LocationPermissionDialogBuilder setListener(DialogActionCallback listener) {
            this.listener = listener;
            return this;
        }

    }
}
