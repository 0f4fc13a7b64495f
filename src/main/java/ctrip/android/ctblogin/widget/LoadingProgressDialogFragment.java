/*
 * Shows a frameless loading overlay with an optional tip text and an optional cancel button,
 * configured through a Bundle. showLoading packs the content and cancel flag into arguments,
 * builds the fragment with getInstance, and adds it in a transaction placed on the back stack
 * under the caller's tag. onCreate reads the arguments back, and onCreateView applies them to the
 * inflated views. dismiss pops that same tagged back-stack entry before closing.
 */
package ctrip.android.ctblogin.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.ctblogin.R;
import ctrip.foundation.util.StringUtil;

public class LoadingProgressDialogFragment extends DialogFragment {

    private TextView tvTip;
    private View vCancelable;
    private String content;
    private boolean isCancelable;

    public static LoadingProgressDialogFragment getInstance(Bundle bundle) {
        LoadingProgressDialogFragment fragment = new LoadingProgressDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shorthand for a non-cancelable overlay, so the cancel button is always hidden.
     */
    public static LoadingProgressDialogFragment showLoading(FragmentManager fragmentManager, String tag, String content) {
        return showLoading(fragmentManager, tag, content, false);
    }

    /**
     * showLoading adds the back stack entry itself, so it is popped here with the overlay.
     */
    @Override
    public void dismiss() {
        // The manager is null once the fragment is detached; POP_BACK_STACK_INCLUSIVE removes the
        // entry named by this tag and any entries above it.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        super.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isCancelable = getArguments().getBoolean("isCancelable");
            content = getArguments().getString("content");
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LoadingProcessDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.best_login_process_load_layout, container, false);
        vCancelable = view.findViewById(R.id.btn_cancel);
        // The button stays hidden unless the arguments carry isCancelable as true.
        vCancelable.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
        vCancelable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvTip = view.findViewById(R.id.tip);
        // With null or empty content the tip view is hidden.
        tvTip.setVisibility(StringUtil.emptyOrNull(content) ? View.GONE : View.VISIBLE);
        tvTip.setText(content);
        return view;
    }

    public static LoadingProgressDialogFragment showLoading(FragmentManager fragmentManager, String tag, String content, boolean isCancelable) {
        // Without a manager nothing is shown and the caller gets null.
        if (fragmentManager == null)
            return null;
        Bundle bundle = new Bundle();
        // Both keys are stored only when content is non-empty, so showLoading(fm, tag, "", true)
        // leaves isCancelable unset; onCreate then reads false, and neither the tip nor the cancel
        // button appears.
        if (!StringUtil.emptyOrNull(content)) {
            bundle.putString("content", content);
            bundle.putBoolean("isCancelable", isCancelable);
        }
        final LoadingProgressDialogFragment fragment = getInstance(bundle);
        // commitAllowingStateLoss lets the commit go through after the host has saved its state;
        // any IllegalStateException is only printed, and the fragment is still returned even if it
        // was never added.
        try {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return fragment;
    }
}
