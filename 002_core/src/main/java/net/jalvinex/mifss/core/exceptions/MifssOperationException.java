/*
 * A checked exception whose four public constructors forward to Exception. The flag-taking
 * constructor is protected, so only subclasses or same-package code can switch off suppression or
 * stack traces.
 */
package net.jalvinex.mifss.core.exceptions;

public class MifssOperationException extends Exception {

	public MifssOperationException() {
		super();
		
	}

	public MifssOperationException(String message) {
		super(message);
		
	}

	public MifssOperationException(String message, Throwable cause) {
		super(message, cause);
		
	}

	public MifssOperationException(Throwable cause) {
		super(cause);
		
	}

	protected MifssOperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
		
	}

}
