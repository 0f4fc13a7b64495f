/*
 * Describes a failed package step with a code and a text; the constants are the negative codes for
 * known kinds, and toString prints "code: desc", for example "-5: x".
 */
package ctrip.android.pkg;

public class Error {

    public static final int NETWORK = -1;
    public static final int NO_PACKAGE = -2;
    public static final int CHECK_FAILED = -3;
    public static final int INSTALL_FAILED = -4;
    public static final int TIMEOUT = -5;

    public int code;
    public String desc;

    public Error(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return code + ": " + desc;
    }
}
