/*
 * A checked exception that Example2 catches around its writeContent calls. Its constructors add
 * nothing and forward message, cause and flags unchanged to Exception.
 */
package net.jalvinex.mifss.core.exceptions;

public class ContentServiceException extends Exception {

	private static final long serialVersionUID = -2409278841060922306L;

	public ContentServiceException() {
	}

	public ContentServiceException(String message) {
		super(message);
	}

	public ContentServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentServiceException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ContentServiceException(Throwable cause) {
		super(cause);
	}

}
