// Stand-in for the member sign-in module's events.
package ctrip.android.login.event;

public class LoginEvents {
    public static class LoginBaseEvent {
        public boolean success;

        public LoginBaseEvent(boolean success) {
            this.success = success;
        }
    }
}
