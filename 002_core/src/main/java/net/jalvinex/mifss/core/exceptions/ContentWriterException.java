/*
 * A checked exception with no state of its own. Each of its five constructors simply hands its
 * arguments to the matching Exception constructor.
 */
package net.jalvinex.mifss.core.exceptions;

public class ContentWriterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContentWriterException() {
	}

	public ContentWriterException(String message) {
		super(message);
	}

	public ContentWriterException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentWriterException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ContentWriterException(Throwable cause) {
		super(cause);
	}

}
