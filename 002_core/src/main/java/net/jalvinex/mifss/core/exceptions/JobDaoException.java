package net.jalvinex.mifss.core.exceptions;

/**
 * Checked exception for job persistence failures.
 * The constructors only forward to Exception and add no fields.
 */
public class JobDaoException extends Exception {

	private static final long serialVersionUID = -5586834779521164507L;

	public JobDaoException() {
	}

	public JobDaoException(String message) {
		super(message);
	}

	public JobDaoException(String message, Throwable cause) {
		super(message, cause);
	}

	public JobDaoException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public JobDaoException(Throwable cause) {
		super(cause);
	}

}
