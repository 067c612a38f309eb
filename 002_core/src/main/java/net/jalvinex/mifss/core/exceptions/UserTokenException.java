package net.jalvinex.mifss.core.exceptions;

/**
 * Checked exception for user token failures.
 * The constructors only forward to Exception and add no fields.
 */
public class UserTokenException extends Exception {

	private static final long serialVersionUID = -1622295544585430418L;

	public UserTokenException() {
	}

	public UserTokenException(String message) {
		super(message);
	}

	public UserTokenException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserTokenException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UserTokenException(Throwable cause) {
		super(cause);
	}

}
