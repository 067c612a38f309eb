package net.jalvinex.mifss.core.exceptions;

/**
 * Checked exception for file handling failures.
 * The constructors only forward to Exception and add no fields.
 */
public class FileHandlerException extends Exception {

	private static final long serialVersionUID = 2175962631403943564L;

	public FileHandlerException() {
	}

	public FileHandlerException(String message) {
		super(message);
	}

	public FileHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileHandlerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public FileHandlerException(Throwable cause) {
		super(cause);
	}

}
