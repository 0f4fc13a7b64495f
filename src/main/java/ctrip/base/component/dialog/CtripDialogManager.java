/*
 * Shows a dialog model in a DialogFragment. showDialogFragment hands the model and callbacks to a
 * new fragment. Its onCreateDialog builds the AlertDialog and sends each button click to the
 * matching callback in the container. The model and container live only in plain fields, not in
 * fragment arguments.
 */
package ctrip.base.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows an exchange model as an AlertDialog in a DialogFragment, its buttons wired to the callback container.
 */
public class CtripDialogManager {
    public static final String DEFAULT_TAG = "CtripDialog";

    /**
     * Returns the shown fragment, or null without a fragment manager or model. The last two
     * arguments (target fragment and activity) may be null.
     */
    public static CtripDialogFragment showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                         CtripDialogCallBackContainer callBackContainer, Fragment targetFragment,
                                                         Activity activity) {
        if (fragmentManager == null || model == null) {
            return null;
        }
        CtripDialogFragment fragment = new CtripDialogFragment();
        fragment.model = model;
        fragment.callBackContainer = callBackContainer;
        // The dialog is not cancelable: back presses and outside taps do nothing, so it ends only
        // through one of its buttons.
        fragment.setCancelable(false);
        // The tag is the title, or DEFAULT_TAG when the title is empty, so dialogs with the same
        // title share a tag.
        fragment.show(fragmentManager, TextUtils.isEmpty(model.title) ? DEFAULT_TAG : model.title);
        return fragment;
    }

    public static class CtripDialogFragment extends DialogFragment {
        CtripDialogExchangeModel model;
        CtripDialogCallBackContainer callBackContainer;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            if (model == null) {
                // Recreated by the system without its model: nothing to show.
                dismissAllowingStateLoss();
                return builder.create();
            }
            // An empty title leaves the dialog without a title.
            if (!TextUtils.isEmpty(model.title)) {
                builder.setTitle(model.title);
            }
            builder.setMessage(model.dialogContext);
            // Empty button texts fall back to fixed default labels, so both buttons are always
            // shown.
            builder.setPositiveButton(TextUtils.isEmpty(model.postiveText) ? "确定" : model.postiveText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The container and each callback may be null; the click then only
                            // closes the dialog.
                            call(callBackContainer == null ? null : callBackContainer.positiveClickCallBack);
                        }
                    });
            builder.setNegativeButton(TextUtils.isEmpty(model.negativeText) ? "取消" : model.negativeText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            call(callBackContainer == null ? null : callBackContainer.negativeClickCallBack);
                        }
                    });
            return builder.create();
        }

        private static void call(CtripDialogHandleEvent event) {
            if (event != null) {
                event.callBack();
            }
        }
    }
}
