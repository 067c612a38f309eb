package net.jalvinex.mifss.core.exceptions;

/**
 * Checked exception for configuration validation failures.
 * The constructors only forward to Exception and add no fields.
 */
public class ValidatorException extends Exception {

	private static final long serialVersionUID = 1127136416520084384L;

	public ValidatorException() {
	}

	public ValidatorException(String message) {
		super(message);
	}

	public ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValidatorException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ValidatorException(Throwable cause) {
		super(cause);
	}

}
