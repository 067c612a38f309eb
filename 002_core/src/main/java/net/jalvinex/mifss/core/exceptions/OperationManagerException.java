package net.jalvinex.mifss.core.exceptions;

/**
 * Checked exception for operation manager failures.
 * The constructors only forward to Exception and add no fields.
 */
public class OperationManagerException extends Exception {

	private static final long serialVersionUID = -4524263578433820137L;

	public OperationManagerException() {
	}

	public OperationManagerException(String message) {
		super(message);
	}

	public OperationManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public OperationManagerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public OperationManagerException(Throwable cause) {
		super(cause);
	}

}
