/*
 * A checked exception with no state beyond its serialVersionUID. Each of its five constructors
 * hands its message, cause or flags straight to Exception.
 */
package net.jalvinex.mifss.core.exceptions;

public class StorageRetrieverException extends Exception {

	private static final long serialVersionUID = 3231583132542215589L;

	public StorageRetrieverException() {
	}

	public StorageRetrieverException(String message) {
		super(message);
	}

	public StorageRetrieverException(Throwable cause) {
		super(cause);
	}

	public StorageRetrieverException(String message, Throwable cause) {
		super(message, cause);
	}

	public StorageRetrieverException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
