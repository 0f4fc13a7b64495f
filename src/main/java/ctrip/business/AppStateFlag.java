/*
 * Holds one process-wide boolean behind a lazily created singleton; the flag starts false and no
 * code here changes it.
 */
package ctrip.business;

public class AppStateFlag {
    private boolean flag = false;

    private static class SingletonHolder {
        private static AppStateFlag instance = new AppStateFlag();

        private SingletonHolder() {
        }
    }

    public static AppStateFlag getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isEnabled() {
        return flag;
    }
}
