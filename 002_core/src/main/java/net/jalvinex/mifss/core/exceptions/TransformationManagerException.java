/*
 * A checked exception whose constructors forward their message, cause and suppression or
 * stack-trace flags directly to Exception. It adds no fields and overrides no behaviour, so a
 * caller must declare or catch it.
 */
package net.jalvinex.mifss.core.exceptions;

public class TransformationManagerException extends Exception {

	private static final long serialVersionUID = -8891646955339855933L;

	public TransformationManagerException() {
	}

	public TransformationManagerException(String message) {
		super(message);
	}

	public TransformationManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransformationManagerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public TransformationManagerException(Throwable cause) {
		super(cause);
	}

}
