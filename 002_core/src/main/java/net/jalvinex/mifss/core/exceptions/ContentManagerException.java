/*
 * A checked exception whose five constructors hand the message, the cause or the suppression and
 * stack-trace flags directly to Exception, without adding any fields or behaviour.
 */
package net.jalvinex.mifss.core.exceptions;

public class ContentManagerException extends Exception {

	private static final long serialVersionUID = -670124432275954622L;

	public ContentManagerException() {
	}

	public ContentManagerException(String message) {
		super(message);
	}

	public ContentManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentManagerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ContentManagerException(Throwable cause) {
		super(cause);
	}

}
