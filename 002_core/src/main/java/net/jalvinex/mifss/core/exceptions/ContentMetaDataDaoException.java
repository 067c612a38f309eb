/*
 * A checked exception with no extra state. Callers can build it from a message, from a cause, from
 * both, or with explicit suppression and stack-trace flags, and each form forwards unchanged to
 * Exception.
 */
package net.jalvinex.mifss.core.exceptions;

public class ContentMetaDataDaoException extends Exception {

	private static final long serialVersionUID = 3278229783133447501L;

	public ContentMetaDataDaoException() {
	}

	public ContentMetaDataDaoException(String message) {
		super(message);
	}

	public ContentMetaDataDaoException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentMetaDataDaoException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ContentMetaDataDaoException(Throwable cause) {
		super(cause);
	}

}
