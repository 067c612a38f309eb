/*
 * Defines the checked exception thrown by the client classes. Besides the usual message and cause,
 * it can carry the server's parsed ErrorResponse.
 */
package net.jalvinex.mifss.client.exception;

import net.jalvinex.mifss.client.pojos.ErrorResponse;

public class MifssClientException extends Exception {
    
    /**
     * Stays null unless set, as MifssClientExceptionFactory does for server failures; the
     * uploader's wrapped I/O errors leave it null.
     */
    private ErrorResponse errorResponse;

	public MifssClientException() {
		super();
	}

	public MifssClientException(String message) {
		super(message);
	}

	public MifssClientException(Throwable cause) {
		super(cause);
	}

	public MifssClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public MifssClientException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);	
	}

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
	
}
