/*
 * A checked exception that serves as the parent of ConfigurationHandlerException, so catching this
 * type covers both. Its constructors forward unchanged to Exception.
 */
package net.jalvinex.mifss.core.exceptions;

public class StorageManagerException extends Exception {

	private static final long serialVersionUID = -4169992497766955456L;

	public StorageManagerException() {
	}

	public StorageManagerException(String message) {
		super(message);
	}

	public StorageManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public StorageManagerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public StorageManagerException(Throwable cause) {
		super(cause);
	}

}
