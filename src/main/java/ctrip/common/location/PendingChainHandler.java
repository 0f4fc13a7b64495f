/*
 * Gates location requests. A chain passes straight through when fine location is granted or the
 * prohibit time lies within the two-day window; otherwise it waits behind the permission dialog.
 * Only one dialog is opened at a time. Chains that arrive while it shows are queued, and
 * doChainProcess resumes them all after the user answers. Any failure while deciding lets the
 * chain continue instead of holding it.
 */
package ctrip.common.location;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

final class PendingChainHandler implements CTLocationManager.PreLocationHandler {

    /**
     * Chains held while the dialog is up. doChainProcess empties the list once they have
     * proceeded.
     */
    List<CTLocationManager.PreLocationHandlerChain> pendingChains = new ArrayList<>();

    @Override
    public void beforeLocation(CTLocationManager.PreLocationHandlerChain chain, String alertMessage, CTLocationType locationType, boolean requestGPSState) {
        try {
            // check permission flags
            if (LocationPermissionHandlerImpl.isProhibitedRecently()
                || PermissionChecker.checkSelfPermission(FoundationContextHolder.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                doChainProcess(chain);
                return;
            }

            // process permission
            if (LocationPermissionHandlerImpl.dialogShowing) {
                // The chain is queued behind the open dialog instead of opening a second one.
                pendingChains.add(chain);
            }
            else
            {
                LocationPermissionHandlerImpl.getInstance().
                        showAlertDialog(FoundationContextHolder.getCurrentActivity(), LocationPermissionHandlerImpl.AlertType.TYPE_NO_LOCATION_PERMISSION,
                                new ChainPermissionCallback(this, chain), alertMessage);
                LocationPermissionHandlerImpl.dialogShowing = true;
            }
        } catch (Exception e) {
            // A failed check or a failed dialog still lets the location request continue.
            doChainProcess(chain);
            return;
        }
    }

    final void doChainProcess(CTLocationManager.PreLocationHandlerChain chain){
        try {
            // proceed this chain
            chain.proceed();

            // proceed pending chains
            for (CTLocationManager.PreLocationHandlerChain pendingChain : pendingChains) {
                pendingChain.proceed();
            }
            // The list is cleared only after every proceed returns. If one throws, the error is
            // logged and the list keeps its entries.
            pendingChains.clear();
        }catch(Exception e){
            LogUtil.eWithUBT("error when doChainProcess", e);
        }
    }
}
