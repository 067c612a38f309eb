/*
 * A checked exception carrying only a message and an optional cause. All five constructors forward
 * unchanged to Exception, and the class adds no fields.
 */
package net.jalvinex.mifss.core.exceptions;

public class ConfigurationEngineException extends Exception {

	private static final long serialVersionUID = 2726140491575233776L;

	public ConfigurationEngineException() {
	}

	public ConfigurationEngineException(String message) {
		super(message);
	}

	public ConfigurationEngineException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigurationEngineException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Given only a cause, the message becomes the cause's toString, as Exception does when the
	 * cause is not null.
	 */
	public ConfigurationEngineException(Throwable cause) {
		super(cause);
	}

}
