package net.jalvinex.mifss.core.exceptions;

/**
 * Checked exception for job manager failures.
 * The constructors only forward to Exception and add no fields.
 */
public class JobManagerException extends Exception {

	private static final long serialVersionUID = 4338488153978883136L;

	public JobManagerException() {
	}

	public JobManagerException(String message) {
		super(message);
	}

	public JobManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public JobManagerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public JobManagerException(Throwable cause) {
		super(cause);
	}

}
