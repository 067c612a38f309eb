/*
 * A checked exception whose constructors accept a message, a cause, both, or both plus the
 * suppression and stack-trace flags, and pass them unchanged to Exception.
 */
package net.jalvinex.mifss.core.exceptions;

public class MediaConverterException extends Exception {

	private static final long serialVersionUID = 7203869586903673313L;

	public MediaConverterException() {
	}

	public MediaConverterException(String message) {
		super(message);
	}

	public MediaConverterException(Throwable cause) {
		super(cause);
	}

	public MediaConverterException(String message, Throwable cause) {
		super(message, cause);
	}

	public MediaConverterException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
