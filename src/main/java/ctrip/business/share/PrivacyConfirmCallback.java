/*
 * Passes the privacy dialog's answer back to the share: confirming starts the stored share with an
 * empty IM id, and declining does nothing.
 */
package ctrip.business.share;

import ctrip.foundation.FoundationLibConfig;

class PrivacyConfirmCallback implements FoundationLibConfig.PrivacyDialogCallback {

    final ShowPrivacyDialogTask task;

    PrivacyConfirmCallback(ShowPrivacyDialogTask task) {
        this.task = task;
    }

    @Override
    public void onPositiveClick() {
        task.share.startToShare(task.shareType, task.shareModel, task.resultListener, "");
    }

    @Override
    public void onNegativeClick() {

    }
}
