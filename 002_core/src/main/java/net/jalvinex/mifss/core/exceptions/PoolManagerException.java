/*
 * A checked exception with no fields of its own. Each constructor forwards the given message,
 * cause and suppression or stack-trace flags directly to Exception.
 */
package net.jalvinex.mifss.core.exceptions;

public class PoolManagerException extends Exception {

	private static final long serialVersionUID = -3371671680877182206L;

	public PoolManagerException() {
	}

	public PoolManagerException(String message) {
		super(message);
	}

	public PoolManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public PoolManagerException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public PoolManagerException(Throwable cause) {
		super(cause);
	}

}
