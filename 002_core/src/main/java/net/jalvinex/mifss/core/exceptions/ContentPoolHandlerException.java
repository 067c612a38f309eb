/*
 * A checked exception whose constructors all delegate straight to Exception, so its message, cause
 * and stack-trace handling are exactly those of the standard class.
 */
package net.jalvinex.mifss.core.exceptions;

public class ContentPoolHandlerException extends Exception {

	private static final long serialVersionUID = 7969525562581442110L;

	public ContentPoolHandlerException() {
	}

	public ContentPoolHandlerException(String message) {
		super(message);
	}

	public ContentPoolHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentPoolHandlerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ContentPoolHandlerException(Throwable cause) {
		super(cause);
	}

}
