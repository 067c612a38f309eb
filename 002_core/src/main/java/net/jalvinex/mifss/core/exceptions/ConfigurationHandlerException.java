/*
 * Extends StorageManagerException, so any catch of StorageManagerException also catches this type.
 * Every constructor forwards its arguments unchanged to that parent, and the class adds no state.
 */
package net.jalvinex.mifss.core.exceptions;

public class ConfigurationHandlerException extends StorageManagerException {

	private static final long serialVersionUID = 1L;

	public ConfigurationHandlerException() {
	}

	public ConfigurationHandlerException(String message) {
		super(message);
	}

	public ConfigurationHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigurationHandlerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ConfigurationHandlerException(Throwable cause) {
		super(cause);
	}

}
