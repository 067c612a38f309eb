/*
 * A checked exception that adds no state. Its public constructors take a message, a cause or both,
 * while the flag-taking constructor is protected and so reserved for subclasses or same-package
 * code.
 */
package net.jalvinex.mifss.core.exceptions;

public class MifssWorkItemDaoException extends Exception {
	public MifssWorkItemDaoException() {
		super();
	}

	public MifssWorkItemDaoException(String message) {
		super(message);
	}

	public MifssWorkItemDaoException(String message, Throwable cause) {
		super(message, cause);
	}

	public MifssWorkItemDaoException(Throwable cause) {
		super(cause);
	}

	protected MifssWorkItemDaoException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
