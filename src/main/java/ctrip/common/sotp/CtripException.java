/*
 * Unchecked exception that carries an integer error code along with the usual message and cause.
 * Every constructor takes the code first, and the code can still be changed after construction
 * through its setter.
 */
package ctrip.common.sotp;

public class CtripException extends RuntimeException {
    private static final long serialVersionUID = 1;
    private int exceptionCode;

    public CtripException(int errorCode) {
        this.exceptionCode = errorCode;
    }

    public int getExceptionCode() {
        return this.exceptionCode;
    }

    public void setExceptionCode(int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public CtripException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = errorCode;
    }

    public CtripException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.exceptionCode = errorCode;
    }

    public CtripException(int errorCode, Throwable throwable) {
        super(throwable);
        this.exceptionCode = errorCode;
    }
}
