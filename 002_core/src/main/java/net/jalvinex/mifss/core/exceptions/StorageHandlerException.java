/*
 * A checked exception whose five constructors are all public and forward straight to Exception, so
 * any caller can also disable suppression or stack-trace capture.
 */
package net.jalvinex.mifss.core.exceptions;

public class StorageHandlerException extends Exception {
	public StorageHandlerException() {
		super();
		
	}

	public StorageHandlerException(String message) {
		super(message);
		
	}

	public StorageHandlerException(String message, Throwable cause) {
		super(message, cause);
		
	}

	public StorageHandlerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
		
	}

	public StorageHandlerException(Throwable cause) {
		super(cause);
		
	}

	

}
