/*
 * A checked exception with no fields beyond serialVersionUID. All five constructors pass their
 * message, cause and flags through to Exception as given.
 */
package net.jalvinex.mifss.core.exceptions;

public class ContentRetrieverException extends Exception {

	private static final long serialVersionUID = -400336474471550090L;

	public ContentRetrieverException() {
	}

	public ContentRetrieverException(String message) {
		super(message);
	}

	public ContentRetrieverException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentRetrieverException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ContentRetrieverException(Throwable cause) {
		super(cause);
	}

}
