/*
 * A checked exception that adds no fields. It can be built from a message, a cause, both, or both
 * plus the flags, and each form forwards unchanged to the Exception constructors.
 */
package net.jalvinex.mifss.core.exceptions;

public class StorageServiceException extends Exception {

	private static final long serialVersionUID = -2409278841060922306L;

	public StorageServiceException() {
	}

	public StorageServiceException(String message) {
		super(message);
	}

	public StorageServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public StorageServiceException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public StorageServiceException(Throwable cause) {
		super(cause);
	}

}
