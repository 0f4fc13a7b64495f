/*
 * Handles the user's answer to the permission dialog opened for a held location chain. Either
 * button clears the shared showing flag and records the prohibit time. The chain then proceeds:
 * straight away on cancel, or after the permission request finishes on settings.
 */
package ctrip.common.location;

import ctrip.android.location.CTLocationManager;
import ctrip.foundation.FoundationContextHolder;

class ChainPermissionCallback implements LocationPermissionDialog.DialogActionCallback {

    final PendingChainHandler handler;
    final CTLocationManager.PreLocationHandlerChain chain;

    ChainPermissionCallback(PendingChainHandler handler,
                            CTLocationManager.PreLocationHandlerChain chain) {
        this.handler = handler;
        this.chain = chain;
    }

    @Override
    public void onSettingsClicked() {
        LocationPermissionHandlerImpl.dialogShowing = false;
        LocationPermissionHandlerImpl.getInstance().requestLocationPermission(FoundationContextHolder.getCurrentActivity(),
                new ChainProceedRunnable(this));
        // The time is recorded after the request starts, so for the next two days
        // PendingChainHandler lets chains pass without showing this dialog.
        LocationPermissionHandlerImpl.recordProhibitTime();
    }

    @Override
    public void onCancelled() {
        LocationPermissionHandlerImpl.dialogShowing = false;
        LocationPermissionHandlerImpl.recordProhibitTime();
        handler.doChainProcess(chain);
    }
}
