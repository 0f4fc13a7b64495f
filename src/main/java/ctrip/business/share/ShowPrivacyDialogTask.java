/*
 * Carries one pending share to the UI thread, where run shows the provider's privacy dialog with a
 * callback that resumes the share on confirmation.
 */
package ctrip.business.share;

import ctrip.foundation.FoundationLibConfig;

class ShowPrivacyDialogTask implements Runnable {

    final CTShare share;
    final CTShare.CTShareType shareType;
    final CTShareModel shareModel;
    final CTShare.CTShareResultListener resultListener;

    ShowPrivacyDialogTask(CTShare share, CTShare.CTShareType shareType, CTShareModel shareModel, CTShare.CTShareResultListener listener) {
        this.share = share;
        this.shareType = shareType;
        this.shareModel = shareModel;
        this.resultListener = listener;
    }

    @Override
    public void run() {
        // The provider is not checked here; the caller posts this task only after finding it
        // non-null.
        FoundationLibConfig.getBaseInfoProvider().showPrivacyDialog(new PrivacyConfirmCallback(this));
    }
}
