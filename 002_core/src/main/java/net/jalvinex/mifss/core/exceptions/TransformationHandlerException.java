/*
 * A checked exception with no state of its own. All five constructors delegate directly to
 * Exception, so its message, cause and stack trace behave exactly as the standard class defines
 * them.
 */
package net.jalvinex.mifss.core.exceptions;

public class TransformationHandlerException extends Exception {

	private static final long serialVersionUID = -4651122060382417002L;

	public TransformationHandlerException() {
	}

	public TransformationHandlerException(String message) {
		super(message);
	}

	public TransformationHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransformationHandlerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public TransformationHandlerException(Throwable cause) {
		super(cause);
	}

}
