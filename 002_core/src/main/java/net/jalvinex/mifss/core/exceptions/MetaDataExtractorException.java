/*
 * A checked exception that adds no fields. Its five constructors forward directly to Exception, so
 * a caller that throws it has to declare it or wrap it.
 */
package net.jalvinex.mifss.core.exceptions;

public class MetaDataExtractorException extends Exception {

	private static final long serialVersionUID = -5675047711609161577L;

	public MetaDataExtractorException() {
	}

	public MetaDataExtractorException(String message) {
		super(message);
	}

	public MetaDataExtractorException(String message, Throwable cause) {
		super(message, cause);
	}

	public MetaDataExtractorException(
			String message,
			Throwable cause,
			boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public MetaDataExtractorException(Throwable cause) {
		super(cause);
	}

}
