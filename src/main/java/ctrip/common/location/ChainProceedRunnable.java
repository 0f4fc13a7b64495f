/*
 * Deferred step that resumes the held chain, and every queued chain, once the permission request
 * has finished.
 */
package ctrip.common.location;

class ChainProceedRunnable implements Runnable {
    final ChainPermissionCallback callback;

    ChainProceedRunnable(ChainPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.handler.doChainProcess(callback.chain);
    }
}
