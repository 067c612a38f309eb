/*
 * A checked exception with no state of its own. Each constructor passes its message, cause and
 * flags straight to Exception, so any method that throws it must declare it.
 */
package net.jalvinex.mifss.core.exceptions;

public class ApiKeyHandlerException extends Exception {

    private static final long serialVersionUID = 636064487953999286L;

    public ApiKeyHandlerException() {
    }

    public ApiKeyHandlerException(String message) {
        super(message);
    }

    public ApiKeyHandlerException(Throwable cause) {
        super(cause);
    }

    public ApiKeyHandlerException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With enableSuppression false, suppressed exceptions are discarded, and with
     * writableStackTrace false no stack trace is filled in.
     */
    public ApiKeyHandlerException(
                                  String message,
                                  Throwable cause,
                                  boolean enableSuppression,
                                  boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
