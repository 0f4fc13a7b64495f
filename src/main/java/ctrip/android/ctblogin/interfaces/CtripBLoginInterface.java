package ctrip.android.ctblogin.interfaces;

/**
 * Implemented by the activity that hosts the B-login pages; the pages report a finished login here.
 */
public interface CtripBLoginInterface {
    void onUserLogin(boolean fromRegist);

    void onRegist(boolean fromLogin);
}
